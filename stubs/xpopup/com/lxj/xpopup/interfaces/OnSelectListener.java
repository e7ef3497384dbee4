// Stand-in for XPopup's OnSelectListener (com.lxj.xpopup, not served): an item of asCenterList/asBottomList was picked.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
