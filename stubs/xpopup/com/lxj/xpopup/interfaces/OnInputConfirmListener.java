// Stand-in for XPopup's OnInputConfirmListener (com.lxj.xpopup, not served): asInputConfirm was confirmed with the text typed.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
