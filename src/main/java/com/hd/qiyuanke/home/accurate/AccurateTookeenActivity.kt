/*
 * Collects business names, phone numbers and addresses for a keyword across a chosen area. It
 * pages through the AMap, Baidu and Tencent POI search SDKs one source after another and streams
 * the results into a list one row at a time. Two countdown managers drive it: the getMapData
 * ticker requests the next page of the active source only while ten or fewer collected rows still
 * wait to be shown, and the setAdapterData ticker moves one row per tick from mapCollectionList
 * into the adapter. Rows from every source pass through mapContinuousSet, which drops repeated
 * names, and the shared mapCity, cityCode and cityList fields let each source walk the same
 * sub-areas in turn. A search starts with startSearch, after showCity has chosen an area and
 * onEventBus has supplied a keyword, and ends in mapCollectEnd, which uploads the shown rows and
 * offers to open SourceRegulateActivity.
 */
package com.hd.qiyuanke.home.accurate

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.MapCCountDownManager
import com.gartetix.lib_base.utils.MapDataCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.CityListDialog
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.R
import com.hd.qiyuanke.SearchTypeHistoryActivity
import com.hd.qiyuanke.TenCentSearchUtils
import com.hd.qiyuanke.source.SourceRegulateActivity
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import it.gmariotti.recyclerview.itemanimator.SlideInOutRightItemAnimator
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 说明: 精准客源
 */
class AccurateTookeenActivity : BaseActivity() {

    /**
     * Public handle to the manager the lazy linearLayoutManager creates; setAdapterData reads it
     * to find the last visible row, and it stays null until initView first reads the lazy value.
     */
    var linearLayoutManagerTooKeen: LinearLayoutManager? = null
    /**
     * Last scroll state reported by the RecyclerView listener; setAdapterData only adjusts
     * scrolling while it equals SCROLL_STATE_IDLE, so rows added during a drag do not move the
     * list.
     */
    private var rvNewState = 0
    /**
     * One-shot timer created by startSearch to start the display ticker; onDestroy cancels it.
     */
    private var timer: Timer? = null

    /**
     * Taken from the selected bean's city and used only as the prefix of the Baidu city string.
     */
    private var mapCityTop: String? = ""
    /**
     * Name of the area being searched; the sources overwrite it as they walk cityList, and each
     * source's end handler resets it to cityList[0] so the next source starts from the first area.
     */
    private var mapCity = ""
    /**
     * Area id paired with mapCity, passed to the AMap and Tencent queries.
     */
    private var cityCode = ""
    var mapKeyword = ""
    private val client = OkHttpClient()
    /**
     * Location found by getDistrictData for the selected area and attached to AMap queries; null
     * until a geocode succeeds, and not cleared between searches.
     */
    private var latLonPoint: LatLonPoint? = null

    //高德地图
    private var mapGaoDePage = 1
    /**
     * True while AMap still has pages to fetch; getMapData turns to Baidu only once this is false.
     * mapBaiDuEnd and mapTenCentEnd carry the same meaning for their sources.
     */
    private var mapGaoDeEnd = false
    /**
     * Position in cityList of the area AMap is paging through.
     */
    private var mapGaoDeCityListIndex =0
    /**
     * Created on first use in doTenCentSearch and reused for every page.
     */
    private var tencentSearch: TencentSearch? = null

    private var mapGaoCity = ""

    //百度地图
    private var mapBaiDuPage = 0
    private var mapBaiDuEnd = false
    private var mapBaiDuCityListIndex = 0
    /**
     * Created once in doBaiDuSearch and destroyed in onDestroy.
     */
    private var mPoiSearch: PoiSearch? = null
    private var mapBaiDuCity = ""

    //腾讯地图
    private var mapTenCentPage = 1
    private var mapTenCentEnd = false
    private var mapTenCentCityListIndex = 0
    private var mapTenCentCity = ""

    private val collectionMapAdapter = CollectionMapAdapter()
    /**
     * Every accepted row in arrival order; the adapter receives them one at a time, so this list
     * runs ahead of the adapter by size minus mapCollectionListIndex rows.
     */
    private val mapCollectionList: MutableList<MapCollectionBean> = arrayListOf()

    //按名称去重集合
    private val mapContinuousSet = hashMapOf<String, MapCollectionBean>()
    /**
     * Index of the next row to hand to the adapter, which also counts the rows already shown;
     * getMapData compares it with mapContinuousSet.size to decide whether to fetch.
     */
    private var mapCollectionListIndex = 0

    /**
     * When true, each page's accepted names are joined and written to the log.
     */
    private var logShow = true

    /**
     * Sub-areas searched one after another; empty when a single district is selected, and then
     * each source searches only mapCity before it ends.
     */
    private var cityList = mutableListOf<AreaBean.CitiesBean>()
    /**
     * Provinces whose districts are listed directly under the province; showCity treats them as
     * their own city.
     */
    private val municipality =
        arrayOf("北京市", "天津市", "重庆市", "上海市")

    //获取LinearLayoutManager
    private val linearLayoutManager: LinearLayoutManager by lazy {
        // Assigning here also fills linearLayoutManagerTooKeen, which is how setAdapterData
        // reaches this manager.
        linearLayoutManagerTooKeen = LinearLayoutManager(this)
        linearLayoutManagerTooKeen!!.stackFromEnd = true
        linearLayoutManagerTooKeen!!.reverseLayout = true
        linearLayoutManagerTooKeen!!
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_tookeen_accurate
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both countdown singletons observe this activity's lifecycle; getMapData and
        // setAdapterData attach callbacks to them later.
        lifecycle.addObserver(MapCCountDownManager.getInstance())
        lifecycle.addObserver(MapDataCountDownManager.getInstance())

        findViewById<TitleView>(R.id.rxTitle).setTitle("精准客源")
        findViewById<TitleView>(R.id.rxTitle).setRightText("客源管理")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#000000"))
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        // The empty state stays until startSearch switches the status view to its content.
        AppCommon.showEmpty(
            this, findViewById<MultipleStatusView>(R.id.commonStatusView), R.drawable.home_img_02,
            "数据来源于高德地图、百度地图、腾讯地图、搜狗\n地图、谷歌地图、360地图、凯立德地图 \n7大地图数据全覆盖", "#7F7F7F"

        )

        val mAnimator = SlideInOutRightItemAnimator(findViewById<RecyclerView>(R.id.commonRv))
        mAnimator.addDuration = 100
        findViewById<RecyclerView>(R.id.commonRv).itemAnimator = mAnimator
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.commonRv).adapter = collectionMapAdapter
        // Only the scroll state is recorded; setAdapterData reads it on each display tick.
        findViewById<RecyclerView>(R.id.commonRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                rvNewState = newState
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            startActivity(SourceRegulateActivity::class.java)
        }
        findViewById<TextView>(R.id.accurateRegionTv).singleClick {
            showCity()
        }

        findViewById<TextView>(R.id.accurateSearch).singleClick {
            val bundle = Bundle()
            // The "type" value 1 matches the only event type that onEventBus accepts as a keyword.
            bundle.putInt("type", 1)
            bundle.putString("keyword", mapKeyword)
            startActivity(SearchTypeHistoryActivity::class.java, bundle)
        }

        findViewById<ShadowLayout>(R.id.startSearch).singleClick {
            startSearch()
        }

        // Pause cancels both the fetch and display countdowns. Continue restarts both through
        // getMapData and setAdapterData.
        findViewById<ShadowLayout>(R.id.accuratePause).singleClick {
            // The label text is the only pause state. "暂停检索" means the search is running, so a tap
            // pauses; "继续检索" means it is paused, so a tap resumes.
            when (findViewById<TextView>(R.id.accuratePauseTv).text) {
                "暂停检索" -> {
                    findViewById<TextView>(R.id.accuratePauseTv).text = "继续检索"
                    MapCCountDownManager.getInstance().cancelCallback()
                    MapCCountDownManager.getInstance().setCallback(
                        null
                    )
                    MapDataCountDownManager.getInstance().cancelCallback()
                    MapDataCountDownManager.getInstance().setCallback(
                        null
                    )
                    ToastUtils.showShort("已暂停检索数据")
                }
                "继续检索" -> {
                    findViewById<TextView>(R.id.accuratePauseTv).text = "暂停检索"
                    ToastUtils.showShort("已开始继续检索数据")
                    // Both methods cancel any earlier callback before starting a new one. The page
                    // counters and indexes kept their values, so fetching and display continue
                    // where they stopped.
                    getMapData()
                    setAdapterData()
                }
            }
        }

        findViewById<ShadowLayout>(R.id.accurateEnd).singleClick {
            endSearch()
        }
    }

    /**
     * Only the confirm button runs mapCollectEnd, which also uploads the rows shown so far.
     */
    fun endSearch() {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .asConfirm("提示", "确认要停止当前检索吗？", "取消", 0,
                "确定", R.color.color_themes, {
                    mapCollectEnd()
                }, null, false
            ).show()
    }

    fun startSearch() {
        if (mapCity.isEmpty()) {
            ToastUtils.showShort("请选择要检索的地区")
            return
        }
        if (mapKeyword.isEmpty()) {
            ToastUtils.showShort("请输入要检索的关键字")
            return
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前网络不可用，请检查网络是否连接")
            return
        }
        // A multi-area search always starts at the first sub-area, whatever showCity last left in
        // mapCity.
        if (cityList.isNotEmpty()) {
            mapCity = cityList[0].areaName
            cityCode = cityList[0].areaId
        }
        // These controls stay disabled until mapCollectEnd re-enables them, so the shared area and
        // keyword fields cannot change mid-search.
        findViewById<TextView>(R.id.accurateRegionTv).isEnabled = false
        findViewById<TextView>(R.id.accurateSearch).isEnabled = false
        findViewById<ShadowLayout>(R.id.startSearch).isEnabled = false

        mapCollectionListIndex = 0
        // Setting all three flags true marks every source as active; getMapData serves them in the
        // order AMap, Baidu, Tencent.
        mapGaoDeEnd = true
        mapGaoDeCityListIndex = 0
        mapBaiDuEnd = true
        mapBaiDuCityListIndex = 0
        mapTenCentEnd = true
        mapTenCentCityListIndex = 0

        findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
        // Both collections are cleared together, which keeps mapContinuousSet.size equal to
        // mapCollectionList.size; the fetch throttle in getMapData relies on that.
        mapCollectionList.clear()
        mapContinuousSet.clear()
        collectionMapAdapter.setList(mapCollectionList)
        findViewById<TextView>(R.id.accurateSearchTotal).text = 0.toString()

        // Each counter starts one below its first page because getMapData increments it before
        // every request: AMap and Tencent ask for page 1 first, Baidu for page 0.
        mapGaoDePage = 0
        mapBaiDuPage = -1
        mapTenCentPage = 0
        getMapData()
        // The display ticker starts once, 1000 ms after the fetch ticker, which gives the first
        // page time to arrive.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                setAdapterData()
            }
        }, 1000)
    }


    /**
     * 高德地图检索
     */
    private fun doGaoDeSearchQuery() {
        // Searches the keyword within cityCode at 25 results per page, biased toward latLonPoint
        // when getDistrictData found one.
        val query = PoiSearchV2.Query(mapKeyword, "", cityCode)
        query.pageSize = 25
        query.pageNum = mapGaoDePage
        if (latLonPoint != null) {
            query.location = latLonPoint
        }
        query.showFields.value = -1
        val poiSearchV2 = PoiSearchV2(mContext, query)
        poiSearchV2.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
            override fun onPoiSearched(pageResult: PoiResultV2, errorCode: Int) {
                // Only code 1000 is treated as a result page; any other code ends AMap for this
                // search, even partway through cityList.
                if (errorCode == 1000) {
                    getGaoDeSearchQuery(pageResult)
                } else {
                    getGaoDeEnd()
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItemV2, errorCode: Int) {
            }
        })
        poiSearchV2.searchPOIAsyn()


    }

    /**
     * Keeps a POI only if it has a phone. The tel string is split on ";" and, if that yields one
     * piece, on ","; only the first number is kept, so "111;222" and "111,222" both give "111". A
     * name already in mapContinuousSet, from any source, is skipped.
     */
    private fun getGaoDeSearchQuery(v: PoiResultV2) {
        val pois = v.pois
        val logPoi = StringBuffer()
        pois.forEach {
            val tel = it.business.tel
            if (!tel.isNullOrEmpty()) {
                var send = it.business.tel.split(";")
                //手机号码
                if (send.size <= 1) {
                    send = it.business.tel.split(",")
                }
                // City, district and snippet are joined with no separator.
                val address = it.cityName + it.adName + it.snippet
                val collect = MapCollectionBean(send[0], it.title, address)
                if (mapContinuousSet[it.title] == null) {
                    mapContinuousSet[it.title] = collect
                    mapCollectionList.add(collect)

                    if (logShow)
                        logPoi.append(
                            collect.name + "\n"
                        )
                }
            }
        }

        //判断当前页返回最后一个元素是否有id
        if (pois.size == 1) {
            if (pois[0].poiId.isNullOrEmpty()) {
                pois.clear()
            }
        }
        // If AMap ended while this request was in flight, its rows are still kept but the paging
        // state is left alone.
        if (!mapGaoDeEnd) {
            return
        }

        if (pois.isNotEmpty()) {
            if (logShow)
                LogUtils.d("高德地图检索：地区：" + mapCity + "  页数：" + mapGaoDePage + " \n " + logPoi)

        } else {
            // An empty page finishes the current area: the next cityList entry is taken with its
            // page reset to 0, which getMapData raises to 1. Past the last entry, or with no
            // cityList, AMap ends. Example: three sub-areas, index becomes 3, 2 >= 3 fails,
            // getGaoDeEnd.
            if (cityList.isNotEmpty()) {
                try {
                    mapGaoDeCityListIndex++
                    if (cityList.size - 1 >= mapGaoDeCityListIndex) {
                        mapCity = cityList[mapGaoDeCityListIndex].areaName
                        cityCode = cityList[mapGaoDeCityListIndex].areaId
                        mapGaoDePage = 0
                    } else {
                        getGaoDeEnd()
                    }
                } catch (e: Exception) {
                    getGaoDeEnd()
                }

            } else {
                getGaoDeEnd()
            }
        }
    }

    /**
     * 高德检索结束
     */
    private fun getGaoDeEnd() {
        // Clearing the flag hands control to Baidu on the next getMapData tick, and the reset to
        // cityList[0] makes Baidu start from the first area.
        mapGaoDeEnd = false
        if (cityList.isNotEmpty()) {
            mapCity = cityList[0].areaName
            cityCode = cityList[0].areaId
        }
    }


    private fun doBaiDuSearch() {
        // The search object is reused, and the listener is set again on each call, replacing the
        // previous one.
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance()
        }
        if (mPoiSearch != null) {
            mPoiSearch!!.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
                override fun onGetPoiResult(result: PoiResult) {
                    getBaiDuSearchQuery(result)
                }

                override fun onGetPoiDetailResult(p0: PoiDetailResult?) {
                }

                override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {

                }

                override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {

                }
            })
        }
        if (mPoiSearch != null) {
            // Baidu receives mapCityTop + mapCity as one city string, 20 results per page, with a
            // zero-based page number.
            mPoiSearch!!.searchInCity(
                PoiCitySearchOption()
                    .city(mapCityTop + mapCity)
                    .keyword(mapKeyword)
                    .pageNum(mapBaiDuPage)
                    .pageCapacity(20)
            )
        }
    }

    private fun getBaiDuSearchQuery(result: PoiResult) {
        // Any nonzero status ends Baidu for this search.
        if (result.status != 0) {
            getBaiDuEnd()
            return
        }
        if (result.status == 0) {
            var pois = result.allPoi

            // Pages that arrive after Baidu ended are dropped entirely, rows included.
            if (mapBaiDuEnd) {
                // An empty page moves to the next sub-area with the page reset to -1, so the next
                // tick requests page 0; with no cityList, or after the last entry, Baidu ends. No
                // page cap applies, so each area runs until it returns an empty page.
                if (pois.isNullOrEmpty()) {
                    if (cityList.isEmpty())
                        getBaiDuEnd()
                    if (cityList.isNotEmpty()) {
                        try {
                            mapBaiDuCityListIndex++
                            if (cityList.size - 1 >= mapBaiDuCityListIndex) {
                                mapCity = cityList[mapBaiDuCityListIndex].areaName
                                cityCode = cityList[mapBaiDuCityListIndex].areaId
                                mapBaiDuPage = -1
                            } else {
                                getBaiDuEnd()
                            }
                        } catch (e: Exception) {
                            getBaiDuEnd()
                        }
                    }
                }

                if (pois.isNullOrEmpty().not()) {
                    val logPoi = StringBuffer()
                    pois.forEach {
                        if (it.phoneNum.isNullOrEmpty().not()) {
                            // Baidu phone strings are split on "," first and ";" second, the
                            // reverse of AMap and Tencent; only the first number is kept.
                            var send = it.phoneNum.split(",")
                            if (send.size <= 1) {
                                send = it.phoneNum.split(";")
                            }
                            val collect = MapCollectionBean(send[0], it.name, it.address)
                            if (mapContinuousSet[it.name] == null) {
                                mapContinuousSet[it.name] = collect
                                mapCollectionList.add(collect)

                                if (logShow)
                                    logPoi.append(
                                        collect.name + "\n"
                                    )
                            }
                        }
                    }
                    if (logShow)
                        LogUtils.d("百度地图检索：地区：" + mapCity + "  页数：" + mapBaiDuPage + " \n " + logPoi)

                }
            }
        }
    }

    /**
     * 百度检索结束
     */
    private fun getBaiDuEnd() {
        // Hands control to Tencent and resets the area to cityList[0] for it.
        mapBaiDuEnd = false
        if (cityList.isNotEmpty()) {
            mapCity = cityList[0].areaName
            cityCode = cityList[0].areaId
        }
    }


    private fun doTenCentSearch() {
        if (tencentSearch == null) {
            tencentSearch = TencentSearch(mContext)
        }
        // Parameters come from TenCentSearchUtils with the keyword, area id and page; a failed
        // request ends Tencent.
        tencentSearch?.search(
            TenCentSearchUtils.getSearchParam(
                mapKeyword, cityCode, mapTenCentPage
            ), object : HttpResponseListener<BaseObject> {
                override fun onSuccess(arg0: Int, result: BaseObject) {
                    getTenCentSearchQuery(result as SearchResultObject)

                }

                override fun onFailure(arg0: Int, msg: String?, arg2: Throwable?) {
                    getTenCentEnd()
                }
            })
    }

    private fun getTenCentSearchQuery(result: SearchResultObject) {
        if (result.status != 0) {
            getTenCentEnd()
            return
        }
        if (result.status == 0) {
            var arr = result.data
            if (mapTenCentEnd) {
                // An empty page moves to the next area through getTenCentLimit.
                if (arr.isNullOrEmpty()) {
                    getTenCentLimit()
                    return
                }

                val logPoi = StringBuffer()
                arr.forEach {
                    if (it.tel.isNullOrEmpty().not()) {
                        var send = it.tel.split(";")
                        if (send.size <= 1) {
                            send = it.tel.split(",")
                        }
                        // Uses the same ";" then "," phone split and the same name dedup as AMap.
                        val collect = MapCollectionBean(send[0], it.title, it.address)
                        if (mapContinuousSet[it.title] == null) {
                            mapContinuousSet[it.title] = collect
                            mapCollectionList.add(collect)
                            if (logShow)
                                logPoi.append(
                                    collect.name + "\n"
                                )

                        }
                    }
                }

                if (logShow)
                    LogUtils.d("腾讯地图检索：地区：" + mapCity + "  页数：" + mapTenCentPage + " \n " + logPoi)

                // After page 20 the current area is dropped and the next one started, so each area
                // yields at most 20 pages.
                if (mapTenCentPage >= 20) {
                    getTenCentLimit()
                }
            }
        }
    }

    /**
     * Moves Tencent to the next cityList entry with page 0, which is requested as page 1 on the
     * next tick, or ends Tencent when cityList is empty or used up. Example: five sub-areas, index
     * becomes 5, 4 >= 5 fails, getTenCentEnd.
     */
    private fun getTenCentLimit() {
        if (cityList.isEmpty()) {
            getTenCentEnd()
            return
        }
        try {
            mapTenCentCityListIndex++
            if (cityList.size - 1 >= mapTenCentCityListIndex) {
                mapCity = cityList[mapTenCentCityListIndex].areaName
                cityCode = cityList[mapTenCentCityListIndex].areaId
                mapTenCentPage = 0
            } else {
                getTenCentEnd()
            }
        } catch (e: Exception) {
            getTenCentEnd()
        }
    }

    /**
     * 腾讯检索结束
     */
    private fun getTenCentEnd() {
        // Once this falls, all three flags are false, which is the condition setAdapterData waits
        // for before finishing.
        mapTenCentEnd = false
        if (cityList.isNotEmpty()) {
            mapCity = cityList[0].areaName
            cityCode = cityList[0].areaId
        }
    }


    /**
     * On each tick at most one request is issued, to the first source whose flag is still true,
     * and only while ten or fewer collected rows wait to be shown. Example: 40 names collected and
     * 28 shown leaves 12 pending, so no request; at 30 shown, 10 remain and the next page is
     * requested.
     */
    private fun getMapData() {
        MapDataCountDownManager.getInstance().cancelCallback()
        MapDataCountDownManager.getInstance().startCountDown(
        ).setCallback(object : MapDataCountDownManager.callback {
            override fun onNext(num: Long) {
                if (mapContinuousSet.size - mapCollectionListIndex <= 10) {
                    if (mapGaoDeEnd) {
                        // The page counter rises before the request, so it always holds the page
                        // last requested, which the logs print.
                        mapGaoDePage++
                        doGaoDeSearchQuery()
                    } else if (mapBaiDuEnd) {
                        mapBaiDuPage++
                        doBaiDuSearch()
                    } else if (mapTenCentEnd) {
                        mapTenCentPage++
                        doTenCentSearch()
                    }
                }
            }

            override fun onComplete() {

            }

        })
    }


    /**
     * Each tick moves the row at mapCollectionListIndex into the adapter and updates the total. A
     * tick that finds no row waits for more, unless all three sources are done, in which case
     * collection finishes.
     */
    fun setAdapterData() {
        MapCCountDownManager.getInstance().cancelCallback()
        MapCCountDownManager.getInstance().startCountDown(
        ).setCallback(object : MapCCountDownManager.callback {
            override fun onNext(num: Long) {
                val mapCollection = mapCollectionList.getOrNull(mapCollectionListIndex)
                if (mapCollection != null) {
                    // The bottom layout appears with the first shown row; mapCollectEnd hides it
                    // again.
                    if (findViewById<LinearLayout>(R.id.accurateBottomLayout).visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.accurateBottomLayout).visibility =
                            View.VISIBLE
                    }
                    collectionMapAdapter.addData(mapCollection)
                    val poisSize = collectionMapAdapter.data.size
                    // Scrolling changes only while the list is idle. If the last visible position
                    // is within one of the newest row, the list jumps to that row; otherwise it
                    // shifts by 40 dp. Example: with 12 rows, last visible 10 passes 10 >= 10 and
                    // scrolls to 11; last visible 6 only shifts.
                    if (rvNewState == RecyclerView.SCROLL_STATE_IDLE) {

                        val mapListFoot =
                            linearLayoutManagerTooKeen?.findLastVisibleItemPosition() ?: 0
                        if (mapListFoot >= poisSize - 2) {
                            findViewById<RecyclerView>(R.id.commonRv).scrollToPosition(poisSize - 1)
                        } else {
                            findViewById<RecyclerView>(R.id.commonRv).scrollBy(0, SizeUtils.dp2px(-40f))
                        }

                    }


                    mapCollectionListIndex++
                    findViewById<TextView>(R.id.accurateSearchTotal).text = poisSize.toString()
                } else {
                    // This branch runs only when no row is pending, so finishing also needs every
                    // collected row to be shown first.
                    if (!mapGaoDeEnd && !mapBaiDuEnd && !mapTenCentEnd) {
                        ToastUtils.showShort("地图数据采集结束")
                        mapCollectEnd()
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * Stops both tickers, restores the controls, flags and bottom layout, then uploads.
     */
    private fun mapCollectEnd() {
        MapDataCountDownManager.getInstance().cancelCallback()
        MapCCountDownManager.getInstance().cancelCallback()
        findViewById<TextView>(R.id.accurateRegionTv).isEnabled = true
        findViewById<TextView>(R.id.accurateSearch).isEnabled = true
        findViewById<ShadowLayout>(R.id.startSearch).isEnabled = true

        mapCollectionListIndex = 0
        mapGaoDeEnd = false
        mapBaiDuEnd = false
        mapTenCentEnd = false
        findViewById<LinearLayout>(R.id.accurateBottomLayout).visibility = View.GONE
        findViewById<TextView>(R.id.accuratePauseTv).text = "暂停检索"
        postSearchAdd()
    }

    /**
     * Builds the upload from the adapter's contents, so only rows already shown are sent; nothing
     * is sent when none were shown. Each row becomes [name, phone, address, 1-based position], and
     * the row list is sent as JSON.
     */
    private fun postSearchAdd() {
        val data = collectionMapAdapter.data
        if (data.isNullOrEmpty()) return

        val map = HashMap<String?, Any?>()
        // After a multi-area search, mapCity here is cityList[0], because each source's end
        // handler resets it.
        map["keywords"] = "$mapKeyword | $mapCity"
        map["type"] = 2
        map["number"] = collectionMapAdapter.data.size

        val data1 = arrayListOf<MutableList<String?>>()
        data.forEachIndexed { index, mapCollectionBean ->
            val mutableListOf = mutableListOf<String?>()
            mutableListOf.add(mapCollectionBean.name)
            mutableListOf.add(mapCollectionBean.phone)
            mutableListOf.add(mapCollectionBean.address)
            mutableListOf.add((index + 1).toString())
            data1.add(mutableListOf)
        }
        map["data"] = GsonUtils.toJson(data1)
        postSearchAdd(map)
    }
    private fun postSearchAdd(params: Map<String?, Any?>) {
        RetrofitManager.service.postSearchAdd(
            params
        ).compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                 postSearchAdd(result)
                }

                // On failure the server message is shown as a toast.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * The Boolean from the server is not examined; any successful response opens the prompt.
     */
    fun postSearchAdd(result: Boolean) {
        dismissLoadingDialog()
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm("提示", "信息采集结束，是否跳转到客源管理查看刚才采集的数据",
                "取消", 0, "确定", R.color.color_themes, {
                    startActivity(SourceRegulateActivity::class.java)
                }, null, false
            ).show()
    }


    /**
     * Applies the area picked in CityListDialog and rebuilds cityList: a whole province gives its
     * cities, a city gives its districts, and a district gives nothing. Each rebuild points
     * mapCity and cityCode at the first entry.
     */
    fun showCity() {
        XPopup.Builder(this)
            .atView(findViewById<TextView>(R.id.accurateRegionTv))
            .asCustom(CityListDialog(this, object : CallBackListener {
                override fun onListener(result: Any) {
                    val bean = result as CitySelectBean
                    findViewById<TextView>(R.id.accurateRegionTv).text = bean.content
                    mapCity = bean.content
                    mapCityTop = bean.city
                    cityCode = bean.areaId
                    // cityList is cleared on every pick, so choosing a single district leaves it
                    // empty.
                    cityList.clear()

                    // When one of the four listed provinces is picked without a district, it is
                    // treated as its own city so that its districts are listed next. mapCityTop
                    // was read before this change and keeps the bean's original city.
                    if (!bean.isCounties) {
                        municipality.forEach {
                            if (it == bean.province) {
                                bean.city = it
                                bean.counties = ""
                                return@forEach
                            }
                        }
                    }


                    if (bean.city.isNullOrEmpty()) {
                        if (bean.counties.isNullOrEmpty()) {
                            val province =
                                Common.getProvinceListAddress().find { it.areaName == bean.province }
                            province?.let {
                                cityList.addAll(it.cities)
                            }
                            if (cityList.isNotEmpty()) {
                                mapCity = cityList[0].areaName
                                cityCode = cityList[0].areaId
                            }

                        }
                    }

                    if (!bean.city.isNullOrEmpty()) {
                        if (bean.counties.isNullOrEmpty()) {
                            val province =
                                Common.getProvinceListAddress().find { it.areaName == bean.province }

                            province?.let {
                                val city = it.cities.find { cities -> cities.areaName == bean.city }
                                city?.let {
                                    // Districts are copied into CitiesBean objects so the sources
                                    // can walk them the same way they walk cities.
                                    it.counties.forEach { counties ->
                                        val cities = AreaBean.CitiesBean()
                                        cities.areaName = counties.areaName
                                        cities.areaId = counties.areaId
                                        cityList.add(cities)
                                    }
                                }
                            }
                            if (cityList.isNotEmpty()) {
                                mapCity = cityList[0].areaName
                                cityCode = cityList[0].areaId
                            }

                        }
                    }

                    // Geocodes the first area, or the single district, to set latLonPoint for
                    // AMap, with bean.areaId passed as the city code.
                    getDistrictData(mapCity, bean.areaId)
                }
            })).show()


    }


    private fun getDistrictData(keywords: String, citycode: String) {
        val geocodeSearch = GeocodeSearch(mContext)
        val query = GeocodeQuery(keywords, citycode)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(p0: RegeocodeResult, p1: Int) {

            }

            override fun onGeocodeSearched(regeocodeResult: GeocodeResult, resultID: Int) {
                // Only code 1000 with a non-empty list updates latLonPoint, using the first match;
                // otherwise the earlier value stays.
                if (resultID == 1000) {
                    val addrs = regeocodeResult.geocodeAddressList
                    if (addrs.isNullOrEmpty().not()) {
                        val regeocodeAddress = addrs!![0]
                        latLonPoint = regeocodeAddress.latLonPoint
                    }
                }
            }
        })

        geocodeSearch.getFromLocationNameAsyn(query)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: InputDataEvent) {
        // Other event types are ignored.
        if (event.type == 1) {
            mapKeyword = event.data.toString()
            findViewById<TextView>(R.id.accurateSearch).text = mapKeyword
        }
    }

    /**
     * Clearing the flags means a getMapData tick that still fires issues no further requests.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        mPoiSearch?.destroy()
        mapGaoDeEnd = false
        mapBaiDuEnd = false
        mapTenCentEnd = false
    }
}
