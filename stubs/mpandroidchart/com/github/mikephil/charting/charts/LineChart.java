// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, not served): each data set
// as a line through its entries in its colour and width, with a circle at each point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private static final float CIRCLE_RADIUS = 4f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
                else path.lineTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = toPixelX(entry.getX()), y = toPixelY(entry.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                // Every circle is a filled 4 dp dot with no hole, while the library draws each
                // set's own circle radius, 8 dp by default, with a hole unless that is switched
                // off.
                canvas.drawCircle(x, y, dp(CIRCLE_RADIUS), paint);
                drawValueText(canvas, set, entry, x, y - dp(CIRCLE_RADIUS));
            }
        }
    }
}
