/*
 * Shows three linked lists of provinces, cities and counties, all read from
 * Common.getProvinceList(), and sends the confirmed area to a callback. Picking a province reloads
 * the city list and the county list, and picking a city reloads the county list. Each adapter's
 * selected index is the shared state: list clicks write it, and the confirm button reads all three
 * to build a CitySelectBean before closing the popup.
 */
package com.hd.qiyuanke

import android.content.Context
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.home.adapter.CityListAdapter
import com.hd.qiyuanke.home.adapter.CountiesListAdapter
import com.hd.qiyuanke.home.adapter.ProvinceListAdapter
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.z_popup_city_list_layout.view.*

class CityListDialog : PartShadowPopupView {
    // Keeps the listener that receives the CitySelectBean built when the confirm button is
    // pressed.
    constructor(context: Context, callBackListener: CallBackListener) : super(context) {
        this.callBackListener = callBackListener
    }

    private val callBackListener: CallBackListener
    private val provinceListAdapter = ProvinceListAdapter()
    private val cityListAdapter = CityListAdapter()
    private val countiesListAdapter = CountiesListAdapter()
    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_city_list_layout
    }

    override fun onCreate() {
        super.onCreate()
        // Ignore repeated clicks within 500 ms
        cityListReset.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cityListReset.getLastClickTime() > 500L || cityListReset is Checkable) {
                cityListReset.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }

        provinceRecycler.layoutManager = LinearLayoutManager(context)
        cityRecycler.layoutManager = LinearLayoutManager(context)
        countiesRecycler.layoutManager = LinearLayoutManager(context)

        provinceRecycler.adapter = provinceListAdapter
        cityRecycler.adapter = cityListAdapter
        countiesRecycler.adapter = countiesListAdapter;

        // The first province and its first city are shown at start, so the province list and that
        // province's city list must not be empty, or these indexes throw.
        provinceListAdapter.setList(Common.getProvinceList())
        cityListAdapter.setList(Common.getProvinceList()[0].cities)
        countiesListAdapter.setList(Common.getProvinceList()[0].cities[0].counties)

        // The city and county lists are reloaded from the clicked province, and the county list
        // always comes from that province's first city.
        provinceListAdapter.setOnItemClickListener { adapter, view, position ->
            cityListAdapter.setList(Common.getProvinceList()[position].cities)
            countiesListAdapter.setList(Common.getProvinceList()[position].cities[0].counties)

            provinceListAdapter.setSelIndex(position)
            // Resetting the selections to 0 keeps each adapter's index inside its newly set list,
            // which matters because confirm reads data[index] directly.
            cityListAdapter.setSelIndex(0)
            countiesListAdapter.setSelIndex(0)

            // Scrolling to the top keeps the reset first items in view.
            cityRecycler.scrollToPosition(0)
            countiesRecycler.scrollToPosition(0)

        }
        // The province is found through provinceListAdapter.index, so this depends on the province
        // click handler having already updated that index.
        cityListAdapter.setOnItemClickListener { adapter, view, position ->
            countiesListAdapter.setList(Common.getProvinceList()[provinceListAdapter.index].cities[position].counties)

            cityListAdapter.setSelIndex(position)
            countiesListAdapter.setSelIndex(0)
            countiesRecycler.scrollToPosition(0)

        }
        countiesListAdapter.setOnItemClickListener { adapter, view, position ->
            countiesListAdapter.setSelIndex(position)
        }

        // Ignore repeated clicks within 500 ms
        cityListConfirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cityListConfirm.getLastClickTime() > 500L || cityListConfirm is Checkable) {
                cityListConfirm.setLastClickTime(currentTimeMillis)
                // The choice depends on the selected county's name: one label gives a city-level
                // result, another gives a province-level result, and any other name gives a
                // county-level result.
                when (countiesListAdapter.data[countiesListAdapter.index].areaName) {
                    "全区县" -> {
                        val content: String = cityListAdapter.data[cityListAdapter.index].areaName
                        val areaId: String = cityListAdapter.data[cityListAdapter.index].areaId
                        val province: String = provinceListAdapter.data[provinceListAdapter.index].areaName
                        // The arguments are content, province, city, counties and areaId. Here the
                        // city name fills both content and city, counties is empty, and the id is
                        // the city's id.
                        callBackListener.onListener(CitySelectBean(content, province, content, "", areaId, isCounties = false))
                    }
                    "全省" -> {
                        val content = provinceListAdapter.data[provinceListAdapter.index].areaName
                        val areaId: String = provinceListAdapter.data[provinceListAdapter.index].areaId
                        // Both content and province hold the province name, city and counties are
                        // empty, and the id is the province's id.
                        callBackListener.onListener(CitySelectBean(content, content, "", "", areaId, isCounties = false))
                    }
                    else -> {
                        val province: String = provinceListAdapter.data[provinceListAdapter.index].areaName
                        val city: String = cityListAdapter.data[cityListAdapter.index].areaName
                        val counties: String = countiesListAdapter.data[countiesListAdapter.index].areaName
                        val areaId: String = countiesListAdapter.data[countiesListAdapter.index].areaId
                        // Only this branch sets isCounties to true and uses the county's own
                        // areaId.
                        callBackListener.onListener(CitySelectBean(counties, province, city, counties, areaId, isCounties = true))
                    }
                }
                // The popup closes only after the callback has received the selection.
                dismiss()
            }
        }

    }
}
