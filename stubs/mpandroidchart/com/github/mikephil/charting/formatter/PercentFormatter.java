// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting, not served): values
// with one decimal and a percent sign; on a pie that uses percent values, the slice's share.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    protected final PieChart pieChart;

    public PercentFormatter() {
        this(null);
    }

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        if (pieChart != null && !pieChart.isUsePercentValuesEnabled()) return String.format(Locale.US, "%.1f", value);
        return getFormattedValue(value);
    }
}
