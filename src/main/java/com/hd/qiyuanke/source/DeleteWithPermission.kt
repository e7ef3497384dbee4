/*
 * Extends EnterpriseOperationActivity with a suspend step that waits for the permission request
 * before it shows a loading dialog and calls del().
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

suspend fun EnterpriseOperationActivity.deleteWithPermission() {
    try {
        this.requestPermissionsForResult( *Common.permissionsContacts)
        showLoadingBaseDialog("正在删除，请稍后")
        del()
    } catch (t: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        dismissLoadingDialog()
    }
}
