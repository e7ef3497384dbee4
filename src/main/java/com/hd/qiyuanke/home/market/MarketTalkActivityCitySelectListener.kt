/*
 * Handles a city-picker result: shows its content text, removes 省 and 市 from province and city,
 * stores them with the county as a JSON string in activity.province, then reloads.
 */
package com.hd.qiyuanke.home.market

import android.widget.TextView
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.R

class MarketTalkActivityCitySelectListener(private val activity: MarketTalkActivity):CallBackListener {
    override fun onListener(result: Any) {
        val bean = result as CitySelectBean
        activity.findViewById<TextView>(R.id.marketRegionTv).text = bean.content
        var province = bean.province
        var city = bean.city
        // replace drops every occurrence, so province 广东省 is stored as 广东.
        if (province.contains("省")) {
            province = province.replace("省", "")
        }
        if (city.contains("市")) {
            city = city.replace("市", "")
        }
        activity.province = "{\"province\":\"" + province + "\",\"city\":\"" + city + "\",\"county\":\"" + bean.counties + "\"}"
        activity.refreshLoad()
    }
}
