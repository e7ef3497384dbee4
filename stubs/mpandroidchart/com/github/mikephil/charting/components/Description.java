// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting, not served): the chart's
// description, which can only be switched off here (it has no text to draw).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
