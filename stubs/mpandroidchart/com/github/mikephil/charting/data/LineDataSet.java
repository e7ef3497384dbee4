// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting, not served): the points
// of a line, the line's width (dp) and the colour of the circles at its points.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private Integer circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    /** The circles' colour, the line's unless set. */
    public int getCircleColor() { return circleColor == null ? getColor() : circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
}
