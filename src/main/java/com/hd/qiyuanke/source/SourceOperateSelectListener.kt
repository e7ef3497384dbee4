/*
 * Switches the source screen to the category picked in a popup list. It stores the chosen position
 * as the activity's type, resets paging and clears the adapter. It then rebuilds pm from the
 * matching data list and refills the adapter with page 1. The two count labels then show how many
 * rows were loaded.
 */
package com.hd.qiyuanke.source

import android.widget.CheckBox
import android.widget.TextView

import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.R
import com.lxj.xpopup.interfaces.OnSelectListener

/***
 * 选中后，刷新recyclerview
 */
class SourceOperateSelectListener(
    private val activity: SourceOperateActivity
) : OnSelectListener {

    /**
     * position becomes type directly, so the popup's items must be ordered to match types 0, 1 and
     * 2; text becomes the category label.
     */
    override fun onSelect(
        position: Int,
        text: String
    ) {
        activity.apply {
            type = position
            findViewById<TextView>(R.id.normalSourceAll).text = text
            // Clearing pm and resetting page to 1 makes the null check below always rebuild the
            // page model for the new type; a position outside 0–2 leaves pm null, so nothing is
            // loaded and both counts read 0.
            pm = null
            page = 1
            sourceRegulateOperationAdapter.data.clear()
            if (pm == null) {
                when (type) {
                    0 -> {
                        pm = PageModelUtils(allDetail, allDetail.size)
                    }
                    1 -> {
                        pm = PageModelUtils(phoneDetail, phoneDetail.size)
                    }
                    2 -> {
                        pm = PageModelUtils(planeDetail, planeDetail.size)
                    }
                }

            }
            val sourceList = ArrayList<SourceRegulateDetailBean>()
            if (pm != null) {

                if (pm!!.list.size > 0) {
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                    (pm!!.getObjects(page) as List<List<String>>).forEach {
                        sourceList.add(
                            SourceRegulateDetailBean(
                                it[0],
                                it[1],
                                it[2],
                                it[3],
                                findViewById<CheckBox>(R.id.allContactsSelect).isChecked
                            )
                        )
                    }

                } else {
                    //为空显示
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                }
            }

            // Both counters show sourceList.size, the number of rows returned for this page.
            findViewById<TextView>(R.id.normalSourceAllTv).text = "${sourceList.size}"
            findViewById<TextView>(R.id.importSmsTv).text = "${sourceList.size}"

            sourceRegulateOperationAdapter.addData(sourceList)
        }

    }
}
