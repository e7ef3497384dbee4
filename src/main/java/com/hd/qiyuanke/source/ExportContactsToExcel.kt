/*
 * Writes the given search results to a new spreadsheet in the external Downloads directory, with
 * mPhoneTitleData as its header row. Then, on the main thread, it either opens a share chooser for
 * the file or shows a failure popup, and it always dismisses the loading dialog.
 */
package com.hd.qiyuanke.source

import android.content.Intent
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.UriUtils
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.ExcelUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun EnterpriseOperationActivity.exportContactsToExcel(nowMills: Long, data: List<CompanySearchBean.Data>) {
    var path = PathUtils.getExternalDownloadsPath()
    val f = File(path)
    if (!f.exists()) {
        f.mkdirs()
    } else {
        f.delete()
        f.mkdirs()
    }
    // The timestamp gives each export its own file name; for example, nowMills 1234 gives
    // Downloads/掌中客源数据1234.xls.
    path += ("/掌中客源数据" + nowMills + ".xls")

    val sheetName: String = "掌中客源数据"

    ExcelUtil.initExcel(path, sheetName, mPhoneTitleData)
    val b = ExcelUtil.writeObjListToExcel(data, path, mContext)
    // The spreadsheet is written on the calling thread; only the share and popup steps switch to
    // the main dispatcher.
    CoroutineScope(Dispatchers.Main).launch {
        if (b) {
            if (mContext != null) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    UriUtils.file2Uri(File(path))
                )
                intent.type = "*/*"
                val intent4 = Intent.createChooser(intent, "分享到")
                startActivity(intent4)
            }
        } else {
            hintPopu("数据导出表格失败")
        }
        dismissLoadingDialog()
    }
}
