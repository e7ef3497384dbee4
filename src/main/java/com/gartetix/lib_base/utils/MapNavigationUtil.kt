/*
 * Builds a deep link for each known map app from the destination's latitude, longitude and name.
 * Only the apps found installed are offered in a dialog. The chosen app is then started with an
 * ACTION_VIEW intent tied to its package.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * Opens a route to a place in a map app on the phone: a list of the map apps that are
 * installed, or a toast when there is none. Without coordinates (0, 0) the apps search the name.
 */
object MapNavigationUtil {

    /**
     * uri turns latitude, longitude and place name into that app's link; the name goes through
     * Uri.encode so spaces or symbols in it can't break the query string.
     */
    private class MapApp(val title: String, val packageName: String, val uri: (Double, Double, String) -> String)

    private val mapApps = listOf(
        MapApp("高德地图", "com.autonavi.minimap") { lat, lng, name ->
            if (lat == 0.0 && lng == 0.0) "amapuri://poi?sourceApplication=app&keywords=${Uri.encode(name)}"
            else "amapuri://route/plan/?dlat=$lat&dlon=$lng&dname=${Uri.encode(name)}&dev=0&t=0"
        },
        MapApp("百度地图", "com.baidu.BaiduMap") { lat, lng, name ->
            if (lat == 0.0 && lng == 0.0) "baidumap://map/geocoder?src=app&address=${Uri.encode(name)}"
            else "baidumap://map/direction?destination=latlng:$lat,$lng|name:${Uri.encode(name)}&coord_type=gcj02&mode=driving&src=app"
        },
        MapApp("腾讯地图", "com.tencent.map") { lat, lng, name ->
            if (lat == 0.0 && lng == 0.0) "qqmap://map/search?keyword=${Uri.encode(name)}&referer=app"
            else "qqmap://map/routeplan?type=drive&to=${Uri.encode(name)}&tocoord=$lat,$lng&referer=app"
        }
    )

    fun show(context: Context, latitude: Double, longitude: Double, name: String) {
        // The filter keeps the order of mapApps, so the dialog's which index picks from installed
        // the same entry whose title was shown.
        val installed = mapApps.filter { AppUtils.isAppInstalled(it.packageName) }
        if (installed.isEmpty()) {
            ToastUtils.showShort("请先安装地图应用")
            return
        }
        AlertDialog.Builder(context)
            .setItems(installed.map { it.title }.toTypedArray()) { _, which ->
                val app = installed[which]
                // setPackage sends the link to the app the user tapped, not to any other app that
                // handles the same scheme.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(app.uri(latitude, longitude, name)))
                    .setPackage(app.packageName)
                context.startActivity(intent)
            }
            .show()
    }
}
