/*
 * Starts a batch import of the selected records on the activity, after checking that something was
 * selected.
 */
package com.hd.qiyuanke.source

import com.gartetix.lib_base.bean.SourceRegulateDetailBean

/**
 * 批量导入
 */
internal fun runBatchAddContact(data: List<SourceRegulateDetailBean>?, activity: SourceOperateActivity, type: Int) {
    if (data.isNullOrEmpty()) {
        activity.hintPopu("请先选择导入的客源")
        return
    }
    // Resets paging to one page starting at zero and clears batchAddContact before the import
    // begins.
    activity.totalPages = 1
    activity.currentPage = 0
    activity.batchAddContact=null
    activity.import(data, type)
}
