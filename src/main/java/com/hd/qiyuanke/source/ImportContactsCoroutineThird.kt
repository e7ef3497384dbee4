/*
 * Requests the contacts permissions, then adds the given contacts through the activity's
 * one-argument batchAddContact call and reports how many there were. An
 * InlineRequestPermissionException from the request ends the run with a toast and a dismissed
 * loading dialog. In that case no contacts are added and no report is posted.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

class ImportContactsCoroutineThird(
    private val activity: SourceOperateActivity,
    private val contacts: List<SourceRegulateDetailBean>
) {
    suspend fun run(){
        try {
            activity.requestPermissionsForResult(*Common.permissionsContacts)
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意读写通讯录权限")
            activity.dismissLoadingDialog()
            return
        }
        try {
            // A threshold of 20 decides whether the loading dialog is shown, so a list of exactly
            // 20 shows it.
            if (contacts.size >= 20) {
                activity.showLoadingBaseDialog("正在导入，请稍后")
            }
            activity.batchAddContact(contacts)
            // The report holds the activity id, contacts.size as the number, and a type fixed at
            // 0.
            val map = HashMap<String?, Any?>()
            map["id"] = activity.id
            map["number"] = contacts.size
            map["type"] = 0
            activity.postInputNumber(map)
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意读写通讯录权限")
            activity.dismissLoadingDialog()
        }
    }
}
