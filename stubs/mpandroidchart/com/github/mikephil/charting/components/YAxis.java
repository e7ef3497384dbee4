// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting, not served): the left or right
// value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
