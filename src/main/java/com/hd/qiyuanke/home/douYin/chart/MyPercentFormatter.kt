package com.hd.qiyuanke.home.douYin.chart

import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/**
 * Shows a slice's value with one decimal, followed by "%" while the chart draws percentages
 * (setUsePercentValues(true)), e.g. 33.3%.
 */
class MyPercentFormatter(private val pieChart: MyPieChart) : ValueFormatter() {

    private val format = DecimalFormat("###,###,##0.0")

    override fun getFormattedValue(value: Float): String {
        return format.format(value.toDouble()) + "%"
    }

    override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
        return if (pieChart.isUsePercentValuesEnabled) getFormattedValue(value) else format.format(value.toDouble())
    }
}
