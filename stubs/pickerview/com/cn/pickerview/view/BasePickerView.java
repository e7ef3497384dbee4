// Stand-in for the pickerview's base view (com.cn.pickerview, not served): a window at the bottom
// of the screen (or a centred dialog) with cancel, title and submit over a row of NumberPickers.
package com.cn.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {
    /** The options that the builders set. */
    public static class Options {
        public String title = "", submitText = "确定", cancelText = "取消";
        public int titleColor = 0xFF000000, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF;
        public int titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE, textColorCenter = 0xFF2A2A2A;
        public int titleSize = 18, subCalSize = 17, contentTextSize = 18;
        public float lineSpacingMultiplier = 1.6f;
        public boolean cancelable = true, cyclic = false, isDialog = false;
    }

    protected final Context context;
    protected final Options options;
    protected final LinearLayout wheels;
    protected TextView submitView;
    private Dialog dialog;

    protected BasePickerView(Context context, Options options) {
        this.context = context;
        this.options = options;
        wheels = new LinearLayout(context);
        wheels.setBackgroundColor(options.bgColor);
        wheels.setGravity(Gravity.CENTER);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has setTextColor and setTextSize only from Android 10 (API 29), so on older
        // devices this stub draws the wheels in the platform's own colour and size, and
        // textColorCenter and contentTextSize change nothing, whereas the picker library's setters
        // for them style the items on every version it runs on.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        // The line spacing sets the height of the wheel: three rows of text.
        wheel.setMinimumHeight((int) (dp(options.contentTextSize) * options.lineSpacingMultiplier * 3));
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Gives a wheel these texts (an empty list shows one blank row) and selects the index, kept in range. */
    protected static void setItems(NumberPicker wheel, String[] items, int selected, boolean cyclic) {
        if (items.length == 0) items = new String[]{""};
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(Math.max(0, Math.min(selected, items.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    /** Called by submit: hands the choice to the listener. */
    protected abstract void returnData();

    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout bar = new LinearLayout(context);
            bar.setBackgroundColor(options.titleBgColor);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView cancel = button(options.cancelText, options.cancelColor);
            cancel.setOnClickListener(v -> dismiss());
            submitView = button(options.submitText, options.submitColor);
            submitView.setOnClickListener(v -> {
                returnData();
                dismiss();
            });
            TextView title = new TextView(context);
            title.setText(options.title);
            title.setTextColor(options.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
            title.setGravity(Gravity.CENTER);
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(submitView);
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
            root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(options.cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = options.isDialog ? Gravity.CENTER : Gravity.BOTTOM;
                lp.width = options.isDialog ? (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f)
                        : WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        view.setText(TextUtils.isEmpty(text) ? "" : text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
