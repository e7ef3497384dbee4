// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting, not served): a View that holds
// its data and draws it plainly on a Canvas; with no data (or after clear()) it shows the no-data
// text. It draws the legend above or below the data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected String noDataText = "No chart data available.";
    protected int noDataTextColor = Color.rgb(247, 189, 51);
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected boolean highlightPerTapEnabled = true;
    protected Highlight[] highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** Drops the data: the chart shows its no-data text. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Takes in entries added to or removed from the data since it was set. */
    public void notifyDataSetChanged() {
        if (data != null) data.calcMinMax();
    }

    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean value) { highlightPerTapEnabled = value; }

    /** Marks these entries (null: none). */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    protected boolean isHighlighted(float x, int dataSetIndex) {
        if (highlighted == null) return false;
        for (Highlight high : highlighted) if (high.getX() == x && high.getDataSetIndex() == dataSetIndex) return true;
        return false;
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The legend's entries: labels and their colours. */
    protected abstract void legendEntries(List<String> labels, List<Integer> colors);

    /** Draws the data within the area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The no-data text also shows when the data has no entries, while the library shows it
        // only when the data is null.
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, area.centerX(), area.centerY(), paint);
            return;
        }
        if (legend.isEnabled()) drawLegend(canvas, area);
        // No description is drawn here, while the library's charts draw an enabled description,
        // whose default text is "Description Label".
        drawData(canvas, area);
    }

    /** Draws the legend in one row and, unless drawn inside, takes its height from the area. */
    private void drawLegend(Canvas canvas, RectF area) {
        java.util.ArrayList<String> labels = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> colors = new java.util.ArrayList<>();
        legendEntries(labels, colors);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = paint.getTextSize(), gap = dp(6), width = 0;
        for (String label : labels) width += box + gap / 2 + paint.measureText(label == null ? "" : label) + gap;
        float left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? area.right - width
                : area.centerX() - width / 2;
        float rowHeight = paint.getFontSpacing() + gap;
        // Only TOP puts the row at the top: CENTER is drawn like BOTTOM here, while the library
        // centres a legend so aligned vertically.
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float baseline = top ? area.top + rowHeight - gap - paint.descent() : area.bottom - paint.descent();
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(left, baseline - box * 0.8f, left + box * 0.8f, baseline, paint);
            left += box + gap / 2;
            paint.setColor(legend.getTextColor());
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, left, baseline, paint);
            left += paint.measureText(label) + gap;
        }
        if (!legend.isDrawInsideEnabled()) {
            if (top) area.top += rowHeight;
            else area.bottom -= rowHeight;
        }
    }
}
