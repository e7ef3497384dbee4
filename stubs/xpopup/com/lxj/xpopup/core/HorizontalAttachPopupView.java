// Stand-in for XPopup's HorizontalAttachPopupView (com.lxj.xpopup, not served): a popup beside
// XPopup.Builder's atView, on the side that popupPosition names (else the side with more room),
// centred on the anchor's height and moved by offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.lxj.xpopup.enums.PopupPosition;

public class HorizontalAttachPopupView extends BasePopupView {
    public HorizontalAttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void place(WindowManager.LayoutParams lp) {
        if (popupInfo.atView == null) {
            super.place(lp);
            return;
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int[] anchor = anchorBounds();
        measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.AT_MOST));
        boolean left = popupInfo.popupPosition == PopupPosition.Left
                || (popupInfo.popupPosition != PopupPosition.Right && anchor[0] > screen.widthPixels - anchor[2]);
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (left) {
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.x = screen.widthPixels - anchor[0];
        } else {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = anchor[2];
        }
        lp.y = (anchor[1] + anchor[3] - getMeasuredHeight()) / 2 + popupInfo.offsetY;
    }
}
