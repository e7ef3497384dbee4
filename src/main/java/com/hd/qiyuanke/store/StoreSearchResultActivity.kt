/*
 * Searches the store's goods by keyword and keeps a list of recent search terms, held as a JSON
 * string list in Common.sc. A keyword confirmed from the keyboard or from the cancelSearch button
 * goes through getSearch, which saves the keyword to the history and then reloads the results.
 * Tapping a history chip fills the text and reloads without saving the keyword again. getListData
 * builds the query from the text, the page and the sort field, and getMallGoodsList fills a
 * two-column grid from the response. Two panels share the screen: historyLine holds the chips
 * while typing, and smartRefresh holds the results after a search; each path switches both of
 * them.
 */
package com.hd.qiyuanke.store

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.singleClick
import com.google.gson.reflect.TypeToken
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.SearchTypeHistoryAdapter

import io.reactivex.ObservableTransformer

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_store_search_result.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreSearchResultActivity : BaseActivity() {
    private val storeAdapter = StoreAdapter()
    private val searchTypeHistoryAdapter = SearchTypeHistoryAdapter()
    /**
     * Current sort as field,direction, with sale, time or price and asc or desc; an empty value
     * means no sort parameter is sent.
     */
    private var sort = ""
    override fun isAutoShowKeyboard(): Boolean = true

    override
    fun getLayoutId(): Int {
        return R.layout.activity_store_search_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("搜索")
        commonRv.layoutManager = GridLayoutManager(this, 2)
        commonRv.adapter = storeAdapter
        rvHistory.layoutManager = ChipsLayoutManager.newBuilder(getMContext()).build()
        rvHistory.adapter = searchTypeHistoryAdapter
        showInput(searchTv)
    }

    override fun initData(bundle: Bundle?) {
        getHistoryData()

    }

    /**
     * Loads the history from Common.sc into the chips. More than ten stored terms are cut to the
     * first ten as stored and written back, so twelve terms a..l keep a..j. An empty string clears
     * the chips instead. The delete-icon child click is registered on every call, and each tap on
     * it removes that chip through resetData.
     */
    fun getHistoryData() {
        val sc = Common.sc
        if (ObjectUtils.isNotEmpty(sc)) {
            val gsonTypeToken: Type = object : TypeToken<MutableList<String>>() {}.type
            var stringList: MutableList<String> = GsonUtils.fromJson(sc, gsonTypeToken)
            if (stringList.size > 10) {
                stringList = stringList.subList(0, 10)
                val s = GsonUtils.toJson(stringList)
                Common.sc = s
            }
            searchTypeHistoryAdapter.setList(stringList)
        } else {
            searchTypeHistoryAdapter.data.clear()
            searchTypeHistoryAdapter.notifyDataSetChanged()
        }

        searchTypeHistoryAdapter.addChildClickViewIds(R.id.im_del);
        searchTypeHistoryAdapter.setOnItemChildClickListener { _, _, position ->
            resetData(position)
        }
    }

    /**
     * Removes the chip at index and writes the adapter's remaining list back to Common.sc, so the
     * stored history matches what is shown.
     */
    private fun resetData(index: Int) {
        searchTypeHistoryAdapter.removeAt(index)
        val s = GsonUtils.toJson(searchTypeHistoryAdapter.data)
        Common.sc = s
    }


    override fun addListener() {
        sort()
        // Tapping a chip searches that term directly: the text is set with the cursor at its end
        // and the results panel is shown, without adding the term to the history again.
        searchTypeHistoryAdapter.setOnItemClickListener { _, _, position ->
            searchTv.setText(searchTypeHistoryAdapter.data[position])
            searchTv.setSelection(searchTypeHistoryAdapter.data[position].length)
            historyLine.visibility = View.GONE
            smartRefresh.visibility = View.VISIBLE
            refreshLoad()
        }
        // Clearing stores an empty string, so getHistoryData then takes its empty branch and
        // empties the chips.
        delHistory.singleClick {
            Common.sc = ""
            getHistoryData()
        }
        cancelSearch.singleClick {
            getSearch()
        }
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        // Opens the details of the tapped goods, passing the row's store and goods ids; type is
        // always the string 1 here.
        storeAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("type", "1")
            bundle.putInt("storeId", storeAdapter.data[position].store_id)
            bundle.putInt("goodsId", storeAdapter.data[position].goods_id)
            startActivity(ProductDetailsActivity::class.java, bundle)
        }
        // Only the keyboard's search action is consumed. Any other action returns false and is
        // left to the default handling.
        searchTv.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索操作的处理
                    getSearch()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Runs a search from the typed text, and empty text only shows a toast and changes nothing.
     * Otherwise it hides the keyboard, saves the term to the history and switches to the results
     * panel.
     */
    fun getSearch() {
        val text = searchTv.text
        if (ObjectUtils.isEmpty(text)) {
            ToastUtils.showShort("请输入搜索关键字")
            return
        }
        hideKeyboard(searchTv)

        // The history update runs in a coroutine on the IO dispatcher and is not awaited, so the
        // reload below starts at once. An empty history starts a new one-element list.
        CoroutineScope(Dispatchers.IO).launch {
            val sc = Common.sc
            if (ObjectUtils.isNotEmpty(sc)) {
                val gsonTypeToken: Type = object : TypeToken<List<String>>() {}.type
                val stringList: MutableList<String> =
                    GsonUtils.fromJson(sc, gsonTypeToken)
                // The new term is appended at the end, so the list is stored oldest first.
                stringList.add(text.toString())
                // Past ten, the list is reversed and only the first page of 10 is kept: eleven
                // terms a..k become k..b, newest first, with the oldest dropped. They are stored
                // back oldest first, b..k.
                if (stringList.size > 10) {
                    stringList.reverse()
                    val page = PageModelUtils(stringList, 10)
                    val objects = page.getObjects(1) as MutableList<String>
                    val s = GsonUtils.toJson(objects.reversed())
                    Common.sc = s
                } else {
                    val s = GsonUtils.toJson(stringList)
                    Common.sc = s
                }
            } else {
                val stringList: MutableList<String> = ArrayList()
                stringList.add(text.toString())
                val s = GsonUtils.toJson(stringList)
                Common.sc = s
            }
        }


        historyLine.visibility = View.GONE
        smartRefresh.visibility = View.VISIBLE
        // Page 1 again, with the keyword and the chosen sort (getListData).
        refreshLoad()

    }

    /**
     * Requests one page of goods. The response passes through the refresh and status view
     * transformers returned below, and the request is tied to the activity's destroy event. On
     * success, load-more stays enabled only while result.has is true; on failure, the message is
     * shown as a toast.
     */
    private fun getMallGoodsList(params: Map<String, Any>) {
        RetrofitManager.service.getMallGoods(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsListBean>() {
                override fun onSuccess(result: StoreGoodsListBean) {
                    getMallGoodsList(result)
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Switches back to the history panel with freshly loaded chips and hides the results.
     */
    override fun showKeyboard() {
        getHistoryData()
        historyLine.visibility = View.VISIBLE
        smartRefresh.visibility = View.GONE
    }

    /**
     * Builds the query for the current page after super.getListData has run. Empty text stops here
     * with a toast. Otherwise keyword and page are always sent, and sort only when a sort button
     * has set it.
     */
    override fun getListData() {
        super.getListData()
        val text = searchTv.text
        if (ObjectUtils.isEmpty(text)) {
            ToastUtils.showShort("请输入搜索关键字")
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        map["keyword"] = text
        map["page"] = page
        if (ObjectUtils.isNotEmpty(sort)) {
            map["sort"] = sort
        }
        getMallGoodsList(map)
    }

    /**
     * Page 1 replaces the grid and later pages append to it. An empty data list shows the empty
     * state with its message on any page.
     */
    fun getMallGoodsList(result: StoreGoodsListBean) {
        if (result.data.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) {
                storeAdapter.setList(result.data)
            } else {
                storeAdapter.addData(result.data)
            }
        } else {
            AppCommon.showEmpty(this, commonStatusView, R.drawable.mall_icon_31, "未搜索到你所需要的商品~")
        }
    }

    /**
     * Wires the three sort buttons to the one shared sort value. A button first sets its field
     * ascending, and each further tap flips between asc and desc; tapping price after sale,desc
     * gives price,asc. Its own arrow shows mall_icon_33 for asc and mall_icon_32 for desc, the
     * other two arrows reset to mall_icon_34, and the list reloads.
     */
    private fun sort() {
        salesVolume.singleClick {
            if (sort == "sale,asc") {
                sort = "sale,desc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_32, mineStoreSortSalesIv)
            } else if (sort == "sale,desc") {
                sort = "sale,asc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_33, mineStoreSortSalesIv)
            } else {
                sort = "sale,asc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_33, mineStoreSortSalesIv)
            }
            GlideUtil.load(getMContext(), R.drawable.mall_icon_34, mineStoreSortPriceIv)
            GlideUtil.load(getMContext(), R.drawable.mall_icon_34, mineStorePutAwayIv)

            refreshLoad()

        }
        dateIssued.singleClick {
            if (sort == "time,asc") {
                sort = "time,desc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_32, mineStorePutAwayIv)
            } else if (sort == "time,desc") {
                sort = "time,asc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_33, mineStorePutAwayIv)
            } else {
                sort = "time,asc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_33, mineStorePutAwayIv)
            }
            GlideUtil.load(getMContext(), R.drawable.mall_icon_34, mineStoreSortPriceIv)
            GlideUtil.load(getMContext(), R.drawable.mall_icon_34, mineStoreSortSalesIv)
            refreshLoad()
        }
        priceLine.singleClick {

            if (sort == "price,asc") {
                sort = "price,desc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_32, mineStoreSortPriceIv)
            } else if (sort == "price,desc") {
                sort = "price,asc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_33, mineStoreSortPriceIv)
            } else {
                sort = "price,asc"
                GlideUtil.load(getMContext(), R.drawable.mall_icon_33, mineStoreSortPriceIv)
            }
            GlideUtil.load(getMContext(), R.drawable.mall_icon_34, mineStorePutAwayIv)
            GlideUtil.load(getMContext(), R.drawable.mall_icon_34, mineStoreSortSalesIv)
            refreshLoad()
        }

    }

    /**
     * Both transformers bind the Rx chain in getMallGoodsList to this screen's commonSmartRefresh
     * and commonStatusView.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    /**
     * Closes this screen on the main thread when a RefreshInfoEvent carries the type
     * ProductDetailsActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if (ObjectUtils.equals(event.type, "ProductDetailsActivity")) {
            finish()
        }

    }

    override fun useEventBus(): Boolean {
        return false
    }
}
