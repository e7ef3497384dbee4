// Stand-in for XPopup's PopupPosition (com.lxj.xpopup, not served): the side of the anchor an
// attached popup shows on.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
