/*
 * Requests contacts permissions, gathers the adapter rows whose isCheck is set, and passes them to
 * batchAddContact behind a loading dialog; an empty selection only shows a toast.
 */
package com.hd.qiyuanke.home.market

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

suspend fun MarketTalkActivity.importSelectedContacts() {
    try {
        requestPermissionsForResult(*Common.permissionsContacts)

        // 这里是所选通讯录联系人数据
        val companyList = mutableListOf<CompanySearchBean.Data>()
        // Keeps adapter order, so if rows 0 and 2 are checked the list holds those two items in
        // that order.
        for (datum in marketTalkAdapter.data) {
            if (datum.isCheck) {
                companyList.add(datum)
            }
        }
        if (companyList.size == 0) {
            ToastUtils.showShort("请先选择数据")
        } else {
            showLoadingBaseDialog("正在导入，请稍后")
            batchAddContact(companyList)
        }
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        dismissLoadingDialog()
    }
}
