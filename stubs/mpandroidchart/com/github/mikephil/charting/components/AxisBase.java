// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting, not served): an axis's
// range (from the data unless set), label count (exactly that many, evenly spaced, when forced)
// and smallest step, label formatter, grid lines and line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected Float minimum, maximum;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float granularity;
    protected ValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected final int gridColor = 0xFFDDDDDD, axisLineColor = 0xFF999999;

    public float getAxisMinimum() { return minimum == null ? 0f : minimum; }
    public void setAxisMinimum(float value) { minimum = value; }
    public boolean isAxisMinimumSet() { return minimum != null; }
    public float getAxisMaximum() { return maximum == null ? 0f : maximum; }
    public void setAxisMaximum(float value) { maximum = value; }
    public boolean isAxisMaximumSet() { return maximum != null; }
    public int getLabelCount() { return labelCount; }
    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    /** The smallest step between two labels (0: any). */
    public float getGranularity() { return granularity; }
    public void setGranularity(float value) { granularity = value; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public void setDrawGridLines(boolean value) { drawGridLines = value; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public int getGridColor() { return gridColor; }
    public int getAxisLineColor() { return axisLineColor; }

    /** The label of a value: the formatter's, else the number. */
    public String label(float value) {
        if (valueFormatter != null) return valueFormatter.getAxisLabel(value, this);
        return value == (long) value ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.1f", value);
    }
}
