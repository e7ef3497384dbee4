// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, not served): a bar of
// BarData's width for each entry, centred on its x, from 0 to its y, in its data set's colour;
// the data sets of one x stand side by side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        int sets = data.getDataSetCount();
        float width = data.getBarWidth() / sets;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = entry.getX() - data.getBarWidth() / 2f + s * width;
                float top = toPixelY(Math.max(entry.getY(), 0f)), bottom = toPixelY(Math.min(entry.getY(), 0f));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(toPixelX(left), top, toPixelX(left + width), bottom, paint);
                drawValueText(canvas, set, entry, toPixelX(left + width / 2f), top);
            }
        }
    }
}
