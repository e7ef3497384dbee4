// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting, not served): what
// every chart part has: on/off, and its text's colour and size (dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected final int textColor = Color.BLACK;
    protected final float textSize = 10f;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public float getTextSize() { return textSize; }
}
