// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting, not served): an axis's
// range (from the data unless set), label count and step, label formatter, grid lines and line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected Float minimum, maximum;
    protected int labelCount = 6;
    protected float granularity;
    protected ValueFormatter valueFormatter;
    protected boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;
    protected int gridColor = 0xFFDDDDDD, axisLineColor = 0xFF999999;

    public float getAxisMinimum() { return minimum == null ? 0f : minimum; }
    public void setAxisMinimum(float value) { minimum = value; }
    public boolean isAxisMinimumSet() { return minimum != null; }
    public float getAxisMaximum() { return maximum == null ? 0f : maximum; }
    public void setAxisMaximum(float value) { maximum = value; }
    public boolean isAxisMaximumSet() { return maximum != null; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = Math.max(2, count); }
    /** The smallest step between two labels (0: any). */
    public float getGranularity() { return granularity; }
    public void setGranularity(float value) { granularity = value; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public void setDrawGridLines(boolean value) { drawGridLines = value; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean value) { drawAxisLine = value; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawLabels(boolean value) { drawLabels = value; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }

    /** The label of a value: the formatter's, else the number. */
    public String label(float value) {
        if (valueFormatter != null) return valueFormatter.getAxisLabel(value, this);
        return value == (long) value ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.1f", value);
    }
}
