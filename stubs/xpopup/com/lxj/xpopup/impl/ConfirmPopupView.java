// Stand-in for XPopup's confirm popup (com.lxj.xpopup, not served): title, content and a cancel and
// a confirm button, built in code. Confirm calls OnConfirmListener and then dismisses (unless the
// Builder set autoDismiss(false)); cancel calls OnCancelListener and dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * setup must run before the first show, because onCreate builds every view from the fields setup
 * stored. Calling setup after the popup was shown changes those fields but not the views already
 * built, though the click handlers read the listeners at click time.
 */
public class ConfirmPopupView extends CenterPopupView {
    static final int TEXT = 0xFF333333;
    static final int PRIMARY = 0xFF2196F3;

    CharSequence title, content, cancelText, confirmText;
    int cancelTextColor = 0xFF666666, confirmTextColor = PRIMARY, confirmBgColor = Color.TRANSPARENT;
    OnConfirmListener confirmListener;
    OnCancelListener cancelListener;
    boolean isHideCancel;
    protected LinearLayout body;
    public TextView tvTitle, tvContent, tvCancel, tvConfirm;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    /** Sets the texts and listeners; a colour of 0 keeps the default. */
    public ConfirmPopupView setup(CharSequence title, CharSequence content, CharSequence cancelText, int cancelTextColor,
                                  CharSequence confirmText, int confirmTextColor, int confirmBgColor,
                                  OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
        this.title = title;
        this.content = content;
        this.cancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        this.confirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
        // Because 0 keeps the default, a colour int of exactly 0 cannot be chosen here.
        if (cancelTextColor != 0) this.cancelTextColor = cancelTextColor;
        if (confirmTextColor != 0) this.confirmTextColor = confirmTextColor;
        if (confirmBgColor != 0) this.confirmBgColor = confirmBgColor;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
        return this;
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    TextView text(CharSequence value, float sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setMinimumWidth(dp(270));
        body.setPadding(dp(20), dp(18), dp(20), dp(10));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        body.setBackground(background);
        tvTitle = text(title, 18, TEXT);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        body.addView(tvTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvContent = text(content, 15, 0xFF666666);
        tvContent.setPadding(0, dp(12), 0, dp(12));
        tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        body.addView(tvContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addBeforeButtons();
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvCancel = text(cancelText, 15, cancelTextColor);
        tvConfirm = text(confirmText, 15, confirmTextColor);
        for (TextView button : new TextView[]{tvCancel, tvConfirm}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(16), dp(10), dp(16), dp(10));
            buttons.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The default confirm background is transparent, which leaves the button as plain coloured
        // text with no fill.
        if (confirmBgColor != Color.TRANSPARENT) {
            GradientDrawable confirmBackground = new GradientDrawable();
            confirmBackground.setColor(confirmBgColor);
            confirmBackground.setCornerRadius(dp(4));
            tvConfirm.setBackground(confirmBackground);
        }
        tvCancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        tvCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> onConfirmClick());
        body.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Where InputConfirmPopupView puts its input field. */
    protected void addBeforeButtons() {
    }

    protected void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
        // Only confirm honours autoDismiss; the cancel handler always dismisses.
        if (popupInfo.autoDismiss) dismiss();
    }
}
