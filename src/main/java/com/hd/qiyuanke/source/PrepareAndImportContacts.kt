package com.hd.qiyuanke.source

import com.gartetix.lib_base.bean.CompanySearchBean
import com.hd.qiyuanke.AppCommon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun EnterpriseOperationActivity.prepareAndImportContacts(data: List<CompanySearchBean.Data>, type: Int) {
    // An empty selection stops here with a hint.
    if (data.isNullOrEmpty()) {
        // On the main thread: this runs on an IO thread, where a popup can't be made.
        CoroutineScope(Dispatchers.Main).launch {
            hintPopu("请先选择导入的客源")
            dismissLoadingDialog()
        }
        return
    }
    val map = HashMap<String, String>()
    data.forEachIndexed { index, item ->
        try {
            // Keyed by company name, so duplicate names collapse to one entry.
            map[item.company_name] = item.company_name
        } catch (_: Exception) {
        }
        // Mask the phone number unless the user has the privilege to see it in full
        data[index].telephone = if (AppCommon.hintPrivilege(
                false
            )
        ) item.telephone else AppCommon.getSourceDetailsPhone(
            item.telephone as String,
            item.other_telephone as String
        ).run {
            // Values shorter than 3 characters are kept unmasked.
            if (length < 3) return@run item.telephone
            // Example: "13812345678" becomes "138****5678"; "02112345678" becomes "02****67".
            if (startsWith("1") && length == 11) "${
                substring(0, 3)
            }****${
                substring(length - 4, length)
            }" else "${
                substring(0, 2)
            }****${
                substring(length - 3, length - 1)
            }"
        }
    }
    // Reset paging state before import_ starts a new run.
    totalPages = 1
    currentPage = 0
    batchAddContact = null
    import_(data, type, map)
}
