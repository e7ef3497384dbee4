package com.hd.qiyuanke

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

/**
 * LocationUtils' location helper: one fix from AMap's location client, with the address, handed
 * to the listener; a failed fix hands on AMap's error text.
 */
class AmapLocationUtil(private val context: Context) {

    interface onAmapListener {
        fun locationSuccess(longitude: Double, latitude: Double, location: AMapLocation, isSuccess: Boolean)
        fun locationFail(content: String)
    }

    private var listener: onAmapListener? = null
    private var locationClient: AMapLocationClient? = null

    fun setOnCallBackListener(listener: onAmapListener) {
        this.listener = listener
    }

    fun initLocation() {
        locationClient?.onDestroy()
        locationClient = null
        // The client refuses to start (throws) until the privacy agreement calls have been made.
        locationClient = try {
            AMapLocationClient(context.applicationContext)
        } catch (e: Exception) {
            listener?.locationFail(e.message ?: "定位失败")
            return
        }
        locationClient?.setLocationOption(
            AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true)
                .setNeedAddress(true)
        )
        locationClient?.setLocationListener { location ->
            if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                listener?.locationSuccess(location.longitude, location.latitude, location, true)
            } else {
                listener?.locationFail(location?.errorInfo ?: "定位失败")
            }
        }
    }

    fun startLocation() {
        locationClient?.startLocation()
    }
}
