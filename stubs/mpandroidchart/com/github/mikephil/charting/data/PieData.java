// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting, not served): the one data set
// of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() { return dataSets.get(0); }

    /** The sum of the slices' values. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry entry : getDataSet().getEntries()) sum += entry.getValue();
        return sum;
    }
}
