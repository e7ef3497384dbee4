/*
 * Writes a list of companies to an .xls file in the external downloads folder, then shares it.
 * Phone numbers on the passed items are masked in place when the privilege check fails, so the
 * caller's objects change too. The workbook is created with the mPhoneTitleData headings, the rows
 * are written, and the result goes to shareExportedFile on the main dispatcher.
 */
package com.hd.qiyuanke.home.market

import com.blankj.utilcode.util.PathUtils
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.ExcelUtil
import com.hd.qiyuanke.AppCommon
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun MarketTalkActivity.exportFile(data: MutableList<CompanySearchBean.Data>, nowMills: Long) {
    var path = PathUtils.getExternalDownloadsPath()
    val file = File(path)
    if (!file.exists()) {
        file.mkdirs()
    } else {
        file.delete()
        file.mkdirs()
    }

    // Phone numbers are masked unless the user has the privilege to see them
    data.forEach {
        it.telephone = it.run {
            if (!AppCommon.hintPrivilege(false)) {
                val companyPhone = AppCommon.getPhone(this)
                val phoneLength = companyPhone.length
                // An 11-digit number starting with 1 keeps its first three and last four digits,
                // e.g. 13812345678 becomes 138****5678. Any other number of three or more
                // characters keeps its first two and the two before the last, e.g. 02188886666
                // becomes 02****66. A shorter one keeps the item's telephone value.
                if (companyPhone.startsWith("1") && phoneLength == 11) {
                    return@run companyPhone.substring(0, 3) + "****" + companyPhone.substring(7, phoneLength)
                } else if (phoneLength < 3) {
                    return@run telephone
                } else {
                    return@run companyPhone.substring(0, 2) + "****" + companyPhone.substring(phoneLength - 3, phoneLength - 1)
                }
            } else {
                return@run telephone
            }
        }
    }

    // nowMills in the name gives each export its own file.
    path += "/掌中客源数据$nowMills.xls"
    ExcelUtil.initExcel(path, "掌中客源数据", mPhoneTitleData)
    val showDetail = ExcelUtil.writeObjListToExcel(data, path, mContext)
    CoroutineScope(Dispatchers.Main).launch {
        shareExportedFile(showDetail, path)
    }
}
