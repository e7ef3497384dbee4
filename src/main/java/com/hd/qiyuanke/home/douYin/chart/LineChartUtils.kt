package com.hd.qiyuanke.home.douYin.chart

import android.graphics.Color
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * Line chart of the fans screen (fans per region): one point per label, the label's index as x
 * value.
 */
class LineChartUtils {
    companion object {
        /** Set up as a bar chart is (BarChartUtils.initChart). */
        fun initChart(chart: LineChart, dragEnabled: Boolean, scaleEnabled: Boolean, legendEnabled: Boolean) =
            BarChartUtils.initChart(chart, dragEnabled, scaleEnabled, legendEnabled)

        /** The x axis as a bar chart's (BarChartUtils.setXAxis). */
        fun setXAxis(chart: LineChart, visibleXRangeNum: Int, xCount: Int, labelCount: Int) =
            BarChartUtils.setXAxis(chart, visibleXRangeNum, xCount, labelCount)

        /**
         * Shows values (x = index into labels) and redraws.
         */
        fun notifyDataSetChanged(chart: LineChart, values: MutableList<Entry>, labels: List<String>) {
            chart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
            val set = LineDataSet(values, "")
            set.color = Color.parseColor("#3475FC")
            set.setCircleColor(Color.parseColor("#3475FC"))
            set.lineWidth = 2f
            set.valueTextSize = 11f
            chart.data = LineData(set)
            chart.notifyDataSetChanged()
            chart.invalidate()
        }
    }
}
