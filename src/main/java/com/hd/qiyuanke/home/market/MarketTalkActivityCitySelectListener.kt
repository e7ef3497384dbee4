package com.hd.qiyuanke.home.market

import android.widget.TextView
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.R

class MarketTalkActivityCitySelectListener(private val activity: MarketTalkActivity):CallBackListener {
    override fun onListener(result: Any) {
        // The result must be a CitySelectBean; any other type throws ClassCastException.
        val bean = result as CitySelectBean
        activity.findViewById<TextView>(R.id.marketRegionTv).text = bean.content
        if (bean.province.contains("省")) {
            bean.province.replace("省", "")
        }
        if (bean.city.contains("市")) {
            bean.city.replace("市", "")
        }
        // The region filter is kept as a JSON string with province, city and county keys.
        activity.province = "{\"province\":\"" + bean.province + "\",\"city\":\"" + bean.city + "\",\"county\":\"" + bean.counties + "\"}"
        activity.refreshLoad()
    }
}
