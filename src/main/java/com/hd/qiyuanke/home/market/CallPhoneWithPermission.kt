/*
 * Requests the call-phone permissions, then dials the number only when CALL_PHONE is granted; an
 * InlineRequestPermissionException shows a toast instead.
 */
package com.hd.qiyuanke.home.market

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

suspend fun MarketTalkActivity.callPhoneWithPermission(phone: String) {
    try {
        requestPermissionsForResult(*Common.permissionsCallPhone)
        // Checked again after the request; if it is still denied, the function returns silently
        // with no toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        PhoneUtils.call(phone)
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意拨打电话权限")
    }
}
