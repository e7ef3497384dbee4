/*
 * Shows a list of nearby office and industrial places found around the device location, and offers
 * typed place suggestions in an overlay above it. initData shows an empty state and calls
 * getLocation, which uses the cached Common.aMapLocation or requests a location before
 * doGaoDeSearchQuery runs an asynchronous POI search. The search results are converted in
 * getGaoDeSearchQuery into mapCollectionList for marketTalk01Adapter. Each edit of the search box
 * sends an input-tips request whose filtered results fill inputtipsQueryAdapter, while the
 * keyboard listener and the click handlers toggle the overlay views. Choosing an item from either
 * list opens MarketTalkActivity with its name and coordinates.
 */
package com.hd.qiyuanke.home.market

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.blankj.utilcode.util.KeyboardUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.LimitLayout
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.LocationUtils
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MarketTalk01Activity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_tookeen_market01
    }

    override fun hideKeyboardEnable(): Boolean = false

    /**
     * Collects the places converted from POI search results and is handed whole to
     * marketTalk01Adapter; nothing here removes entries.
     */
    private val mapCollectionList = ArrayList<MapCollectionBean>()
    private val marketTalk01Adapter: MarketTalk01Adapter = MarketTalk01Adapter()
    /**
     * Backs the suggestion list in the overlay and is replaced on each successful input-tips
     * response.
     */
    private val inputtipsQueryAdapter: InputtipsQueryAdapter = InputtipsQueryAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("智慧扫楼")
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = marketTalk01Adapter

        // Both lists have pull-to-refresh and load-more turned off, so their content changes only
        // through the searches below.
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)

        findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = inputtipsQueryAdapter
    }

    override fun initData(bundle: Bundle?) {
        // This empty state stays on screen until a POI search yields at least one place, when
        // getGaoDeSearchQuery switches to content.
        AppCommon.showEmpty(
            this,
            findViewById(R.id.commonStatusView),
            R.drawable.public_empty,
            "请先定位后再获取数据~",
            "#9a9a9a",
        )

        getLocation()
    }

    override fun addListener() {
        findViewById<ShadowLayout>(R.id.market01TopSearchTv).singleClick {
            // The empty Bundle carries no keyword or coordinates, unlike the two item handlers.
            startActivity(MarketTalkActivity::class.java, Bundle())
        }

        inputtipsQueryAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                // Selected items are handled only when CheckDoubleUtils.isFastClick() returns
                // true.
                val item = inputtipsQueryAdapter.data[position]

                // Closes the overlay and keyboard before leaving, so the suggestions are not still
                // open when the user comes back.
                findViewById<FrameLayout>(R.id.layoutTitleCommon).visibility = View.GONE
                findViewById<LimitLayout>(R.id.layoutTitleCommonChild).visibility = View.GONE
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.marketTopInputSearch))

                val mBundle = Bundle()
                mBundle.putString("keyword", item.name)
                mBundle.putString("adCode", item.adcode)
                // A tip may have no point, and then only keyword and adCode are sent; adCode is
                // put even if it is null.
                if (item.point != null) {
                    mBundle.putDouble("latitude", item.point.latitude)
                    mBundle.putDouble("longitude", item.point.longitude)
                }
                startActivity(MarketTalkActivity::class.java, mBundle)
            }
        }

        marketTalk01Adapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                // Places from the nearby search always carry coordinates but no adCode.
                val item = marketTalk01Adapter.data[position]

                findViewById<FrameLayout>(R.id.layoutTitleCommon).visibility = View.GONE
                findViewById<LimitLayout>(R.id.layoutTitleCommonChild).visibility = View.GONE
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.marketTopInputSearch))

                val mBundle = Bundle()
                mBundle.putString("keyword", item.name)
                mBundle.putDouble("latitude", item.latitude)
                mBundle.putDouble("longitude", item.longitude)
                startActivity(MarketTalkActivity::class.java, mBundle)
            }
        }

        // A tap on the overlay background closes it and the keyboard, the same steps the item
        // handlers run.
        findViewById<FrameLayout>(R.id.layoutTitleCommon).singleClick {
            findViewById<FrameLayout>(R.id.layoutTitleCommon).visibility = View.GONE
            findViewById<LimitLayout>(R.id.layoutTitleCommonChild).visibility = View.GONE
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.marketTopInputSearch))
        }

        KeyboardUtils.registerSoftInputChangedListener(this) { height: Int ->
            if (height > 200) {
                findViewById<FrameLayout>(R.id.layoutTitleCommon).visibility = View.VISIBLE

                if (!inputtipsQueryAdapter.data.isNullOrEmpty()) {
                    findViewById<LimitLayout>(R.id.layoutTitleCommonChild).visibility = View.VISIBLE
                }
            }
        }

        findViewById<EditText>(R.id.marketTopInputSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit starts a new request with no debounce, so responses may arrive out of
                // order, and the last one to arrive wins.
                doGaoInputtipsQuery(s.toString())
            }
        })
    }

    /**
     * 定位
     */
    private fun getLocation() {
        // Reuses the cached location when present; otherwise the search waits for the location
        // callback.
        if (Common.aMapLocation != null) {
            this@MarketTalk01Activity.showLoadingBaseDialog()
            doGaoDeSearchQuery()
        } else {
            LocationUtils.getLocation(this, object : CallBackListener {
                // The callback result is ignored, because doGaoDeSearchQuery reads
                // Common.aMapLocation itself.
                override fun onListener(result: Any) {
                    this@MarketTalk01Activity.showLoadingBaseDialog()
                    doGaoDeSearchQuery()
                }
            })
        }
    }

    /**
     * 输入提示查询
     */
    private fun doGaoInputtipsQuery(newText: String) {
        // Clearing the box sends no request and leaves the previous suggestions in the adapter.
        if (newText.isEmpty()) {
            return
        }

        // The empty second argument gives no city, and with cityLimit off the tips may come from
        // anywhere.
        val inputQuery = InputtipsQuery(newText, "")
        inputQuery.cityLimit = false //不限制在当前城市

        val inputTips = Inputtips(this, inputQuery)
        inputTips.setInputtipsListener { list, i ->
            if (i == 1000 && list != null) {
                getGaoInputtipsQuery(list)
            }
        }
        inputTips.requestInputtipsAsyn()
    }

    private fun getGaoInputtipsQuery(tips: MutableList<Tip>) {
        if (tips.isEmpty()) {
            return
        }

        // Filtering goes through the iterator so that entries can be removed from the list in
        // place during the loop.
        val iterator = tips.iterator()
        while (iterator.hasNext()) {
            val poiItem = iterator.next()
            // A tip is removed only when both address and district are empty; for example, a tip
            // with no address but a district is kept.
            if (poiItem.address.isNullOrEmpty()) {
                if (poiItem.district.isNullOrEmpty()) {
                    iterator.remove()
                }
            }
        }

        // The panel is shown and the list is replaced even if filtering left no entries.
        findViewById<LimitLayout>(R.id.layoutTitleCommonChild).visibility = View.VISIBLE
        inputtipsQueryAdapter.setList(tips)
    }

    private fun doGaoDeSearchQuery() {
        //第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        val query = PoiSearchV2.Query(
            "",
            "产业园区|商务写字楼|工业大厦建筑物",
            Common.aMapLocation?.city
        )

        query.pageSize = 25// 设置每页最多返回多少条poi item
        query.pageNum = 1//设置查询页码

        query.showFields.setValue(-1)
        query.isDistanceSort = true//是否按照距离排序

        val poiSearch = PoiSearchV2(mContext, query)
        // The 5000-metre circle around the device is set only when a location exists; without it
        // the search covers only the city from the query, which is null too.
        Common.aMapLocation?.run {
            val point = LatLonPoint(this.latitude, this.longitude)
            poiSearch.bound = PoiSearchV2.SearchBound(point, 5000)//设置搜索区域(点)
        }
        poiSearch.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResultV2?, rCode: Int) {
                // The loading dialog is dismissed for every response, success or not, while
                // results are used only for code 1000.
                if (rCode == 1000 && result != null) {
                    getGaoDeSearchQuery(result)
                }

                this@MarketTalk01Activity.dismissLoadingDialog()
            }

            override fun onPoiItemSearched(item: PoiItemV2?, rCode: Int) {
            }
        })
        poiSearch.searchPOIAsyn()
    }

    private fun getGaoDeSearchQuery(result: PoiResultV2) {
        result.pois.forEach {
            // Takes the first number: "a;b" splits on ";" into "a". For "a,b" the ";" split gives
            // one element, so it is split again on "," and also gives "a". An empty string yields
            // "".
            var tels: List<String> = it.business.tel.split(";")
            if (tels.size == 1) {
                tels = it.business.tel.split(",")
            }
            mapCollectionList.add(
                MapCollectionBean(
                    tels[0],
                    it.title,
                    it.cityName + it.adName + it.snippet,
                    "",
                    it.latLonPoint.latitude,
                    it.latLonPoint.longitude
                )
            )
        }

        // With no places, the empty state from initData stays visible.
        if (mapCollectionList.isNotEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            marketTalk01Adapter.setList(mapCollectionList)
        }
    }

}
