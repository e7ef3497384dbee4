// Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup, not served): a full-width popup that
// drops from under XPopup.Builder's atView (above it when there is more room there and
// isAtViewBottom is not set), the rest of the screen shaded.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    private int room;

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void place(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (popupInfo.atView == null) {
            lp.gravity = Gravity.TOP;
            return;
        }
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int[] anchor = anchorBounds();
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (popupInfo.isAtViewBottom || screenHeight - anchor[3] >= anchor[1]) {
            lp.gravity = Gravity.TOP;
            lp.y = anchor[3] + popupInfo.offsetY;
            room = screenHeight - lp.y;
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.y = screenHeight - anchor[1] - popupInfo.offsetY;
            room = anchor[1] + popupInfo.offsetY;
        }
    }

    @Override
    protected int getMaxHeight() {
        int max = super.getMaxHeight();
        return max > 0 && (room <= 0 || max < room) ? max : room;
    }
}
