/*
 * Sets up a MyPieChart as a static pie with no hole, no rotation and no tap highlighting, and
 * fills it from a list of PieEntry values. setPieChart is the entry point. It sets the chart flags
 * and passes the entries to setData, which builds the dataset, colors and percent formatting and
 * then redraws. After that, setPieChart turns off the legend and styles the entry labels.
 * notShowNoDataText works on any Chart: it wipes the chart's data so the gray placeholder message
 * is drawn instead.
 */
package com.hd.qiyuanke.home.douYin.chart

import android.graphics.Color
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

class PieChartUtils {
    companion object{
        fun setPieChart(
            entries: MutableList<PieEntry>,
            mPieChart: MyPieChart
        ) {
            // Percent mode turns slice values into shares of the total, and the MyPercentFormatter
            // set in setData then formats those shares as label text.
            mPieChart.setUsePercentValues(true)
            mPieChart.description.isEnabled = false
            mPieChart.setDrawCenterText(false)
            mPieChart.setDrawHoleEnabled(false)
            mPieChart.isRotationEnabled = false//手动无法设置转动角度
            mPieChart.isHighlightPerTapEnabled=false //点击item无效
            mPieChart.setNoDataTextColor(Color.parseColor("#999999"))
            mPieChart.setNoDataText("你还没有记录数据")
            setData(entries, mPieChart)
            val l = mPieChart.legend
            l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            l.setDrawInside(false)
            l.isEnabled = false// 关闭图例显示
            mPieChart.setDrawEntryLabels(true)// 是否绘制饼图上文字的图例
            // Entry labels are still drawn, but in a transparent color, so they stay invisible
            // while the outside-slice values remain shown.
            mPieChart.setEntryLabelColor(Color.TRANSPARENT)// 设置饼图上文字颜色
            mPieChart.setEntryLabelTextSize(13f)// 饼图上文字大小
        }

        private fun setData(list: MutableList<PieEntry>, mPieChart: MyPieChart){
            // The dataset label is empty because the legend that would show it is disabled in
            // setPieChart.
            val set = PieDataSet(list,"")
            set.setSliceSpace(0f)//块与块之间的距离
            // MPAndroidChart picks each slice's color by index modulo the list size, so with these
            // 33 colors the 34th slice reuses the first color.
            val rgbColors: MutableList<Int> =
                ArrayList()
            rgbColors.add(Color.parseColor("#00CD66"))
            rgbColors.add(Color.parseColor("#00C5CD"))
            rgbColors.add(Color.parseColor("#008B00"))
            rgbColors.add(Color.parseColor("#0000FF"))
            rgbColors.add(Color.parseColor("#000080"))
            rgbColors.add(Color.parseColor("#6A5ACD"))
            rgbColors.add(Color.parseColor("#54FF9F"))
            rgbColors.add(Color.parseColor("#528B8B"))
            rgbColors.add(Color.parseColor("#6CA6CD"))
            rgbColors.add(Color.parseColor("#8B2252"))
            rgbColors.add(Color.parseColor("#8B4726"))
            rgbColors.add(Color.parseColor("#8B4789"))
            rgbColors.add(Color.parseColor("#8B3626"))
            rgbColors.add(Color.parseColor("#FF7F00"))
            rgbColors.add(Color.parseColor("#FF7256"))
            rgbColors.add(Color.parseColor("#FF34B3"))
            rgbColors.add(Color.parseColor("#FF1493"))
            rgbColors.add(Color.parseColor("#ADFF2F"))
            rgbColors.add(Color.parseColor("#8A2BE2"))
            rgbColors.add(Color.parseColor("#8470FF"))
            rgbColors.add(Color.parseColor("#B8860B"))
            rgbColors.add(Color.parseColor("#B22222"))
            rgbColors.add(Color.parseColor("#8B8B00"))
            rgbColors.add(Color.parseColor("#87CEFA"))
            rgbColors.add(Color.parseColor("#FF0000"))
            rgbColors.add(Color.parseColor("#FFFF00"))
            rgbColors.add(Color.parseColor("#7FFFD4"))
            rgbColors.add(Color.parseColor("#4876FF"))
            rgbColors.add(Color.parseColor("#3CB371"))
            rgbColors.add(Color.parseColor("#32CD32"))
            rgbColors.add(Color.parseColor("#2E8B57"))
            rgbColors.add(Color.parseColor("#228B22"))
            rgbColors.add(Color.parseColor("#00CDCD"))
            set.colors = rgbColors
            // Together with the OUTSIDE_SLICE positions below, these lengths shape the connector
            // lines that run from each slice to its value label outside the pie.
            set.valueLinePart1OffsetPercentage = 70f//设置折线状点距几区块超出区域比例
            set.valueLinePart1Length = 0.6f//设置折线状点距离圆心距离
            set.valueLinePart2Length = 0.3f
            set.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE//设置标签在扇形外显示
            set.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE//设置值在扇形外显示
            val data = PieData(set)
            data.setValueFormatter(MyPercentFormatter(mPieChart))//重写计算百分比方法
            data.setValueTextSize(11f)
            data.setValueTextColor(Color.RED)
            mPieChart.data = data
            mPieChart.highlightValues(null) //清除所有高亮显示
            mPieChart.invalidate() // 更新图表
        }

        /**
         * Clearing removes the chart's data, so the following invalidate draws the no-data text in
         * gray. The text set here replaces the one that setPieChart installs.
         */
        fun notShowNoDataText(chart: Chart<*>) {
            chart.clear()
            chart.notifyDataSetChanged()
            chart.setNoDataTextColor(Color.parseColor("#999999"))
            chart.setNoDataText("还没有粉丝相关数据")
            chart.invalidate()
        }
    }
}
