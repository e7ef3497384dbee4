// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served by any reachable registry):
// a popup is a FrameLayout holding the subclass's layout, shown in its own Dialog window. The
// window is placed by place() (centre here; bottom, under or beside an anchor in the subclasses)
// and the content is held to the popupWidth/popupHeight and maxWidth/maxHeight of XPopup.Builder.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    protected Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content layout is inflated, before the popup first shows. */
    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    /** Where the window puts the popup: gravity, size and offsets of its layout params. */
    protected void place(WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    public BasePopupView show() {
        if (isShow()) return this;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        if (dialog == null) {
            // A plain (non-floating) window theme: no minimum width, the popup sizes itself. The
            // views keep the theme of the context they were made with.
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dialog.setContentView(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
            dialog.setOnKeyListener((d, keyCode, event) ->
                    keyCode == KeyEvent.KEYCODE_BACK && !popupInfo.isDismissOnBackPressed);
            final Dialog shown = dialog;
            dialog.setOnDismissListener(d -> {
                if (popupInfo.isDestroyOnDismiss && dialog == shown) dialog = null;
                onDismiss();
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (popupInfo.hasShadowBg) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setDimAmount(0.5f);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (popupInfo.autoOpenSoftInput) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                place(lp);
                window.setAttributes(lp);
            }
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /** Holds the content to popupWidth/popupHeight when set, and within maxWidth/maxHeight. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, popupInfo.popupWidth, getMaxWidth()),
                limit(heightMeasureSpec, popupInfo.popupHeight, getMaxHeight()));
    }

    private static int limit(int spec, int exact, int max) {
        if (exact > 0) return MeasureSpec.makeMeasureSpec(exact, MeasureSpec.EXACTLY);
        int mode = MeasureSpec.getMode(spec);
        if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(spec) > max)) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return spec;
    }

    /** The anchor's bounds on the screen: left, top, right, bottom. */
    protected int[] anchorBounds() {
        View anchor = popupInfo.atView;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return new int[]{location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight()};
    }

    /** Options set by XPopup.Builder. */
    public static class PopupInfo {
        public boolean isDismissOnBackPressed = true;
        public boolean isDismissOnTouchOutside = true;
        public boolean hasShadowBg = true;
        public boolean isDestroyOnDismiss = false;
        public boolean autoOpenSoftInput = false;
        public boolean autoDismiss = true;
        public boolean isAtViewBottom = false;
        public int maxWidth;
        public int maxHeight;
        public int popupWidth;
        public int popupHeight;
        public int offsetY;
        public View atView;
        public PopupPosition popupPosition;
    }
}
