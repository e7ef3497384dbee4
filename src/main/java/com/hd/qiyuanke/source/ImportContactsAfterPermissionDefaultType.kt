/*
 * Runs the same contacts-permission flow, but calls batchAddContact without a type argument, so
 * that parameter's default applies.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

internal suspend fun EnterpriseOperationActivity.importContactsAfterPermissionDefaultType(data: MutableList<CompanySearchBean.Data>) {
    try {
        requestPermissionsForResult(
            *Common.permissionsContacts
        )
        showLoadingBaseDialog("正在导入，请稍后")
        batchAddContact(data)
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        dismissLoadingDialog()
    }
}
