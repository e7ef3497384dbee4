/*
 * Drives a three-column province, city and county picker built on Common.getProvinceList(). It
 * starts with every province, the first province's cities and that province's first city's
 * counties. Tapping a province or city refills the columns below it and resets their selection to
 * the first row. The close and confirm buttons get throttled listeners that receive this activity
 * and read the adapters' data and index.
 */
package com.hd.qiyuanke.home.cityWide

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.CityListAdapter
import com.hd.qiyuanke.home.adapter.CountiesListAdapter
import com.hd.qiyuanke.home.adapter.ProvinceListAdapter
import kotlinx.android.synthetic.main.activity_city_wide_region.*

class CityWideRegionActivity : BaseActivity() {



    // Internal so the confirm listener can read each adapter's data and index.
    internal  val provinceListAdapter = ProvinceListAdapter()
    internal  val cityListAdapter = CityListAdapter()
    internal  val countiesListAdapter = CountiesListAdapter()

    override fun getLayoutId(): Int {
            return R.layout.activity_city_wide_region
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("选择地区")
    }

    override fun initData(bundle: Bundle?) {
        cityListReset.setOnClickListener(CityWideRegionCloseClickListener(cityListReset, 500, this))
        provinceRecycler .layoutManager = LinearLayoutManager(mContext)
        cityRecycler .layoutManager = LinearLayoutManager(mContext)
        countiesRecycler.layoutManager = LinearLayoutManager(mContext)

        provinceRecycler.adapter = provinceListAdapter
        cityRecycler.adapter = cityListAdapter
        countiesRecycler.adapter = countiesListAdapter

        provinceListAdapter.setList(Common.getProvinceList())
        // Assumes a non-null first province with at least one city; otherwise this throws at
        // startup.
        cityListAdapter.setList(Common.getProvinceList()[0]!!.cities)
        countiesListAdapter.setList(Common.getProvinceList()[0]!!.cities[0].counties)
        provinceListAdapter.setOnItemClickListener{adapter,
                                                   view,
                                                   position ->
            cityListAdapter.setList(Common.getProvinceList()[position]!!.cities)
            // Counties always follow the first city of the tapped province, matching the city
            // selection reset to 0 below.
            countiesListAdapter.setList(Common.getProvinceList()[position]!!.cities[0].counties)
            provinceListAdapter.setSelIndex(position)
            cityListAdapter.setSelIndex(0)
            countiesListAdapter.setSelIndex(0)
            // Scrolls both lower columns back to the top so the reset first row is visible.
            cityRecycler.scrollToPosition(0)
            countiesRecycler.scrollToPosition(0)

        }
        // The province is looked up through provinceListAdapter.index, so the province
        // selection must already be set before a city is tapped.
        cityListAdapter.setOnItemClickListener{
            adapter,
            view,
            position ->
            countiesListAdapter.setList(Common.getProvinceList()[provinceListAdapter.index]!!.cities[position].counties)
            cityListAdapter.setSelIndex(position)
            countiesListAdapter.setSelIndex(0)
            countiesRecycler.scrollToPosition(0)
        }
        // Choosing a county only moves the selection; the result is read from it when confirm is
        // pressed.
        countiesListAdapter.setOnItemClickListener {
            adapter,
             view,
             position ->
            countiesListAdapter.setSelIndex(position)
        }
        cityListConfirm.setOnClickListener(CityWideRegionConfirmClickListener(cityListConfirm, 500, this))
    }

}
