package com.hd.qiyuanke.home.douYin.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart

/**
 * The pie chart of the fans screen (gender and interest shares), set up by PieChartUtils and
 * formatted by MyPercentFormatter.
 */
class MyPieChart(context: Context, attrs: AttributeSet?) : PieChart(context, attrs)
