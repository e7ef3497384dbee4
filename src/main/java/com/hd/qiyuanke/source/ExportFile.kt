/*
 * Writes the given records to a timestamped .xls file in the Downloads directory. Back on the main
 * thread, it either opens a share chooser for that file or shows a failure hint. The loading
 * dialog is dismissed either way. initExcel must run before the write, because the write targets
 * the file it prepares.
 */
package com.hd.qiyuanke.source

import android.content.Intent
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.UriUtils
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.ExcelUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 导出excel
 */
internal fun exportFileToExcel(nowMills: Long, activity: SourceOperateActivity, data: List<SourceRegulateDetailBean>) {
    var sdFile = PathUtils.getExternalDownloadsPath()
    val file = File(sdFile)
    // 目录不存在时创建，存在时重建
    if (!file.exists()) {
        file.mkdirs()
    } else {
        file.delete()
        file.mkdirs()
    }
    // The millisecond stamp makes each export's name distinct, for example
    // 企源客数据_1700000000000.xls.
    sdFile += "/企源客数据_${nowMills}.xls"
    //步骤2：初始化Excel
    ExcelUtil.initExcel(sdFile, "企源客数据", activity.mPhoneTitleData)
    //步骤3：往表格中写入数据
    val status = ExcelUtil.writeObjListToExcelSource(data, sdFile, activity.mContext)

    // Starting an activity and showing popups need the main thread, while the Excel work above
    // runs on the caller's thread.
    CoroutineScope(Dispatchers.Main).launch {
        if (status) {
            if (activity.mContext != null) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                val uri = UriUtils.file2Uri(File(sdFile))
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "*/*"//此处可发送多种文件
                val chooser = Intent.createChooser(intent, "分享到")
                activity.startActivity(chooser)
            }
        } else {
            activity.hintPopu("数据导出表格失败")
        }
        activity.dismissLoadingDialog()
    }

}
