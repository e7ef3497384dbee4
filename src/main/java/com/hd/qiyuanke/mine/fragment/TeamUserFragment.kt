/*
 * Lists team members for one level, page by page, in the shared common list layout with
 * pull-to-refresh, load-more and a retry button. The level comes from type, which getInstance sets
 * and stores in the arguments and initView reads back. getListData builds a request body from type
 * and the current page. Each response sets load-more from its has flag, then replaces the
 * adapter's rows on page 1 or appends them on later pages. An empty first page shows an empty view
 * whose message depends on type.
 */
package com.hd.qiyuanke.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.InvitedRecordAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import java.util.HashMap

class TeamUserFragment : BaseFragment() {

    /**
     * Defaults to 0. It is sent as the level field and picks the empty-view message.
     */
    private var type = 0
    private val teamUserAdapter = InvitedRecordAdapter()

    companion object {
        // type is set right after construction and before any load can read it, and kept in the
        // arguments, from which a fragment the system recreates reads it back.
        fun getInstance(type: Int): TeamUserFragment {
            val teamUserFragment = TeamUserFragment()
            teamUserFragment.type = type
            teamUserFragment.arguments = Bundle().apply { putInt("type", type) }
            return teamUserFragment
        }
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Bundle.getInt returns 0 when the key is absent. A fragment with no arguments keeps the
        // type it already holds.
        arguments?.let { type = it.getInt("type") }
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter = teamUserAdapter
    }

    override fun initData() {
        refreshLoad()
    }

    override fun addListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnRefreshListener { refreshLoad() }
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnLoadMoreListener { loadMore() }
        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).setOnRetryClickListener { refreshLoad() }
    }

    override fun getListData() {
        // super runs first, then the request for the current page and type.
        super.getListData()
        getTeamSub()
    }

    /**
     * 获取下级会员 / 团队成员
     */
    private fun getTeamSub() {
        // The body holds two keys. For example, type 1 on the second page gives level = 1 and page
        // = 2.
        val body = HashMap<String?, Any?>()
        body["level"] = type
        body["page"] = page
        // Here NetTransformer applies before the refresh and status transformers, unlike the other
        // two list fragments in this package, where it comes third.
        RetrofitManager.service.getTeamListIndex(body)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitedRecordListBean>() {
                override fun onSuccess(result: InvitedRecordListBean) {
                    // Load-more stays on only while the response reports has as true.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
                        .setEnableLoadMore(result.has)
                    // A null or empty first page shows the empty view. type 0 gets the first
                    // message and any other value gets the second.
                    if (result.data.isNullOrEmpty()) {
                        // Example: type 0 with an empty page 1 shows my_img_10 with the first
                        // message. An empty page 2 changes nothing on screen.
                        if (page == 1) AppCommon.showEmpty(
                            requireActivity(),
                            requireView().findViewById(R.id.commonStatusView),
                            R.drawable.my_img_10,
                            if (type == 0) "当前暂无直推团队~" else "当前暂无间推团队~"
                        )
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
                            .showContent()
                        // Page 1 replaces every row, so a refresh never stacks on older results.
                        // Later pages add to the end.
                        if (page == 1) {
                            teamUserAdapter.setList(result.data)
                        } else {
                            teamUserAdapter.addData(result.data)
                        }
                    }
                }

                // A failure only shows a short toast. Rows and the load-more state are left
                // unchanged.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * A new transformer is built on each call from the current view, so a view must exist when the
     * request is built.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(requireView().findViewById(R.id.commonStatusView))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }

}
