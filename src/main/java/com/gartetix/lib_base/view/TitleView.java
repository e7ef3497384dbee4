/*
 * Inflates the title_view layout into this FrameLayout and keeps its six inner views, so screens
 * change the bar through setters instead of finding views themselves. When the context is an
 * Activity, the back icon is wired to finish it at construction, and setLeftFinish can point it at
 * another activity. The visibility setters use GONE, so a hidden icon or text takes no room.
 */
package com.gartetix.lib_base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetix.lib_base.R;

/**
 * The title bar of the screens: a back icon on the left that closes the screen, the title in
 * the middle, and an icon and a text on the right, both hidden until a screen shows them.
 */
public class TitleView extends FrameLayout {

    private final RelativeLayout rootLayout;
    private final ImageView leftIcon;
    private final TextView titleText;
    private final LinearLayout rightLayout;
    private final ImageView rightIcon;
    private final TextView rightText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated root sits under this FrameLayout and the
        // findViewById calls below can find its views.
        LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
        rootLayout = findViewById(R.id.titleViewRoot);
        leftIcon = findViewById(R.id.titleViewLeftIv);
        titleText = findViewById(R.id.titleViewTitle);
        rightLayout = findViewById(R.id.titleViewRight);
        rightIcon = findViewById(R.id.titleViewRightIv);
        rightText = findViewById(R.id.titleViewRightTv);
        // A context that only wraps an Activity fails this check. In that case the back icon gets
        // no listener here, and setLeftFinish must be called.
        if (context instanceof Activity) setLeftFinish((Activity) context);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setRootBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public String getTitle() {
        // Returns the shown text as a plain String, so any styling spans are dropped.
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /** The back icon closes the given screen. */
    public void setLeftFinish(Activity activity) {
        // Replaces any earlier listener on the icon, including the one set by the constructor.
        leftIcon.setOnClickListener(v -> activity.finish());
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setLeftIconVisibility(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIconVisibility(boolean visible) {
        rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /** @param size in pixels */
    public void setRightTextSize(int size) {
        // The size is in raw pixels, not sp, so it does not follow the user's font scale. A caller
        // holding a dp or sp value must convert it with the display metrics first.
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightTextVisibility(boolean visible) {
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Clicks on the right icon or text. */
    public void setRightOnClickListener(OnClickListener listener) {
        // Set on the group that holds both the icon and the text, so a tap on either one reaches
        // this listener. The exception is a tap on the text when the text has its own listener.
        rightLayout.setOnClickListener(listener);
    }

    /** Clicks on the right text only. */
    public void setRightTextOnClickListener(OnClickListener listener) {
        // The text's own listener takes the tap first, so with both listeners set, a tap on the
        // text reaches only this one.
        rightText.setOnClickListener(listener);
    }
}
