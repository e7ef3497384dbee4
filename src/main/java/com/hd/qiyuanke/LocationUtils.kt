/*
 * Requests the location permissions in Common.permissionsLocate from a main-thread coroutine, then
 * creates an AmapLocationUtil, attaches a listener and starts locating. Location setup only runs
 * if the permission request does not throw. Each locationSuccess result is stored in
 * Common.aMapLocation and passed to the optional callback, while locationFail only shows its
 * message as a toast.
 */
package com.hd.qiyuanke

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationUtils {
    companion object{
        fun getLocation(mContext: BaseActivity, callBackListener: CallBackListener?){
            // This is a fresh CoroutineScope that is not tied to the activity's lifecycle, so the
            // coroutine does not stop when the activity is destroyed.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    (mContext as RxAppCompatActivity).requestPermissionsForResult(*Common.permissionsLocate)
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意定位权限")
                    // Returning here skips all location setup when the permission request throws.
                    return@launch
                }
                try {
                    var mAmapLocationUtil = AmapLocationUtil(mContext)
                    mAmapLocationUtil.setOnCallBackListener(object : AmapLocationUtil.onAmapListener {
                        override fun locationSuccess(longitude: Double, latitude: Double, location:AMapLocation,isSuccess: Boolean) {
                            location.run {
                                // The shared Common.aMapLocation is written before the callback
                                // runs, so code reached from the callback already sees the new
                                // location there.
                                Common.aMapLocation = this
                                callBackListener?.onListener(this)
                            }

                        }
                        override fun locationFail(content: String) {
                            ToastUtils.showShort(content)
                        }
                    })
                    // initLocation is called before startLocation, and this call order is kept.
                    mAmapLocationUtil.initLocation()
                    mAmapLocationUtil.startLocation()
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意定位权限")
                }
            }
        }
    }
}
