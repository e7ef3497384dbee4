/*
 * On a throttled tap of the confirm button, reads the selected province, city and county from the
 * picker's adapters, posts them as a CitySelectBean on the default EventBus and closes the picker.
 * Which fields are filled depends on the areaName of the selected county row.
 */
package com.hd.qiyuanke.home.cityWide

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.CitySelectBean
import com.lihang.ShadowLayout
import org.greenrobot.eventbus.EventBus

internal class CityWideRegionConfirmClickListener(private val targetView: View, private val time: Long, val activity: CityWideRegionActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime: Long = System.currentTimeMillis()
        val lastClickTime: Long = targetView.getLastClickTime()
        // Same throttle as the close button: accepted only after more than time milliseconds, or
        // always for a Checkable view.
        if (currentTime - lastClickTime > time || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            (targetView as ShadowLayout).let {
                // For the "全区县" row the city name is sent in place of a county, the county field
                // stays empty and the city's areaId is used.
                if (activity.countiesListAdapter.data[activity.countiesListAdapter.index].areaName=="全区县"){
                    val city=activity.cityListAdapter.data[activity.cityListAdapter.index].areaName
                    val cityAreaId=activity.cityListAdapter.data[activity.cityListAdapter.index].areaId
                    val province=activity.provinceListAdapter.data[activity.provinceListAdapter.index].areaName
                    var bean= CitySelectBean(city,province,city,"",cityAreaId)
                    EventBus.getDefault().post(bean)

                }else if (activity.countiesListAdapter.data[activity.countiesListAdapter.index].areaName=="全省"){
                    // For the "全省" row this posts (province, province, "", "", provinceAreaId),
                    // leaving city and county empty.
                    val province=activity.provinceListAdapter.data[activity.provinceListAdapter.index].areaName
                    val provinceAreaId=activity.provinceListAdapter.data[activity.provinceListAdapter.index].areaId
                    var bean= CitySelectBean(province,province,"","",provinceAreaId)
                    EventBus.getDefault().post(bean)
                }else{
                    val province=activity.provinceListAdapter.data[activity.provinceListAdapter.index].areaName
                    val city=activity.cityListAdapter.data[activity.cityListAdapter.index].areaName
                    val counties=activity.countiesListAdapter.data[activity.countiesListAdapter.index].areaName
                    val countiesAreaId=activity.countiesListAdapter.data[activity.countiesListAdapter.index].areaId
                    // E.g. province P, city C, county D posts (D, P, C, D) with D's areaId.
                    var bean= CitySelectBean(counties,province,city,counties,countiesAreaId)
                    EventBus.getDefault().post(bean)
                }
                activity.finish()


            }
        }
    }
}
