/*
 * Shows a searchable, paged list of micro-website entries and opens a detail screen when an entry
 * is tapped. initData, the search button, the keyboard search action and a "website" EventBus
 * message each call refreshLoad. getListData builds the request from the inherited page number and
 * the current search text. websiteIndex sends that request through transformers tied to
 * commonStatusView and commonSmartRefresh, then replaces the list on page 1 or appends later
 * pages, passing the keywords field on to the adapter.
 */
package com.hd.qiyuanke.home

import android.graphics.Color
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.WebsiteIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.ActivityUtil
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.website.WebsiteAdapter
import com.hd.qiyuanke.mine.website.WebsiteDetailsActivity

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_home_website.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微官网
 */
class HomeWebsiteActivity : BaseActivity() {
    /**
     * Holds the last non-empty search text; it is only overwritten when the field has text, and it
     * is copied into the adapter on each successful load.
     */
    private var keywords = ""
    private val mineWebsiteAdapter = WebsiteAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_home_website
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("微官网")
        rxTitle.setRightText("我的微官网")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#000000"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = mineWebsiteAdapter
        mineWebsiteAdapter.isShowEditor = false
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun addListener() {
        startSearchLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 500 ms
            if (currentTimeMillis - startSearchLayout.getLastClickTime() > 500L || startSearchLayout is Checkable) {
                startSearchLayout.setLastClickTime(currentTimeMillis)
                if (ObjectUtils.isEmpty(searchEdit.text.toString())) {
                    ToastUtils.showShort("请输入搜索关键字")
                    return@setOnClickListener
                }
                hideKeyboard(searchEdit)
                refreshLoad()
            }
        }
        rxTitle.setRightOnClickListener {
            ActivityUtil.startActivity(
                this,
                "native",
                "myWebsite/index",
                "mine"
            )
        }
        searchEdit.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (ObjectUtils.isEmpty(searchEdit.text.toString())) {
                    ToastUtils.showShort("请输入搜索关键字")
                    // Returning false on an empty field leaves the action unconsumed, while a real
                    // search returns true; any action other than search also returns false.
                    return@setOnEditorActionListener false
                }
                hideKeyboard(searchEdit)
                refreshLoad()
                return@setOnEditorActionListener true
            }
            false
        }
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        mineWebsiteAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The entry's website_id is read from the adapter's data at the clicked position and
            // sent as a string under "id".
            bundle.putString("id",mineWebsiteAdapter.data[position].website_id.toString())
            startActivity(WebsiteDetailsActivity::class.java,bundle)

        }
    }

    override fun getListData() {
        super.getListData()
        // page is inherited; for example, on page 2 with "abc" typed, params is {page=2,
        // keywords=abc}, and with an empty field it is just {page=2}.
        val params = HashMap<String, Any>()
        params["page"] = page
        val text = searchEdit.text.toString()
        if (text.isNotEmpty()) {
            keywords = text
            params["keywords"] = text
        }
        websiteIndex(params)
    }

    /**
     * 微官网列表
     */
    private fun websiteIndex(params: HashMap<String, Any>) {
        // The response passes NetTransformer first, then the status-view and refresh transformers
        // supplied by the overrides below, with the lifecycle binding applied last.
        RetrofitManager.service
            .websiteIndex(params)
            .compose(NetTransformer())
            .compose(getStatusViewTransformer())
            .compose(getRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<WebsiteIndexBean>() {
                override fun onSuccess(result: WebsiteIndexBean) {
                    // result.has alone decides whether load-more stays enabled, so a later page
                    // with no data adds nothing and relies on this flag.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                    mineWebsiteAdapter.keyword = keywords
                    if (ObjectUtils.isNotEmpty(result.data)) {
                        commonStatusView.showContent()
                        // A page-1 response replaces all rows, dropping those from an earlier
                        // search; later pages are appended.
                        if (page == 1) {
                            mineWebsiteAdapter.setList(result.data)
                        } else {
                            mineWebsiteAdapter.addData(result.data)
                        }
                    } else if (page == 1) {
                        AppCommon.showEmpty(
                            this@HomeWebsiteActivity,
                            commonStatusView,
                            R.drawable.my_img_7,
                            "暂无数据~"
                        )
                    }

                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * EventBus 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(msg: String) {
        // Only the string "website" triggers a reload; ThreadMode.MAIN delivers it on the main
        // thread, where the views can be touched.
        when (msg) {
            "website" -> refreshLoad()
        }
    }

    /**
     * Both transformer overrides wrap this screen's own views, and websiteIndex applies them to
     * its request.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

}
