/*
 * Shows system messages as a paged list that can be refreshed. getListData asks the server for the
 * page number from getPage(). Each response passes through the network, refresh-layout,
 * status-view and lifecycle transformers before the list overload of getMsgIndex handles it. That
 * overload replaces the adapter's rows on page 1 and appends them on later pages. Tapping an
 * item's details view opens SystemMessageDetailsActivity, with the tapped item passed as a
 * Serializable.
 */
package com.hd.qiyuanke.mine.msg

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

/**
 * description: 系统消息列表
 */
class MsgSystemActivity : BaseActivity() {

    /**
     * A single adapter instance is kept, so setList, addData and the click handler's
     * data[position] lookup all use the same backing list.
     */
    private val msgSystemAdapter = SystemMessageAdapter()

    override fun getLayoutId(): Int = R.layout.layout_title_common_list_rv

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<TitleView>(R.id.rxTitle).setTitle("系统消息")

        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = msgSystemAdapter
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        refreshAndStatus(
            findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh),
            findViewById<MultipleStatusView>(R.id.commonTitleStatusView)
        )
        // BaseQuickAdapter calls the child click listener only for view ids registered here, so
        // this must stay in step with the when branch below.
        msgSystemAdapter.addChildClickViewIds(R.id.itemSystemMsgDetails)
        msgSystemAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.itemSystemMsgDetails -> {
                    val bundle = Bundle()
                    // The key "content" must match the key SystemMessageDetailsActivity reads, and
                    // that screen casts the value back to MessageInfoBean.Data.
                    bundle.putSerializable("content",msgSystemAdapter.data[position])
                    startActivity(SystemMessageDetailsActivity::class.java, bundle)
                }
            }
        }
    }

    override fun getListData() {
        // Only the page number is sent, as a map such as {"page": 2}.
        getMsgIndex(mapOf("page" to getPage()))
    }

    fun getMsgIndex(params: Map<String,Any>) {
        // Transformers apply in compose order, and bindUntilOnDestroyEvent ties the subscription
        // to this activity's destroy event.
        RetrofitManager.service.getMsgIndex(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MessageInfoBean>() {
                override fun onSuccess(result: MessageInfoBean) {
                    getMsgIndex(result.data)
                    // Load-more is turned on only while result.has is true, so a response with has
                    // = false stops further paging.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * On page 1 the result replaces the list, and on page 3 it is appended. An empty result on
     * page 1 shows the empty state with an image and a hint. An empty result on a later page
     * leaves the list and status view as they are.
     */
    fun getMsgIndex(result: List<MessageInfoBean.Data>) {
        result.apply {
            if (isNotEmpty()) {
                findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                if (getPage() == 1) {
                    msgSystemAdapter.setList(this)
                } else {
                    msgSystemAdapter.addData(this)
                }
            } else if (getPage() == 1) {
                AppCommon.showEmpty(
                    this@MsgSystemActivity,
                    findViewById<MultipleStatusView>(R.id.commonTitleStatusView),
                    R.drawable.my_img_21,
                    "暂无消息~"
                )
            }
        }
    }

    /**
     * Binds the shared refresh transformer to this layout's SmartRefreshLayout, so the layout's
     * refresh and load-more state follows each request.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh))
    }

    /**
     * Binds the shared status transformer to this layout's MultipleStatusView, so that view
     * reflects each request's state.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(findViewById<MultipleStatusView>(R.id.commonTitleStatusView))
    }
}
