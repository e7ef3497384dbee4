package com.hd.qiyuanke.home.douYin.chart

import android.graphics.Color
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * Bar charts of the fans screen: one bar per label, the label's index as x value.
 */
class BarChartUtils {
    companion object {
        /**
         * An empty chart with the no-data text, x labels at the bottom, no description and no
         * right axis. Dragging, pinch scaling and the legend follow the three flags. Line charts
         * (LineChartUtils) are set up the same way.
         */
        fun initChart(chart: BarLineChartBase<*>, dragEnabled: Boolean, scaleEnabled: Boolean, legendEnabled: Boolean) {
            chart.description.isEnabled = false
            chart.isDragEnabled = dragEnabled
            chart.setScaleEnabled(scaleEnabled)
            chart.legend.isEnabled = legendEnabled
            chart.axisRight.isEnabled = false
            chart.axisLeft.axisMinimum = 0f
            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.granularity = 1f
            PieChartUtils.notShowNoDataText(chart)
        }

        /**
         * The x axis spans at least visibleXRangeNum slots (fewer bars leave empty room, so they
         * stay narrow) and shows at most visibleXRangeNum of them at once; the rest is reached by
         * dragging.
         */
        fun setXAxis(chart: BarLineChartBase<*>, visibleXRangeNum: Int, xCount: Int, labelCount: Int) {
            val xAxis = chart.xAxis
            xAxis.axisMinimum = -0.5f
            xAxis.axisMaximum = maxOf(xCount, visibleXRangeNum) - 0.5f
            xAxis.setLabelCount(labelCount, false)
            chart.setVisibleXRangeMaximum(visibleXRangeNum.toFloat())
        }

        /**
         * Shows values (x = index into labels) and redraws.
         */
        fun notifyDataSetChanged(chart: BarChart, values: MutableList<BarEntry>, labels: List<String>) {
            chart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
            val set = BarDataSet(values, "")
            set.color = Color.parseColor("#3475FC")
            set.valueTextSize = 11f
            val data = BarData(set)
            data.barWidth = 0.5f
            chart.data = data
            chart.notifyDataSetChanged()
            chart.invalidate()
        }
    }
}
