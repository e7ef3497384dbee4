/*
 * Refreshes the operation list with the given search results and updates both count labels.
 */
package com.hd.qiyuanke.source

import android.widget.TextView
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.hd.qiyuanke.R

internal fun updateSearchResult(activity: SourceOperateActivity, detailData: MutableList<SourceRegulateDetailBean>) {
    activity.sourceRegulateOperationAdapter.setList(detailData)
    // The count comes from activity.allDetail, not detailData, so both labels show allDetail's
    // size rather than the number of matches.
    val size = activity.allDetail.size
    activity.findViewById<TextView>(R.id.normalSourceAllTv).text = size.toString()
    activity.findViewById<TextView>(R.id.importSmsTv).text = size.toString()
}
