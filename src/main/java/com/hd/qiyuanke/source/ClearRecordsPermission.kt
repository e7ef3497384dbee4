/*
 * Asks for contacts permission and then asks the user to confirm clearing the address book. If the
 * permission request fails, it shows a toast and closes the loading dialog.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.lxj.xpopup.XPopup

internal suspend fun clearRecordsPermission(activity: SourceOperateActivity) {
    try {
        // This suspends until the permission result arrives. An InlineRequestPermissionException
        // jumps to the catch, so the confirm popup is never built.
        activity.requestPermissionsForResult(*Common.permissionsContacts)

        XPopup.Builder(activity.mContext)
            .isDestroyOnDismiss(true)
            .asConfirm("提示", "是否确认清理通讯录？", "取消", "确定", DeleteConfirmListener(activity), null, false)
            .show()

    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        activity.dismissLoadingDialog()

    }


}
