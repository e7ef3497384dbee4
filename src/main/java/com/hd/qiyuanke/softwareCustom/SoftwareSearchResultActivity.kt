/*
 * Runs a keyword search over custom development goods, showing saved keywords as chips until a
 * search starts and then a paged two-column result grid. Tapping a chip, the keyboard search
 * action or cancelSearch all call refreshLoad; getListData, a base-class hook, passes the work to
 * getSearch. getSearch saves the keyword into the JSON list in Common.rjdz, swaps the history
 * panel for the results panel and sends the request, whose reply getExampleIndexList(bean) puts in
 * the grid. Common.rjdz is the shared history store, read and rewritten by getSearch,
 * getHistoryData, resetData and the clear-history button.
 */
package com.hd.qiyuanke.softwareCustom

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.google.gson.reflect.TypeToken
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.SearchTypeHistoryAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SoftwareSearchResultActivity : BaseActivity() {


    /**
     * Result grid; tapping an item opens the detail screen for that item's goods_id.
     */
    private val softwareCustomBottomAdapter = SoftwareCustomBottomAdapter()
    /**
     * Chip list whose data mirrors the JSON keyword list in Common.rjdz, so single-item deletes
     * can write the adapter's data straight back.
     */
    private val searchTypeHistoryAdapter = SearchTypeHistoryAdapter()

    override fun isAutoShowKeyboard(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.sortingLayout).visibility = View.GONE

        findViewById<TitleView>(R.id.rxTitle).setTitle("搜索")

        //初始化列表
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.commonRv).adapter = softwareCustomBottomAdapter

        //加载历史记录类型
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager =
            ChipsLayoutManager.newBuilder(mContext).build()
        findViewById<RecyclerView>(R.id.rvHistory).adapter = searchTypeHistoryAdapter

        //用于存放搜索关键字
        val text = findViewById<EditText>(R.id.searchTv)
        showInput(text)
    }

    override fun initData(bundle: Bundle?) {
        getHistoryData()
    }

    override fun addListener() {
        searchTypeHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            findViewById<EditText>(R.id.searchTv).setText(searchTypeHistoryAdapter.data[position])
            findViewById<EditText>(R.id.searchTv).setSelection(searchTypeHistoryAdapter.data[position].length)
            // Hides the history panel and shows the results panel before searching, as getSearch
            // also does.
            findViewById<LinearLayout>(R.id.historyLine).visibility = View.GONE
            findViewById<LinearLayout>(R.id.smartRefresh).visibility = View.VISIBLE
            refreshLoad()

        }
        //防止重复点击 间隔500毫秒
        val delHistory = findViewById<LinearLayout>(R.id.delHistory)
        delHistory.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Taps within 500 ms of the last accepted tap are dropped; for example, a tap at 1000
            // ms after one at 700 ms (gap 300) does nothing.
            if (currentTimeMillis - delHistory.getLastClickTime() > 500 || delHistory is Checkable) {
                delHistory.setLastClickTime(currentTimeMillis)
                // An empty history string makes getHistoryData take its empty branch and clear the
                // chips.
                Common.rjdz = ""
                getHistoryData()
            }
        }

        val cancelSearch = findViewById<TextView>(R.id.cancelSearch)
        cancelSearch.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancelSearch.getLastClickTime() > 500 || cancelSearch is Checkable) {
                cancelSearch.setLastClickTime(currentTimeMillis)
                // Runs the same search as the keyboard action, using the text now in the box.
                refreshLoad()
            }
        }

        // Hands the pull-to-refresh layout and status view to the base class for paging.
        refreshAndStatus(
            findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            findViewById<MultipleStatusView>(R.id.commonStatusView)
        )
        softwareCustomBottomAdapter.setOnItemClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val countryDataBean = softwareCustomBottomAdapter.data[position]
            val bundle = Bundle()
            // The detail screen receives the goods id under the key "goodsId".
            bundle.putInt("goodsId", countryDataBean.goods_id)
            startActivity(
                SoftwareCustomDetailsActivity::class.java,
                bundle
            )
        }

        //搜索
        findViewById<EditText>(R.id.searchTv)
            .setOnEditorActionListener(
                EditTextEditorAction().setListener(object : CallBackListener {
                    override fun onListener(result: Any) {
                        refreshLoad()
                    }

                })
            )
    }


    override fun getListData() {
        super.getListData()
        getSearch()
    }

    fun getSearch() {
        val searchStr = findViewById<EditText>(R.id.searchTv).text.toString()
        // With an empty keyword the method stops after the toast, so history is not changed and no
        // request is sent.
        if (ObjectUtils.isEmpty(searchStr)) {
            ToastUtils.showShort("请输入搜索关键字")
            return
        }
        hideKeyboard(findViewById<EditText>(R.id.searchTv))
        // The history update runs in a coroutine that nobody waits for, so the panel swap and the
        // request below go ahead at once.
        CoroutineScope(Dispatchers.IO).launch {
            val rjdz = Common.rjdz

            val list: MutableList<String>
            if (ObjectUtils.isNotEmpty(rjdz)) {
                val type = object : TypeToken<List<String>>() {}.type
                list = GsonUtils.fromJson(rjdz, type)
                //判断原本是否存在相同关键字 如果存在则去掉 然后置顶
                val index = list.indexOf(searchStr)
                if (index != -1) {
                    list.removeAt(index)
                }
                list.add(searchStr)
                // Example with 11 entries k1..k11: reversing gives k11..k1, page 1 of size 10
                // keeps k11..k2, and reversing again saves k2..k11, which drops the oldest, k1.
                if (list.size > 10) {
                    list.reverse()
                    //界面显示十条数据 取第一页最新的十条数据
                    val models = PageModelUtils(list, 10).getObjects(1) as MutableList<String>
                    Common.rjdz = GsonUtils.toJson(models.reversed())
                } else {
                    //不足十条数据时  直接存进去
                    Common.rjdz = GsonUtils.toJson(list)
                }
            } else {
                //历史搜索记录为空时 直接保存当前数据搜索
                list = ArrayList()
                list.add(searchStr)
                Common.rjdz = GsonUtils.toJson(list)
            }
        }
        findViewById<LinearLayout>(R.id.historyLine).visibility = View.GONE
        findViewById<LinearLayout>(R.id.smartRefresh).visibility = View.VISIBLE
        val params: MutableMap<String, Any> = HashMap()
        params["keyword"] = searchStr
        // The page number comes from the base class, so the same method serves both refresh and
        // load-more.
        params["page"] = getPage()
        if (ObjectUtils.isNotEmpty(sort)) {
            params["sort"] = sort
        }
        getExampleIndexList(params)
    }

    private var sort = ""


    /**
     * 请求搜索结果列表
     */
    private fun getExampleIndexList(params: Map<String, Any>) {
        // Each reply passes through the network transformer, then the refresh and status-view
        // transformers from the overrides below, and is bound to the activity's destroy event.
        RetrofitManager.getService()
            .getExampleIndexList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsListBean>() {
                override fun onSuccess(demoBean: StoreGoodsListBean) {
                    getExampleIndexList(demoBean)
                    // The has flag turns load-more on or off, so paging stops when the server
                    // reports no further pages.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(demoBean.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }


    fun getExampleIndexList(bean: StoreGoodsListBean) {
        // A non-empty page 1 replaces the grid and later pages append to it; an empty page 1 shows
        // the empty state, and an empty later page leaves the grid unchanged.
        if (bean.data.isNotEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (getPage() == 1) {
                softwareCustomBottomAdapter.setList(bean.data)
            } else {
                softwareCustomBottomAdapter.addData(bean.data)
            }
        } else if (getPage() == 1) {
            AppCommon.showEmpty(
                this,
                findViewById(R.id.commonStatusView),
                R.drawable.new_img_03,
                "未搜索到你所需要的开发定制~"
            )
        }
    }

    fun getHistoryData() {
        val rjdz = Common.rjdz
        var list: MutableList<String>
        if (ObjectUtils.isNotEmpty(rjdz)) {
            val type = object : TypeToken<MutableList<String>>() {}.type
            // Any non-empty history string is parsed as a JSON array of strings.
            list = GsonUtils.fromJson(rjdz, type)
            //如果超过十条 只取前十条
            if (list.size > 10) {
                // Lists longer than ten keep their first ten entries, and the trimmed list is
                // saved back.
                list = list.subList(0, 10)
                Common.rjdz = GsonUtils.toJson(list)
            }
            searchTypeHistoryAdapter.setList(list)
        } else {
            searchTypeHistoryAdapter.data.clear()
            searchTypeHistoryAdapter.notifyDataSetChanged()
        }
        // The delete icon's click is registered again on every call; each tap removes the chip at
        // that position.
        searchTypeHistoryAdapter.addChildClickViewIds(R.id.im_del)
        searchTypeHistoryAdapter.setOnItemChildClickListener { adapter, view, position -> resetData(position) }
    }


    //删除单条历史记录
    private fun resetData(position: Int) {
        //移除当前position的数据并保存
        searchTypeHistoryAdapter.removeAt(position)
        val s = GsonUtils.toJson(searchTypeHistoryAdapter.data)
        Common.rjdz = s
    }


    /**
     * Ties the refresh and load-more state of each request to this screen's SmartRefreshLayout.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT>? {
        return SmartRefreshTransformer<VT>(findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh))
    }

    /**
     * Ties the loading, error and content state of each request to this screen's status view.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT>? {
        return MultipleStatusViewTransformer<VT>(findViewById<MultipleStatusView>(R.id.commonStatusView))
    }

    /**
     * Whenever the keyboard is shown, the history is reloaded and the history panel replaces the
     * results.
     */
    override fun showKeyboard() {
        getHistoryData()
        findViewById<LinearLayout>(R.id.historyLine).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.smartRefresh).visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_search_result
    }

}
