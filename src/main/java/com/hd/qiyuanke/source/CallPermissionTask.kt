/*
 * Asks for the call-phone permissions and, once CALL_PHONE is held, dials a number chosen from a
 * company's two phone fields. The permission request suspends run until the user answers. A
 * refusal surfaces as InlineRequestPermissionException and ends in a toast instead of a call.
 */
package com.hd.qiyuanke.source

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.hd.qiyuanke.AppCommon
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CallPermissionTask(
    private val activity: EnterpriseOperationActivity,
    private val bean: CompanySearchBean.Data
) {

    suspend fun run() {

        try {
            (activity as RxAppCompatActivity).requestPermissionsForResult(
                *Common.permissionsCallPhone
            )
            // Checks CALL_PHONE again after the request returns. If it is still not granted, run
            // ends quietly with no call and no toast.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) return
            PhoneUtils.call(
                AppCommon.getSourceDetailsPhone(
                    bean.telephone as String, bean.other_telephone as String
                )
            )
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意拨打电话权限")
        }

    }

}
