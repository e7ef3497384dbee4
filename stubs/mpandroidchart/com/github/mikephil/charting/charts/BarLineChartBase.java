// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting, not served): a chart
// on x and y axes. The y axis runs from 0 (or the data's minimum below it) to a little over the
// data's maximum unless its minimum and maximum are set; the x axis spans the data (or the set
// minimum and maximum) and, when setVisibleXRangeMaximum is smaller, shows that much of it at a
// time: a drag moves it sideways when dragging is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    protected boolean dragEnabled = true;
    private float visibleXRange, viewX, lastTouchX;
    /** The plot area and its x and y ranges, from the last draw. */
    protected final RectF plot = new RectF();
    protected float fromX, toX, fromY, toY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean value) { dragEnabled = value; }
    /** The chart is never zoomed here, so only false is honoured. */
    public void setScaleEnabled(boolean value) { }

    /** At most this many x units are shown at a time. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** Room beside each end of the x range: half a bar for bar charts. */
    protected float xPadding() {
        return 0f;
    }

    protected float toPixelX(float x) {
        return plot.left + (x - fromX) / (toX - fromX) * plot.width();
    }

    protected float toPixelY(float y) {
        return plot.bottom - (y - fromY) / (toY - fromY) * plot.height();
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float minX = xAxis.isAxisMinimumSet() ? xAxis.getAxisMinimum() : data.getXMin() - xPadding();
        float maxX = xAxis.isAxisMaximumSet() ? xAxis.getAxisMaximum() : data.getXMax() + xPadding();
        if (maxX <= minX) maxX = minX + 1f;
        float range = visibleXRange > 0f && visibleXRange < maxX - minX ? visibleXRange : maxX - minX;
        viewX = Math.max(minX, Math.min(viewX, maxX - range));
        fromX = viewX;
        toX = viewX + range;
        YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        fromY = yAxis.isAxisMinimumSet() ? yAxis.getAxisMinimum() : Math.min(0f, data.getYMin());
        toY = yAxis.isAxisMaximumSet() ? yAxis.getAxisMaximum() : data.getYMax() + Math.abs(data.getYMax() - fromY) * 0.1f;
        if (toY <= fromY) toY = fromY + 1f;

        paint.setTextSize(dp(yAxis.getTextSize()));
        float labelWidth = paint.measureText(yAxis.label(toY)) + dp(6);
        float labelHeight = paint.getFontSpacing() + dp(4);
        plot.set(area.left + (axisLeft.isEnabled() ? labelWidth : dp(4)), area.top + labelHeight / 2,
                area.right - (axisRight.isEnabled() ? labelWidth : dp(4)), area.bottom - labelHeight / 2);
        boolean xLabels = xAxis.isEnabled();
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) plot.bottom = area.bottom - labelHeight;
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.TOP) plot.top = area.top + labelHeight;
        if (plot.width() <= 0 || plot.height() <= 0) return;

        // y grid lines and labels
        int count = yAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float y = fromY + (toY - fromY) * i / (count - 1);
            float py = toPixelY(y);
            if (yAxis.isDrawGridLinesEnabled()) {
                paint.setColor(yAxis.getGridColor());
                paint.setStrokeWidth(1f);
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
            if (yAxis.isEnabled()) {
                paint.setColor(yAxis.getTextColor());
                paint.setTextAlign(yAxis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(yAxis.label(y), yAxis == axisLeft ? plot.left - dp(3) : plot.right + dp(3),
                        py + paint.getTextSize() / 3, paint);
            }
        }
        // x grid lines and labels: labelCount of them from end to end when forced, else at most
        // that many, a whole number of granularity steps apart
        float even = range / (xAxis.getLabelCount() - 1);
        float step = Math.max(xAxis.getGranularity(), 0f);
        if (xAxis.isForceLabelsEnabled() || step <= 0f) step = even;
        else if (even > step) step = (float) Math.ceil(even / step) * step;
        float firstX = xAxis.isForceLabelsEnabled() ? fromX : (float) Math.ceil(fromX / step) * step;
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = firstX; x <= toX + 1e-3f; x += step) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            if (xLabels) {
                paint.setColor(xAxis.getTextColor());
                float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                        ? plot.bottom + labelHeight - paint.descent() - dp(2) : plot.top - paint.descent() - dp(2);
                canvas.drawText(xAxis.label(x), px, baseline, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float py = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, py, plot.right, py, paint);
        }
        if (yAxis.isEnabled()) {
            paint.setColor(yAxis.getAxisLineColor());
            float px = yAxis == axisLeft ? plot.left : plot.right;
            canvas.drawLine(px, plot.top, px, plot.bottom, paint);
        }
        canvas.save();
        canvas.clipRect(plot.left, area.top, plot.right, area.bottom);
        drawValues(canvas);
        canvas.restore();
    }

    /** Draws the bars or lines and their values into the plot. */
    protected abstract void drawValues(Canvas canvas);

    /** Draws an entry's value above the point (x, y) in pixels. */
    protected void drawValueText(Canvas canvas, DataSet<? extends Entry> set, Entry entry, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        String text = set.getValueFormatter() != null ? set.getValueFormatter().getPointLabel(entry)
                : entry.getY() == (long) entry.getY() ? String.valueOf((long) entry.getY()) : String.valueOf(entry.getY());
        canvas.drawText(text, x, y - dp(3), paint);
    }

    /** A sideways drag moves the shown x range. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || data == null || plot.width() <= 0) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                viewX -= (event.getX() - lastTouchX) / plot.width() * (toX - fromX);
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
