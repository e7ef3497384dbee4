// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting, not served): draws the
// slices of its PieDataSet clockwise from the top, with an optional hole, the entry labels and
// the values (percentages when setUsePercentValues), inside the slices or outside on lines as the
// data set says; slices marked by highlightValues stand out a little. The pie never turns or
// marks a slice by touch and draws no centre text here, so only false is honoured for
// setRotationEnabled, setHighlightPerTapEnabled and setDrawCenterText.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawEntryLabels = true, rotationEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean value) { usePercentValues = value; }
    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    public void setDrawHoleEnabled(boolean value) { drawHole = value; }
    public boolean isDrawHoleEnabled() { return drawHole; }
    public void setDrawCenterText(boolean value) { }
    public void setDrawEntryLabels(boolean value) { drawEntryLabels = value; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    /** In dp. */
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setRotationEnabled(boolean value) { rotationEnabled = value; }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (sum <= 0f) return;
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        paint.setTextSize(dp(set.getValueTextSize()));
        float room = Math.min(area.width(), area.height()) / 2f;
        float radius = outside ? (room - paint.getFontSpacing()) / (1f + set.getValueLinePart1Length()) : room;
        circle.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        float angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / sum * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            RectF oval = circle;
            // A marked slice grows by 5% of the radius here, while the library pushes it out by
            // the data set's selection shift, 12 dp unless set.
            if (isHighlighted(i, 0)) {
                oval = new RectF(circle);
                oval.inset(-radius * 0.05f, -radius * 0.05f);
            }
            canvas.drawArc(oval, angle, sweep, true, paint);
            // Slice space is imitated with white strokes over each slice's edges, while the
            // library leaves real gaps between slices, through which the background shows.
            if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                paint.setColor(Color.WHITE);
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        // Only the white hole at half the radius is drawn, while the library by default also draws
        // a translucent ring around the hole, out to 55% of the radius.
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * 0.5f, paint);
        }
        angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getValue() / sum * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float value = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
            ValueFormatter formatter = set.getValueFormatter();
            String valueText = formatter != null ? formatter.getPieLabel(value, entry)
                    : String.format(Locale.US, usePercentValues ? "%.1f %%" : "%.1f", value);
            String label = drawEntryLabels ? entry.getLabel() : null;
            int line = label != null && set.getXValuePosition() == set.getYValuePosition() ? 1 : 0;
            drawText(canvas, set, middle, radius, set.getXValuePosition(), label, entryLabelColor, entryLabelTextSize, 0, set.getColor(i));
            drawText(canvas, set, middle, radius, set.getYValuePosition(), valueText, set.getValueTextColor(),
                    set.getValueTextSize(), line, set.getColor(i));
        }
    }

    /**
     * Draws a label or value of the slice whose middle is at this angle; line 1 goes under line 0.
     * Outside the slice, line 0 also draws the slice-coloured line it hangs on.
     */
    private void drawText(Canvas canvas, PieDataSet set, double middle, float radius, PieDataSet.ValuePosition position,
                          String text, int color, float size, int line, int sliceColor) {
        if (text == null || text.isEmpty()) return;
        float cx = circle.centerX(), cy = circle.centerY();
        float cos = (float) Math.cos(middle), sin = (float) Math.sin(middle);
        paint.setTextSize(dp(size));
        float x, y;
        if (position == PieDataSet.ValuePosition.INSIDE_SLICE) {
            float r = drawHole ? radius * 0.75f : radius * 0.6f;
            x = cx + r * cos;
            y = cy + r * sin;
            paint.setTextAlign(Paint.Align.CENTER);
        } else {
            float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            float elbow = radius * (1f + set.getValueLinePart1Length());
            float ex = cx + elbow * cos, ey = cy + elbow * sin;
            x = ex + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
            y = ey;
            if (line == 0) {
                // The value line always takes the slice colour here, while the library draws it
                // black by default and uses the slice colour only when the data set asks for it.
                paint.setColor(sliceColor);
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(cx + start * cos, cy + start * sin, ex, ey, paint);
                canvas.drawLine(ex, ey, x, y, paint);
            }
            paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        }
        paint.setColor(color);
        canvas.drawText(text, x, y + line * paint.getFontSpacing() - (line == 0 ? paint.descent() : 0), paint);
    }
}
