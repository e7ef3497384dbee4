/*
 * Gets the contacts permissions, then bulk-adds a list of companies to the phone's contacts
 * through the activity while a loading dialog is shown. Because run suspends during the permission
 * request, the dialog appears only after the user has agreed.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ContactsImportTask(
    private val activity: EnterpriseOperationActivity,
    private val list: List<CompanySearchBean.Data>
) {

    suspend fun run() {
        try {
            (activity as RxAppCompatActivity).requestPermissionsForResult(
                *Common.permissionsContacts
            )
            activity.showLoadingBaseDialog("正在导入，请稍后")
            activity.batchAddContact(list)
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意读写通讯录权限")
            // Closes the dialog on refusal; on the success path this method leaves it open.
            activity.dismissLoadingDialog()
        }

    }

}
