/*
 * Requests the permissions in Common.permissions_1, then exports the given company list; any
 * exception, from the request or the export, shows the storage-permission toast.
 */
package com.hd.qiyuanke.home.market

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

suspend fun MarketTalkActivity.exportContactsWithPermission(companyList: List<CompanySearchBean.Data>) {
    try {
        requestPermissionsForResult(*Common.permissions_1)
        exportFile(companyList)
    }catch (e:Exception){
        ToastUtils.showShort("请同意读写存储权限")
    }
}
