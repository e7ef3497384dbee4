// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup, not served): a popup in the window's
// centre, at most 85% of the screen wide unless the Builder gives maxWidth.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        int max = super.getMaxWidth();
        return max > 0 ? max : (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
