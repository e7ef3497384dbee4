/*
 * Suspends until the user answers the request for the permissions in Common.permissionsContacts.
 * If they are granted, it shows a loading dialog and starts batchAddContact with type 1.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

internal suspend fun EnterpriseOperationActivity.importContactsAfterPermission(data: MutableList<CompanySearchBean.Data>) {
    try {
        requestPermissionsForResult(
            *Common.permissionsContacts
        )
        showLoadingBaseDialog("正在导入，请稍后")
        batchAddContact(data, 1)
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        dismissLoadingDialog()
    }
}
