/*
 * Runs a paced company search: each results page is filtered into a buffer, and a countdown ticker
 * moves one buffered record per tick into a reversed list. Responses that report more data keep
 * paging while isLoading is set, and an "LCU" failure retries the same page. Pause and resume
 * toggle the ticker and isLoading. Collection ends by user confirmation, a quota-exceeded reply
 * with an empty buffer, or enough idle ticks. Ending re-enables the search controls, uploads the
 * displayed records, then offers navigation to source management.
 */
package com.hd.qiyuanke.home.netWork

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.MapCCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.CityListDialog
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.R
import com.hd.qiyuanke.SearchTypeHistoryActivity
import com.hd.qiyuanke.source.SourceRegulateActivity
import com.lxj.xpopup.XPopup

import it.gmariotti.recyclerview.itemanimator.SlideInOutRightItemAnimator

import kotlinx.android.synthetic.main.activity_tookeen_network.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("UNUSED_EXPRESSION")
class NetWorkTookeenActivity : BaseActivity() {

    /**
     * Gates paging: response handling only calls loadMore or retries while this is true, so
     * clearing it (pause, end) stops further requests.
     */
    var isLoading = false

    //列表当前显示的index
    private var netWorkCollectionListIndex = 0
    private var networkEnd = false

    //列表滚动状态
    private var rvNewState = 0

    /**
     * Backs the 4-column grid filled once from getNetworkList.
     */
    private val collectionNetListAdapter = CollectionNetListAdapter()
    private var province = ""
    /**
     * Set only by the type 2 InputDataEvent; an empty value blocks the first page of a search.
     */
    var netWorkKeyword = ""
    private val collectionNetAdapter = CollectionNetAdapter()
    /**
     * Buffer of fetched records with a usable phone; the ticker reads it by
     * netWorkCollectionListIndex, so entries are appended but never removed until a new search
     * starts.
     */
    private var netDataList = mutableListOf<CompanySearchBean.Data>()
    /**
     * True means the next response starts the ticker; it is cleared by the first response so later
     * pages only fill the buffer.
     */
    var isShowData = true
    /**
     * Idle ticks seen while the buffer had nothing new; never reset by shown items, so idle ticks
     * accumulate across the whole run.
     */
    private var countDownCount = 0
    /**
     * Holds the last "LCU" error text; non-empty marks a retry state that skips the page 1 reset
     * and raises the idle limit from 3 to 10.
     */
    private var lcu = ""
    /**
     * Also stores the manager in linearLayoutManagerTooKeen, which the tick callback reads; until
     * this lazy value is first used that field is null.
     */
    private val linearLayoutManager by lazy {
        linearLayoutManagerTooKeen = LinearLayoutManager(this)
        linearLayoutManagerTooKeen!!.stackFromEnd = true
        linearLayoutManagerTooKeen!!.reverseLayout = true
        linearLayoutManagerTooKeen!!
    }
    var linearLayoutManagerTooKeen: LinearLayoutManager? = null

    override fun getLayoutId(): Int = R.layout.activity_tookeen_network

    override fun initData(bundle: Bundle?) {
        getNetworkList()
    }

    override fun useEventBus(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        // Registers the shared countdown singleton with this activity's lifecycle; the same
        // instance drives setAdapterData.
        lifecycle.addObserver(MapCCountDownManager.getInstance())

        rxTitle.setTitle("全网客源")
        rxTitle.setRightText("客源管理")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#000000"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))

        commonSmartRefresh.setEnableLoadMore(false)
        commonSmartRefresh.setEnableRefresh(false)


        netWorkCollectListRv.layoutManager = GridLayoutManager(this, 4)
        netWorkCollectListRv.adapter = collectionNetListAdapter


        var itemAnimator = SlideInOutRightItemAnimator(commonRv).apply {
            addDuration = 100
        }
        commonRv.itemAnimator = itemAnimator
        // Reverse layout with stack-from-end, so records appended to the adapter appear at the
        // opposite end from a normal list.
        commonRv.layoutManager = linearLayoutManager
        commonRv.adapter = collectionNetAdapter

        // Tracks the scroll state so the ticker auto-scrolls only when the list is idle (state 0)
        // and never fights a user drag.
        commonRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                rvNewState = newState
            }
        })

    }

    override fun addListener() {

        rxTitle.setRightOnClickListener {
            startActivity(SourceRegulateActivity::class.java)
        }
        netWorkRegionTv.singleClick {
            showCity()
        }
        netWorkSearch.singleClick {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            bundle.putString("keyword", netWorkKeyword)
            startActivity(SearchTypeHistoryActivity::class.java, bundle)
        }
        startSearch.singleClick {
            refreshLoad()
        }

        netWorkPause.singleClick {
            // The label text doubles as the pause state; any other text makes the click do
            // nothing.
            if (netWorkPauseTv.text == "暂停检索") {
                netWorkPauseTv.text = "继续检索"
                //暂停
                MapCCountDownManager.getInstance().cancelCallback()
                MapCCountDownManager.getInstance().setCallback(null)
                // Clearing the callback stops display, and clearing isLoading stops the paging
                // chain at the next response.
                isLoading = false
                ToastUtils.showShort("已暂停检索数据")
            } else if (netWorkPauseTv.text == "继续检索") {
                netWorkPauseTv.text = "暂停检索"
                // Resuming restarts the ticker directly and also marks isShowData, so the next
                // response calls setAdapterData again; that call cancels the old callback first,
                // so only one ticker runs.
                isShowData = true
                isLoading = true
                ToastUtils.showShort("已开始继续检索数据")
                setAdapterData()
                loadMore()
            }
        }

        netWorkEnd.singleClick {
            endSearch()
        }

    }

    fun endSearch() {
        XPopup.Builder(mContext).isDestroyOnDismiss(true)
            .asConfirm("提示", "确认要停止当前检索吗？", "取消", 0, "确定", R.color.color_themes, {
                netWorkCollectEnd()
            }, null, false).show()

    }

    override fun getListData() {
        super.getListData()
        startSearch()
    }

    /**
     * Reached through the getListData override, so every page load from the base class lands here.
     */
    private fun startSearch() {
        // Only the first page resets state and checks the keyword. An LCU retry on page 1
        // keeps the lists, lcu and the counter before requesting.
        if (getPage() == 1 && lcu.isEmpty()) {
            if (netWorkKeyword.isEmpty()) {
                ToastUtils.showShort("请输入搜索关键字")
                return
            }
            // Search inputs stay disabled until netWorkCollectEnd re-enables them.
            netWorkRegionTv.isEnabled = false
            netWorkSearch.isEnabled = false
            startSearch.isEnabled = false

            isShowData = true
            lcu = ""
            countDownCount = 0
            isLoading = true
            networkEnd = true

            netWorkCollectImg.visibility = View.GONE
            netWorkCollectResultRv.visibility = View.VISIBLE

            netDataList.clear()
            collectionNetAdapter.data.clear()
            collectionNetAdapter.notifyDataSetChanged()
            netWorkSearchTotal.text = "0"
        }


        // "area" is sent only after a region is chosen; since showCity stores a JSON string, every
        // "省" in that string is removed before sending.
        val map = hashMapOf<String, Any>()
        map["type"] = "company"
        map["page"] = getPage()
        map["keywords"] = netWorkKeyword
        if (province.isNotEmpty()) {
            map["area"] = province.replace("省", "")
        }

        getCompanySearch(map)
    }

    /**
     * A failure whose text contains "LCU" is routed into the success path with an empty bean, so
     * with isLoading set the same page is requested again via startSearch.
     */
    private fun getCompanySearch(params: MutableMap<String, Any>) {
        RetrofitManager.service.getCompanySearch(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanySearchBean>() {
                override fun onSuccess(data: CompanySearchBean) {
                    lcu = ""
                    getCompanySearch(data)
                }

                override fun onFail(errMsg: String) {
                    when {
                        errMsg.contains("LCU") -> {
                            lcu = errMsg
                            getCompanySearch(CompanySearchBean())
                        }
                        // The quota message ends collection only when nothing was buffered;
                        // otherwise the ticker keeps draining the buffer and ends through the idle
                        // count.
                        errMsg.contains("查询超出限制") -> {
                            if (netDataList.isEmpty()) {
                                ToastUtils.showShort("数据采集结束")
                                netWorkCollectEnd()
                            }
                        }
                        else -> {
                            dismissLoadingDialog()
                            ToastUtils.showShort(errMsg)
                        }
                    }
                }
            })
    }

    /**
     * Example: a page of 10 records where 7 have phones longer than 2 characters adds 7 to the
     * buffer; the first response of a run also starts the ticker.
     */
    fun getCompanySearch(data: CompanySearchBean) {
        if (!data.data.isEmpty()) {
            netDataList.addAll(data.data.filter {
                AppCommon.getPhone(it).length > 2
            })
        }

        if (isShowData) {
            isShowData = false
            setAdapterData()
        }
        // "has" plus isLoading asks the base class for the next page; otherwise, in LCU retry
        // state, the current page is requested again without advancing.
        if (data.has && isLoading) {
            loadMore()
        } else if (lcu.isNotEmpty() && isLoading) {
            startSearch()
        }
    }

    fun setAdapterData() {
        // Cancelling first keeps a single active callback even when this is called on resume and
        // again on the next response.
        MapCCountDownManager.getInstance().cancelCallback()
        MapCCountDownManager.getInstance().startCountDown()
            .setCallback(object : MapCCountDownManager.callback {
                override fun onComplete() {
                }

                override fun onNext(time: Long) {
                    // getOrNull returns null once the index passes the buffer end, which is the
                    // idle case counted below.
                    val it = netDataList.getOrNull(netWorkCollectionListIndex)

                    if (it != null) {
                        if (netWorkBottomLayout.visibility == View.GONE) {
                            netWorkBottomLayout.visibility = View.VISIBLE
                        }
                        val phone = AppCommon.getPhone(it)
                        collectionNetAdapter.addData(MapCollectionBean(phone, it.company_name, it.register_address))

                        val size = collectionNetAdapter.data.size
                        // When the last visible position is within two of the newest index it
                        // jumps to the newest item, e.g. size 20 and last visible 18 gives
                        // scrollToPosition(19); otherwise it scrolls 40dp.
                        if (rvNewState == 0) {
                            val itemCount = linearLayoutManagerTooKeen?.findLastVisibleItemPosition() ?: 0
                            if (itemCount >= size - 2) {
                                commonRv.scrollToPosition(size - 1)
                            } else {
                                commonRv.scrollBy(0, SizeUtils.dp2px(-40f))
                            }
                        }
                        netWorkCollectionListIndex++
                        netWorkSearchTotal.text = size.toString()
                    } else {
                        //没有待显示的数据时计数，达到次数后结束采集
                        countDownCount++

                        if (lcu.isNotEmpty()) {
                            // Uses equality, so the end fires exactly once at the 10th idle tick;
                            // netWorkCollectEnd cancels the ticker before another tick could pass
                            // it.
                            if (countDownCount == 10) {
                                ToastUtils.showShort("数据采集结束")
                                netWorkCollectEnd()
                            }
                        } else {
                            if (countDownCount == 3) {
                                ToastUtils.showShort("数据采集结束")
                                netWorkCollectEnd()
                            }
                        }
                    }
                }
            })
    }


    /**
     * Resets paging and display position but leaves the buffer and adapter intact, so the upload
     * below sees what was shown; the buffer is cleared only by the next page 1 start.
     */
    private fun netWorkCollectEnd() {
        MapCCountDownManager.getInstance().cancelCallback()

        netWorkRegionTv.isEnabled = true
        netWorkSearch.isEnabled = true
        startSearch.isEnabled = true

        netWorkCollectionListIndex = 0
        networkEnd = false
        lcu = ""
        isLoading = false

        netWorkBottomLayout.visibility = View.GONE
        netWorkPauseTv.text = "暂停检索"

        postSearchAdd()
    }

    private fun postSearchAdd() {
        // Nothing is uploaded and no dialog appears if no record was displayed.
        val data = collectionNetAdapter.data
        if (data.isEmpty()) return

        val map = hashMapOf<String?, Any?>()
        map["keywords"] = "${netWorkKeyword} | ${netWorkRegionTv.text}"
        map["type"] = 1
        map["number"] = collectionNetAdapter.data.size

        // Each row is [name, phone, address, 1-based position], e.g. the first shown record
        // becomes [name, phone, address, "1"]; rows are serialized to one JSON string for "data".
        val postData = mutableListOf<List<String>>()
        data.forEachIndexed { index, mapCollectionBean ->
            val add = mutableListOf<String>()
            add.apply {
                add(mapCollectionBean.name)
                add(mapCollectionBean.phone)
                add(mapCollectionBean.address)
                add((index + 1).toString())
            }
            postData.add(add)
        }
        map["data"] = GsonUtils.toJson(postData)
        postSearchAdd(map)
    }

    private fun postSearchAdd(params: MutableMap<String?, Any?>) {
        RetrofitManager.service.postSearchAdd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    postSearchAdd(data)
                }

                override fun onFail(errMsg: String) {
                    ToastUtils.showShort(errMsg)
                    dismissLoadingDialog()
                }
            })
    }


    /**
     * The Boolean result is not inspected; any success shows the navigation prompt.
     */
    fun postSearchAdd(data: Boolean) {
        dismissLoadingDialog()
        XPopup.Builder(mContext).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true).asConfirm("提示", "信息采集结束，是否跳转到客源管理查看刚才采集的数据", "取消", 0, "确定",
                R.color.color_themes, {
                startActivity(SourceRegulateActivity::class.java)
            }, null, false
        ).show()
    }

    private fun getNetworkList() {
        RetrofitManager.service.getNetworkList()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<NetWorkBean>>() {
                override fun onSuccess(data: List<NetWorkBean>) {
                    getNetworkList(data)
                }

                override fun onFail(errMsg: String) {
                    ToastUtils.showShort(errMsg)
                }
            })
    }

    /**
     * An empty list leaves the grid's current contents unchanged.
     */
    fun getNetworkList(data: List<NetWorkBean>) {
        if (data.isNotEmpty()) {
            collectionNetListAdapter.setList(data)
        }
    }

    fun showCity() {
        XPopup.Builder(this).atView(netWorkRegionTv).asCustom(CityListDialog(this, object : CallBackListener {
                override fun onListener(t: Any) {
                    val item = t as CitySelectBean
                    netWorkRegionTv.text = item.content
                    var provinceName = item.province
                    var cityName = item.city

                    if (item.province.contains("省")) {
                        provinceName = item.province.replace("省", "")
                    }
                    if (item.city.contains("市")) {
                        cityName = item.city.replace("市", "")
                    }
                    // Example: province "广东省", city "深圳市" are stored as
                    // {"province":"广东","city":"深圳","county":...}; only the displayed text uses
                    // item.content unchanged.
                    this@NetWorkTookeenActivity.province = """{"province":"${provinceName}","city":"${cityName}","county":"${item.counties}"}"""
                }
            })
        ).show()
    }


    /**
     * Only type 2 is handled, the same type this screen passes when opening
     * SearchTypeHistoryActivity; the keyword is shown on the search field and used by the next
     * start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(messageEvent: InputDataEvent) {
        when (messageEvent.type) {
            2 -> {
                netWorkKeyword = messageEvent.data.toString()
                netWorkSearch.text = netWorkKeyword
            }
        }
    }
}
