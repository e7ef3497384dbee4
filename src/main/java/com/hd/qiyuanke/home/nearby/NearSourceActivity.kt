/*
 * Collects nearby businesses that have phone numbers by paging keyword searches from the AMap,
 * Baidu and Tencent POI services around a point on an AMap view, then feeds them one at a time
 * into a list and onto the map. The centre point comes from the device location, from a chosen
 * region geocoded by name, or from wherever the user pans the map, and each change also derives
 * the Baidu-coordinate and Tencent-coordinate copies that those two searches need. startSearch
 * resets the counters and starts a repeating timer that takes turns among the three providers,
 * while their callbacks append deduplicated entries to one shared list. A countdown callback
 * reveals that list item by item. After three consecutive ticks with nothing new, or when the user
 * stops, mapCollectEnd unlocks the controls and uploads the revealed rows.
 */
package com.hd.qiyuanke.home.nearby

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.utils.CoordinateConverter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.MapNCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.CityListDialog
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.LocationUtils
import com.hd.qiyuanke.R
import com.hd.qiyuanke.RadiusBean
import com.hd.qiyuanke.RadiusDialog
import com.hd.qiyuanke.TenCentBean
import com.hd.qiyuanke.TenCentSearchUtils
import com.hd.qiyuanke.SearchTypeHistoryActivity
import com.hd.qiyuanke.home.accurate.CollectionMapAdapter
import com.hd.qiyuanke.source.SourceRegulateActivity
import com.lxj.xpopup.XPopup
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import it.gmariotti.recyclerview.itemanimator.SlideInOutRightItemAnimator
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_tookeen_nearby.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * State lives in plain fields shared by the UI thread, java.util.Timer threads and SDK callbacks.
 * The three *End flags are true while a provider still has pages to fetch.
 */
class NearSourceActivity : BaseActivity() {

    /**
     * Marker options for every AMap result shown so far, kept so cameraMarkersAll can draw them
     * again after addCircle clears the map.
     */
    private val options = ArrayList<MarkerOptions>()
    /**
     * Search radius in metres. showRadiusDialog sets it to (position + 1) * 1000, so the third
     * entry (position 2) gives 3000.
     */
    private var radius = 1000
    /**
     * Region name sent to the AMap and Tencent searches, and startSearch refuses to run while it
     * is empty. It is set by reverse geocoding or by the city dialog.
     */
    private var mapCity = ""
    /**
     * Keyword for all three searches, filled by an InputDataEvent of type 4 after the
     * search-history screen is opened with that same type.
     */
    var mapKeyword = ""
    private var tencentSearch: TencentSearch? = null
    private val client = OkHttpClient()
    /**
     * Search centre in Tencent coordinates, produced by getTenCentLatLng. It stays null until that
     * web call succeeds.
     */
    private var tenCentDesLatLng: com.tencent.tencentmap.mapsdk.maps.model.LatLng? = null
    /**
     * Search centre in Baidu coordinates. doBaiDuSearch dereferences it with !!, so a camera move
     * or a region pick must set it before a search reaches Baidu.
     */
    private var baiDesDuLatLng: com.baidu.mapapi.model.LatLng? = null
    /**
     * Current search centre in AMap coordinates. It is the source for the Baidu and Tencent
     * conversions and for the AMap search bound.
     */
    private var latLonPoint: LatLonPoint? = null
    private lateinit var geoCoderSearch: GeocodeSearch
    /**
     * Default zoom for cameraMove. A camera move that only changes the zoom records the new value
     * here and skips the redraw.
     */
    private var mapZoom = 13.9f
    /**
     * Last camera target seen by onCameraChangeFinish, compared with each new target to detect a
     * real pan.
     */
    private var latLng = LatLng(0.0, 0.0)
    /**
     * Page counters are incremented before each request. Baidu's first request therefore asks for
     * page 0, while AMap and Tencent start at page 1.
     */
    private var mapBaiDuPage = -1
    private var mapGaoDePage = 0
    private var mapTenCentPage = 0
    /**
     * True while a provider may still return pages. A failure code, an error status or an empty
     * page sets it to false.
     */
    private var mapGaoDeEnd = false
    private var mapBaiDuEnd = false
    private var mapTenCentEnd = false
    private lateinit var mPoiSearch: PoiSearch
    private var timer: Timer? = null
    /**
     * Index of the next entry in mapCollectionList that setAdapterData will reveal.
     */
    private var mapCollectionListIndex = 0
    private var mapTimer: Timer? = null
    var linearLayoutManagerTooKeen: LinearLayoutManager? = null
    /**
     * Reversed layout that stacks from the end, so the newest entry sits at the top. The instance
     * is also kept in linearLayoutManagerTooKeen so setAdapterData can read the last visible
     * position.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        linearLayoutManagerTooKeen = LinearLayoutManager(this)
        (linearLayoutManagerTooKeen as LinearLayoutManager).stackFromEnd = true
        (linearLayoutManagerTooKeen as LinearLayoutManager).reverseLayout = true
        linearLayoutManagerTooKeen as LinearLayoutManager
    }
    private val collectionMapAdapter = CollectionMapAdapter()
    private val mapCollectionList = mutableListOf<MapCollectionBean>()
    /**
     * Keyed by place title or name across all providers. The first provider to return a name wins,
     * and later entries with the same name are dropped even when their phones differ.
     */
    private val mapContinuousSet = mutableMapOf<String, MapCollectionBean>()//用于去重
    /**
     * Latest RecyclerView scroll state. Auto-scrolling happens only while it is idle.
     */
    private var rvNewState = 0
    /**
     * Counts consecutive countdown ticks that found no new entry.
     */
    private var countDownCount = 0

    private var cityType = 3//1-省，2-市，3-区

    override fun getLayoutId(): Int = R.layout.activity_tookeen_nearby

    /**
     * The screen starts on the empty view. Tracking the scroll state lets the reveal step avoid
     * moving the list while the user drags it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("附近客源")
        rxTitle.setRightText("客源管理")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#000000"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))
        nearbyMultipleStatus.showEmpty()
        val animator = SlideInOutRightItemAnimator(nearbyRecycler)
        animator.setAddDuration(100)
        nearbyRecycler.itemAnimator = animator
        nearbyRecycler.layoutManager = linearLayoutManager
        nearbyRecycler.adapter = collectionMapAdapter
        nearbyRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                rvNewState = newState
            }
        })
    }

    /**
     * Only the device location is requested here. Searching waits until the user presses start.
     */
    override fun initData(bundle: Bundle?) {
        getCurrentLocation()
    }

    override fun addListener() {
        rxTitle.setRightOnClickListener {
            startActivity(SourceRegulateActivity::class.java)
        }
        nearbyRegion.singleClick {
            showCity()
        }
        nearbyKm.singleClick {
            showRadiusDialog()
        }
        // Type 4 ties the history screen to onEventBus, which only takes the keyword from
        // InputDataEvent of that type.
        nearbySearch.singleClick {
            val bundle = Bundle()
            bundle.putInt("type", 4)
            bundle.putString("keyword", mapKeyword)
            startActivity(SearchTypeHistoryActivity::class.java, bundle)
        }
        startSearch.singleClick {
            startSearch()
        }
        // Asks for confirmation before calling mapCollectEnd, which also uploads whatever has been
        // revealed so far.
        nearbyStop.singleClick {
            XPopup.Builder(getMContext())
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "提示",
                    "确认要停止当前检索吗？",
                    "取消",
                    0,
                    "确定",
                    R.color.color_themes, {
                        mapCollectEnd()
                    }, null, false
                )
                .show()
        }
    }

    /**
     * Checks region, keyword and network first, then locks map gestures and the filter controls so
     * the centre, radius and keyword stay fixed while requests run. All three provider flags are
     * set to true, and every counter, page and list is reset before getMapData starts, because the
     * first timer tick reads them.
     */
    internal fun startSearch() {
        options.clear()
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
        nearbyMapView.map.uiSettings.setAllGesturesEnabled(false)
        nearbyRegion.isEnabled = false
        nearbyKm.isEnabled = false
        nearbySearch.isEnabled = false
        startSearch.isEnabled = false
        mapCollectionListIndex = 0
        mapGaoDeEnd = true
        mapBaiDuEnd = true
        mapTenCentEnd = true
        nearbyMultipleStatus.showContent()
        countDownCount = 0
        // Removes old markers and circles. addCircle below clears the map again and draws the
        // radius ring at the last camera target.
        nearbyMapView.map.clear()
        mapCollectionList.clear()
        mapContinuousSet.clear()
        collectionMapAdapter.setList(mapCollectionList)
        nearbyTotalInfo.text = "0"
        mapGaoDeCount = 0
        mapBaiDuCount = 0
        mapTenCentCount = 0
        nearbyBDuTv.text = "共${mapBaiDuCount}条"
        nearbyGDeTv.text = "共${mapGaoDeCount}条"
        nearbyTXunTv.text = "共${mapTenCentCount}条"
        mapGaoDePage = 0
        // Starts at -1 so the first increment asks Baidu for page 0.
        mapBaiDuPage = -1
        mapTenCentPage = 0
        // The rotation always begins with AMap.
        mapType = 1
        addCircle(latLng.latitude, latLng.longitude, radius.toDouble()) //添加蓝色圆圈
        getMapData()
    }

    private var mapGaoDeCount = 0//输出的数量
    private var mapBaiDuCount = 0//输出的数量
    private var mapTenCentCount = 0//输出的数量
    private var mapType = 1
    /**
     * Uses two timers. A repeating one fires after 100 ms and then every 500 ms, sending at most
     * one request per tick. A one-shot timer fires after 1000 ms and starts the reveal countdown.
     * On each tick, mapType picks AMap, Baidu or Tencent in that order, and a provider is asked
     * only while its flag is true.
     */
    private fun getMapData() {
        //轮流请求高德、百度、腾讯的下一页数据
        mapTimer = Timer()
        mapTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (mapType == 1 && mapGaoDeEnd) {
                    mapGaoDePage += 1
                    doGaoDeSearchQuery()
                } else if (mapType == 2 && mapBaiDuEnd) {
                    mapBaiDuPage += 1
                    doBaiDuSearch()
                } else if (mapType == 3 && mapTenCentEnd) {
                    // Tencent paging stops at 20 pages. Reaching the cap marks Tencent as ended
                    // without sending another request.
                    if (mapTenCentPage < 20) {
                        mapTenCentPage += 1
                        doTenCentSearch()
                    } else {
                        mapTenCentEnd = false
                    }
                } else {
                    // Reached when the provider whose turn it is has ended. A request is sent here
                    // only if exactly one provider is still active, so a lone remaining source is
                    // polled on every tick. Example: mapType 2 with Baidu ended while AMap and
                    // Tencent are active matches no branch, so nothing is sent and the next tick
                    // goes to Tencent.
                    if (mapGaoDeEnd && !mapBaiDuEnd && !mapTenCentEnd) {
                        mapGaoDePage += 1
                        doGaoDeSearchQuery()
                    } else if (!mapGaoDeEnd && mapBaiDuEnd && !mapTenCentEnd) {
                        mapBaiDuPage += 1
                        doBaiDuSearch()
                    } else if (!mapGaoDeEnd && !mapBaiDuEnd && mapTenCentEnd) {
                        if (mapTenCentPage < 20) {
                            mapTenCentPage += 1
                            doTenCentSearch()
                        } else {
                            mapTenCentEnd = false
                        }
                    }
                }
                // The turn advances whether or not a request was made, wrapping from 3 back to 1.
                mapType += 1
                if (mapType > 3) {
                    mapType = 1
                }
            }
        }, 100, 500)
        // Waits one second after the first request so the first responses can arrive before
        // revealing begins.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                setAdapterData()
            }
        }, 1000)
    }

    /**
     * Runs a keyword search within mapCity, 25 results per page, bounded to a circle of radius
     * metres around latLonPoint. Only result code 1000 is parsed, and any other code ends AMap
     * paging.
     */
    private fun doGaoDeSearchQuery() {
        val query = PoiSearchV2.Query(mapKeyword, "", mapCity)
        query.pageSize = 25
        query.pageNum = mapGaoDePage
        query.showFields.value = -1
        val poiSearch = PoiSearchV2(getMContext(), query)
        poiSearch.bound = PoiSearchV2.SearchBound(latLonPoint, radius)
        poiSearch.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResultV2, rCode: Int) {
                if (rCode == 1000) {
                    getGaoDeSearchQuery(poiResult)
                } else {
                    mapGaoDeEnd = false
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItemV2, p1: Int) {

            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * Keeps only POIs with a telephone. When several numbers are joined by ';', only the first is
     * kept, so "a;b" becomes "a". The address is built from city, district and snippet. A missing
     * or empty page ends AMap paging.
     */
    private fun getGaoDeSearchQuery(poiResult: PoiResultV2?) {
        poiResult?.let { result ->
            val searchPoiItems = result.pois
            if (searchPoiItems == null || searchPoiItems.count() == 0) {
                mapGaoDeEnd = false
                return
            }
            for (item in searchPoiItems) {
                val tel = item.business.tel
                if (!tel.isNullOrEmpty()) {
                    val phone = tel.split(";")[0]
                    val address = "${item.cityName}${item.adName}${item.snippet}"
                    val mapCollectionInfo =
                        MapCollectionBean(
                            phone,
                            item.title,
                            address,
                            "gaode",
                            item.latLonPoint.latitude,
                            item.latLonPoint.longitude
                        )
                    if (mapContinuousSet[item.title] == null) {
                        mapContinuousSet[item.title] = mapCollectionInfo
                        mapCollectionList.add(mapCollectionInfo)
                    }
                }
            }
        }
    }

    /**
     * The PoiSearch is created once and reused, with a new listener set on each call. The request
     * is a radius-limited nearby search around baiDesDuLatLng, 20 results per page.
     */
    private fun doBaiDuSearch() {
        if (!this::mPoiSearch.isInitialized) {
            mPoiSearch = PoiSearch.newInstance()
        }
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: PoiResult) {
                getBaiDuSearchQuery(poiResult)
            }

            override fun onGetPoiDetailResult(p0: PoiDetailResult?) {

            }

            override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {

            }

            override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {

            }
        })
        mPoiSearch.searchNearby(
            PoiNearbySearchOption()
                .location(
                    com.baidu.mapapi.model.LatLng(
                        baiDesDuLatLng!!.latitude,
                        baiDesDuLatLng!!.longitude
                    )
                )
                .keyword(
                    mapKeyword
                )
                .pageNum(
                    mapBaiDuPage
                )
                .pageCapacity(20)
                .radius(radius).radiusLimit(true)
        )
    }

    /**
     * A status other than 0, or an empty page, ends Baidu paging. Entries without phoneNum are
     * skipped, and comma-separated numbers keep only the first one.
     */
    private fun getBaiDuSearchQuery(poiResult: PoiResult?) {
        poiResult?.let {
            if (poiResult.status != 0) {
                mapBaiDuEnd = false
                return
            }
            val searchPoiItems = poiResult.allPoi
            if (searchPoiItems == null || searchPoiItems.isEmpty()) {
                mapBaiDuEnd = false
                return
            }
            for (item in searchPoiItems) {
                val phoneNum = item.phoneNum
                if (phoneNum == null || phoneNum.isEmpty()) {
                    continue
                }
                val phone = phoneNum.split(",")[0]
                val mapCollectionInfo =
                    MapCollectionBean(
                        phone,
                        item.name,
                        item.address,
                        "baidu",
                        item.location.latitude,
                        item.location.longitude
                    )
                if (mapContinuousSet[item.name] == null) {
                    mapContinuousSet[item.name] = mapCollectionInfo
                    mapCollectionList.add(mapCollectionInfo)
                }
            }
        }
    }

    /**
     * The TencentSearch client is built on first use and reused. TenCentSearchUtils builds the
     * parameters from the keyword, the region, the current page, the converted Tencent centre and
     * the radius. The success body is cast to SearchResultObject.
     */
    private fun doTenCentSearch() {
        if (tencentSearch == null) {
            tencentSearch = TencentSearch(getMContext())
        }
        tencentSearch?.search(
            TenCentSearchUtils.getSearchNearbyParam(
                mapKeyword,
                mapCity,
                mapTenCentPage,
                tenCentDesLatLng,
                radius
            ), object : HttpResponseListener<BaseObject> {
                override fun onSuccess(p0: Int, p1: BaseObject) {
                    val result = p1 as SearchResultObject
                    getTenCentSearchQuery(result)
                }

                override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {

                }
            }
        )
    }

    /**
     * A nonzero status or empty data ends Tencent paging. Otherwise, entries with a non-empty tel
     * are added, keeping only the first ';'-separated number, under the same name-based dedup as
     * the other providers.
     */
    private fun getTenCentSearchQuery(result: SearchResultObject) {
        result.let {
            val dataObject = it.status
            if (dataObject != 0) {
                mapTenCentEnd = false
                return
            }
            if (it.status == 0) {
                val data = it.data
                if (data == null || data.isEmpty()) {
                    mapTenCentEnd = false
                    return
                }
                for (item: SearchResultObject.SearchResultData in data) {
                    val tel = item.tel
                    tel?.let {
                        if (it.isNotEmpty()) {
                            val phone = it.split(";")[0]
                            val mapCollectionInfo =
                                MapCollectionBean(
                                    phone,
                                    item.title,
                                    item.address,
                                    "tenCent",
                                    item.latLng.latitude,
                                    item.latLng.longitude
                                )
                            if (mapContinuousSet[item.title] == null) {
                                mapContinuousSet[item.title] = mapCollectionInfo
                                mapCollectionList.add(mapCollectionInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each countdown tick reveals at most one entry from mapCollectionList, which the search
     * callbacks fill in bursts. Per-source counters update the three labels, and only AMap entries
     * get a map marker. The stop button becomes usable once the first entry appears.
     */
    private fun setAdapterData() {
        MapNCountDownManager.getInstance().cancelCallback()
        MapNCountDownManager.getInstance()
            .startCountDown().setCallback(object : MapNCountDownManager.callback {
                override fun onNext(t: Long) {
                    val item = mapCollectionList.getOrNull(mapCollectionListIndex)
                    if (item != null) {
                        when (item.mapType) {
                            "gaode" -> {
                                cameraMarkers(item.latitude, item.longitude)
                                mapGaoDeCount += 1
                                nearbyGDeTv.text = "共${mapGaoDeCount}条"
                            }
                            "baidu" -> {
                                mapBaiDuCount += 1
                                nearbyBDuTv.text = "共${mapBaiDuCount}条"
                            }
                            "tenCent" -> {
                                mapTenCentCount += 1
                                nearbyTXunTv.text = "共${mapTenCentCount}条"
                            }
                        }
                        nearbyStop.isEnabled = true
                        nearbyStop.setLayoutBackground(Color.parseColor("#3475FC"))
                        collectionMapAdapter.addData(item)
                        val size = collectionMapAdapter.data.size
                        // While the list is idle, it follows the new entry if the user is at or
                        // near the newest end; otherwise it shifts by 40 dp so the current rows
                        // stay in view. With size 10 and last visible position 8, the check 8 >= 8
                        // holds, so the list scrolls to position 9.
                        if (rvNewState == RecyclerView.SCROLL_STATE_IDLE) {
                            //最后一条可见位置
                            val lastVisibleItemPosition =
                                linearLayoutManagerTooKeen?.findLastVisibleItemPosition()
                                    ?: 0
                            if (lastVisibleItemPosition >= size - 2) {
                                nearbyRecycler.scrollToPosition(size - 1)
                            } else {
                                nearbyRecycler.scrollBy(0, SizeUtils.dp2px(-40f))
                            }
                        }
                        // The index moves only when an entry was shown, so a result that arrives
                        // late is still picked up on a later tick.
                        mapCollectionListIndex += 1
                        countDownCount = 0
                        nearbyTotalInfo.text = size.toString()
                    } else {
                        // countDownCount is reset whenever an item is shown, so it counts only
                        // consecutive empty ticks. The third empty tick in a row ends
                        // collection.
                        countDownCount++
                        if (countDownCount == 3) {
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
     * Undoes startSearch's locks, stops the request timer and the reveal callback, and clears the
     * provider flags. It then greys out the stop button and uploads the revealed rows.
     */
    internal fun mapCollectEnd() {
        nearbyMapView.map.uiSettings.setAllGesturesEnabled(true)
        mapTimer?.cancel()
        MapNCountDownManager.getInstance().cancelCallback()
        nearbyRegion.isEnabled = true
        nearbyKm.isEnabled = true
        nearbySearch.isEnabled = true
        startSearch.isEnabled = true
        mapCollectionListIndex = 0
        mapGaoDeEnd = false
        mapBaiDuEnd = false
        mapTenCentEnd = false
        nearbyStop.setLayoutBackground(Color.parseColor("#999999"))
        nearbyStop.isEnabled = false
        postSearchAdd()
    }

    /**
     * Uploads only what the adapter shows, and sends nothing when the adapter is empty. Each row
     * is a list of name, phone, address and its 1-based position, serialised to JSON, so two rows
     * become [[name, phone, address, "1"], [..., "2"]]. keywords joins keyword and region as
     * "keyword | region".
     */
    private fun postSearchAdd() {
        val data = collectionMapAdapter.data
        if (data == null || data.isEmpty()) {
            return
        }
        val paramMap = mutableMapOf<String?, Any?>()
        paramMap["keywords"] = "${mapKeyword} | ${mapCity}"
        paramMap["type"] = 3
        paramMap["number"] = collectionMapAdapter.data.size
        val dataList = mutableListOf<Any>()
        data.forEachIndexed { index, item ->
            val itemMap = mutableListOf<String>()
            itemMap.add(item.name)
            itemMap.add(item.phone)
            itemMap.add(item.address)
            itemMap.add((index + 1).toString())
            dataList.add(itemMap)
        }
        paramMap["data"] = GsonUtils.toJson(dataList)
        postSearchAdd(paramMap)
    }

    /**
     * Sends the parameter map through RetrofitManager, bound to the activity's destroy event.
     * Success goes to the Boolean overload, and failure shows the message as a toast.
     */
    private fun postSearchAdd(params: MutableMap<String?, Any?>) {
        RetrofitManager.service.postSearchAdd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(t: Boolean) {
                    postSearchAdd(t)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * The Boolean is not read. Any successful reply offers a jump to the source management screen.
     */
    fun postSearchAdd(t: Boolean) {
        dismissLoadingDialog()
        XPopup.Builder(getMContext())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示",
                "信息采集结束，是否跳转到客源管理查看刚才采集的数据",
                "取消",
                0,
                "确定",
                R.color.color_themes, {
                    startActivity(SourceRegulateActivity::class.java)
                }, null, false
            )
            .show()
    }

    /**
     * position is zero-based, so position 0 means 1000 m. The zoom is looked up in
     * AppCommon.getMapZooms by the displayed label and falls back to 13.9. With no centre yet,
     * only the label and radius change.
     */
    private fun showRadiusDialog() {
        XPopup.Builder(this)
            .atView(nearbyKm)
            .isAtViewBottom(true)
            .asCustom(RadiusDialog(this, object : CallBackListener {
                override fun onListener(data: Any) {
                    val radiusBean = data as RadiusBean
                    val radiusInteger = radiusBean.position + 1
                    nearbyKmTv.text = radiusBean.content
                    radius = radiusInteger * 1000
                    latLonPoint?.let {
                        mapZoom =
                            AppCommon.getMapZooms()[radiusBean.content] ?: 13.9f
                        cameraMove(
                            it.latitude, it.longitude, mapZoom
                        )
                        addCircle(
                            it.latitude, it.longitude, radius.toDouble()
                        )
                        cameraMarkersCentral(
                            it.latitude, it.longitude
                        )
                    }
                }
            }))
            .show()
    }

    /**
     * cityType is 3 by default, becomes 2 when the bean has no counties, and becomes 1 when it has
     * no city, with the last check winning. The reverse-geocode callback later uses it to choose
     * the province, city or district text for the label. The chosen content and areaId are then
     * geocoded to move the centre.
     */
    private fun showCity() {
        XPopup.Builder(this)
            .atView(nearbyRegion)
            .isAtViewBottom(true)
            .asCustom(CityListDialog(this, object : CallBackListener {
                override fun onListener(data: Any) {
                    val citySelectBean = data as CitySelectBean
                    nearbyRegionTv.text = citySelectBean.content
                    mapCity = citySelectBean.content
                    cityType = 3
                    if (citySelectBean.counties.isNullOrEmpty()) {
                        cityType = 2
                    }
                    if (citySelectBean.city.isNullOrEmpty()) {
                        cityType = 1
                    }
                    getDistrictData(mapCity, citySelectBean.areaId)
                }

            }))
            .show()
    }

    /**
     * 往地图上添加一个圆圈以显示搜索的半径范围
     */
    private fun addCircle(lat: Double, lon: Double, radius: Double) {
        // Clearing here also removes every marker, which is why callers add the central marker
        // again and, after a pan, the stored result markers too.
        nearbyMapView.map.clear()
        val latLng = LatLng(lat, lon)
        nearbyMapView.map.addCircle(
            CircleOptions().center(latLng).radius(radius).fillColor(Color.parseColor("#213475FC"))
                .strokeColor(
                    Color.parseColor("#213475FC")
                )
        )

    }

    /**
     * 移动地图视角至指定位置
     */
    private fun cameraMove(lat: Double, lon: Double, tempZoomSize: Float = mapZoom) {
        val latLng = LatLng(lat, lon)
        // Tilt and bearing are reset to 0 on every move.
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                latLng, tempZoomSize, 0f, 0f
            )
        )
        nearbyMapView.map.moveCamera(cameraUpdate)
    }

    /**
     * 添加所有的marker
     */
    private fun cameraMarkersAll() {
        // Draws the stored AMap result markers again after the map has been cleared.
        if (options.size > 0) {
            nearbyMapView.map.addMarkers(options, false)
        }
    }

    /**
     * 添加marker
     */
    private fun cameraMarkers(lat: Double, lon: Double) {
        // Result marker, also stored in options so it can be restored after addCircle clears the
        // map.
        val mapMarkOptions = MarkerOptions()
        mapMarkOptions.position(LatLng(lat, lon))
        mapMarkOptions.title("当前位置")
        mapMarkOptions.visible(true)
        mapMarkOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources, R.drawable.home_jzcj_01
                )
            )
        )
        options.add(mapMarkOptions)
        nearbyMapView.map.addMarker(mapMarkOptions)
    }

    /**
     * 添加marker
     */
    private fun cameraMarkersCentral(lat: Double, lon: Double) {
        // Centre marker. It is not stored in options, so each caller adds it again after
        // addCircle.
        val mapMarkOptions = MarkerOptions()
        mapMarkOptions.position(LatLng(lat, lon))
        mapMarkOptions.title("当前位置")
        mapMarkOptions.visible(true)
        mapMarkOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources, R.drawable.sy_near_06
                )
            )
        )
        nearbyMapView.map.addMarker(mapMarkOptions)
        nearbyMapView.invalidate()
    }

    /**
     * eventbus 接收信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: InputDataEvent) {
        // Only type 4 events carry the keyword for this screen.
        if (event.type == 4) {
            mapKeyword = event.data.toString()
            nearbySearch.text = mapKeyword
        }
    }

    /**
     * Sets up the map and the listeners that keep the search centre in sync, then asks
     * LocationUtils for the device position.
     */
    private fun getCurrentLocation() {
        val style = MyLocationStyle()//初始化定位蓝点样式类
        // Fully transparent stroke and fill hide the accuracy circle around the location dot.
        style.strokeColor(Color.argb(0, 0, 0, 0))
        style.radiusFillColor(Color.argb(0, 0, 0, 0))
        nearbyMapView.map.setMyLocationStyle(style) //设置定位蓝点的Style
        nearbyMapView.map.isMyLocationEnabled = true //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        nearbyMapView.map.setMyLocationType(1)
        style.showMyLocation(false)
        val settings: UiSettings = nearbyMapView.map.uiSettings//实例化UiSettings类对象
        settings.isZoomControlsEnabled = false //是否显示缩放控件
        settings.setLogoLeftMargin(-100) //隐藏高德地图的图标
        settings.isMyLocationButtonEnabled = false //是否显示默认的定位按钮
        geoCoderSearch = GeocodeSearch(getMContext())
        geoCoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // mapCity always takes the city name, while the label shows the province, city or
            // district according to cityType. A district label therefore still searches the whole
            // city.
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                if (p0 != null) {
                    mapCity = p0.regeocodeAddress.city
                    when (cityType) {
                        1 -> {
                            nearbyRegionTv.text = p0.regeocodeAddress.province
                        }
                        2 -> {
                            nearbyRegionTv.text = p0.regeocodeAddress.city
                        }
                        3 -> {
                            nearbyRegionTv.text = p0.regeocodeAddress.district
                        }
                    }
                }
            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }
        })
        //地图变化监听
        nearbyMapView.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {}
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) { //移动地图获取圆心
                val target = cameraPosition.target //获取用户正在查看的位置
                // Continues only when both latitude and longitude differ from the last recorded
                // target.
                if (target.latitude != latLng.latitude && target.longitude != latLng.longitude) {
                    latLonPoint = LatLonPoint(target.latitude, target.longitude)
                    // A zoom change is only recorded. Returning here also skips updating latLng,
                    // so the next finish event compares against the older target.
                    if (mapZoom != cameraPosition.zoom) {
                        mapZoom = cameraPosition.zoom
                        return
                    }
                    // Order matters: addCircle clears the map, so the central marker and the
                    // stored result markers are added after it.
                    cameraMove(target.latitude, target.longitude)
                    addCircle(
                        target.latitude, target.longitude, radius.toDouble()
                    )
                    cameraMarkersCentral(target.latitude, target.longitude)
                    cameraMarkersAll()
                    // Reverse geocoding within 200 m updates mapCity and the region label through
                    // the listener above.
                    val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
                    geoCoderSearch.getFromLocationAsyn(query)
                    // Converts the new centre into Baidu coordinates for doBaiDuSearch, then
                    // requests the Tencent copy.
                    val coordinateConverter = CoordinateConverter().from(
                        CoordinateConverter.CoordType.COMMON
                    ).coord(
                        latLonPoint?.latitude?.let {
                            latLonPoint?.longitude?.let { it1 -> com.baidu.mapapi.model.LatLng(it, it1) }
                        }
                    )
                    baiDesDuLatLng = coordinateConverter.convert()
                    getTenCentLatLng()
                }
                // Recorded so the next camera event can tell whether the target moved.
                latLng = LatLng(target.latitude, target.longitude)
            }
        })
        // The device position sets the centre, circle and marker and starts reverse geocoding.
        // This callback itself sets neither baiDesDuLatLng nor tenCentDesLatLng.
        LocationUtils.getLocation(this, object : CallBackListener {
            override fun onListener(data: Any) {
                val aMapLocation: AMapLocation = data as AMapLocation
                latLonPoint = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
                cameraMove(
                    aMapLocation.latitude, aMapLocation.longitude
                )
                addCircle(
                    aMapLocation.latitude, aMapLocation.longitude, radius.toDouble()
                )
                cameraMarkersCentral(
                    aMapLocation.latitude, aMapLocation.longitude
                )
                geoCoderSearch.getFromLocationAsyn(
                    RegeocodeQuery(
                        latLonPoint, 200f, GeocodeSearch.AMAP
                    )
                )
            }
        })
    }

    /**
     * 获取坐标
     */
    private fun getDistrictData(keywords: String, citycode: String) {
        // Geocodes the region name within areaId. On success, the first match becomes the new
        // centre, the circle is redrawn, and the Baidu and Tencent copies are derived. Error codes
        // and empty results leave the previous centre in place.
        val geocodeSearch = GeocodeSearch(getMContext())
        val query = GeocodeQuery(keywords, citycode)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(p0: RegeocodeResult, p1: Int) {
            }

            override fun onGeocodeSearched(regeocodeResult: GeocodeResult, resultID: Int) {
                if (resultID == AMapException.CODE_AMAP_SUCCESS) {
                    val addressList: List<GeocodeAddress>? = regeocodeResult.geocodeAddressList
                    if (addressList == null || addressList.isEmpty()) {
                        return
                    }
                    val geocodeAddress: GeocodeAddress = addressList[0]
                    latLonPoint = geocodeAddress.latLonPoint
                    cameraMove(
                        geocodeAddress.latLonPoint.latitude, geocodeAddress.latLonPoint.longitude
                    )
                    addCircle(
                        geocodeAddress.latLonPoint.latitude,
                        geocodeAddress.latLonPoint.longitude,
                        radius.toDouble()
                    )
                    val coordinateConverter = CoordinateConverter().from(
                        CoordinateConverter.CoordType.COMMON
                    ).coord(
                        latLonPoint?.latitude?.let {
                            latLonPoint?.longitude?.let { it1 -> com.baidu.mapapi.model.LatLng(it, it1) }
                        }
                    )
                    baiDesDuLatLng = coordinateConverter.convert()
                    getTenCentLatLng()
                }
            }
        })
        geocodeSearch.getFromLocationNameAsyn(query)
    }

    /**
     * Asks the Tencent coordinate translation web service to convert latLonPoint, which must be
     * non-null here, and stores the first returned location in tenCentDesLatLng. The callback runs
     * on an OkHttp thread, and a failed call leaves the previous value in place.
     */
    private fun getTenCentLatLng() {
        val requestBuilder: Request.Builder = Request.Builder()
        val url =
            // the system property qiyuanke.tencent_url points it at a server on this machine
            HttpUrl.parse((System.getProperty("qiyuanke.tencent_url") ?: "https://apis.map.qq.com/") + "ws/coord/v1/translate")!!.newBuilder()
                .addQueryParameter("locations", "${latLonPoint!!.latitude},${latLonPoint!!.longitude}")
                .addQueryParameter("type", "5").addQueryParameter(
                    "key", "YOUR_TENCENT_MAP_KEY"
                )
        requestBuilder.url(url.build())
        val build: Request = requestBuilder.build()
        val call: Call = client.newCall(build)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    // On success, the body is read fully into a string and parsed with Gson. An
                    // empty locations list leaves tenCentDesLatLng unchanged.
                    val body: ResponseBody = response.body()!!
                    val res = body.string()
                    val bean = GsonUtils.fromJson(res, TenCentBean::class.java)
                    if (ObjectUtils.isNotEmpty(bean) && ObjectUtils.isNotEmpty(bean.locations)) {
                        tenCentDesLatLng = com.tencent.tencentmap.mapsdk.maps.model.LatLng(
                            bean.locations[0].lat, bean.locations[0].lng
                        )
                    }
                } else {
                    response.close()
                }
            }

            override fun onFailure(call: Call, e: IOException) {

            }
        })
    }

    /**
     * The AMap MapView needs onCreate, onResume, onPause and onDestroy forwarded from the
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nearbyMapView.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        nearbyMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        nearbyMapView.onPause()
    }

    /**
     * Releases the Baidu search, the map view, both timers and the countdown callback before the
     * base class tears down.
     */
    override fun onDestroy() {
        if (this::mPoiSearch.isInitialized) {
            mPoiSearch.destroy()
        }
        nearbyMapView.onDestroy()
        timer?.cancel()
        mapTimer?.cancel()
        MapNCountDownManager.getInstance().cancelCallback()
        super.onDestroy()
    }

    override fun useEventBus(): Boolean = true
}
