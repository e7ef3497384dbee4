package com.hd.qiyuanke.home.douYin.chart

import android.graphics.Color
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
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
        /**
         * An empty chart with the no-data text, x labels at the bottom, no description and no
         * right axis. Dragging, pinch scaling and the legend follow the three flags.
         */
        fun initChart(chart: LineChart, dragEnabled: Boolean, scaleEnabled: Boolean, legendEnabled: Boolean) {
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
         * The x axis spans at least visibleXRangeNum slots and shows at most visibleXRangeNum of
         * them at once; the rest is reached by dragging.
         */
        fun setXAxis(chart: LineChart, visibleXRangeNum: Int, xCount: Int, labelCount: Int) {
            val xAxis = chart.xAxis
            xAxis.axisMinimum = -0.5f
            xAxis.axisMaximum = maxOf(xCount, visibleXRangeNum) - 0.5f
            xAxis.setLabelCount(labelCount, false)
            chart.setVisibleXRangeMaximum(visibleXRangeNum.toFloat())
        }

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
