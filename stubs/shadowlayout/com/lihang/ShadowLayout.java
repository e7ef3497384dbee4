// Stand-in for ShadowLayout (com.lihang.ShadowLayout, not served by any reachable registry): a
// FrameLayout whose background is a fill colour with an optional stroke (setLayoutBackground,
// setGradientColor, setStrokeColor, setStrokeWidth). A colour background given in the layout XML is its first fill.
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() instanceof ColorDrawable) {
            shape.setColor(((ColorDrawable) getBackground()).getColor());
            setBackground(shape);
        }
    }

    /** The fill colour. */
    public void setLayoutBackground(int color) {
        shape.setColor(color);
        setBackground(shape);
    }

    /** A left-to-right gradient fill. */
    public void setGradientColor(int startColor, int endColor) {
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        shape.setColors(new int[]{startColor, endColor});
        setBackground(shape);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyStroke();
    }

    /** The stroke width in dp (1dp while none is set). */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        applyStroke();
    }

    private void applyStroke() {
        float px = strokeWidth > 0 ? strokeWidth : 1f;
        shape.setStroke((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
                getResources().getDisplayMetrics())), strokeColor);
        setBackground(shape);
    }
}
