/*
 * Dials the phone number held in the detail bean from inside a coroutine. It first requests the
 * call permissions from Common through the activity. If that request throws
 * InlineRequestPermissionException, it shows a toast and stops.
 */
package com.hd.qiyuanke.source

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

class CallPhoneCoroutine(
    private val activity: SourceOperateActivity,
    private val bean: SourceRegulateDetailBean
) {
    suspend fun run() {
        try {
            // Suspends until the request finishes. A refusal is handled by the catch below, which
            // returns before any dialing.
            activity.requestPermissionsForResult(*Common.permissionsCallPhone)
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意拨打电话权限")
            return
        }
        try {
            // Dialing is skipped without a message while CALL_PHONE is still not granted, so
            // PhoneUtils.call only runs once that permission is in place.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            PhoneUtils.call(bean.phone)
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意拨打电话权限")
        }
    }
}
