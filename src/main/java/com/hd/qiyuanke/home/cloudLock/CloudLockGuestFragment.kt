/*
 * Shows one category's paged list. getInstance stores the category id, initView restores it from
 * the arguments and attaches the adapter, and the first lazy load calls refreshLoad. getListData
 * sends the category id and the current page to the list request, whose refresh and status-view
 * transformers drive the refresh layout and the status view. The first page replaces the rows and
 * later pages are appended, while the response's has flag turns load-more on or off.
 */
package com.hd.qiyuanke.home.cloudLock

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.ActivityUtil
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_common_list_rv.*

class CloudLockGuestFragment : BaseFragment() {
    private var type = 0
    override fun getLayoutId(): Int = R.layout.layout_common_list_rv

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // With no arguments, type keeps its current value, which is 0 for an instance created
        // without getInstance.
        arguments?.let { type = it.getInt("type") }
        commonRv.layoutManager = LinearLayoutManager(activity)
        commonRv.adapter = cloudLockGuestAdapter
    }

    override fun initData() {
    }

    override fun onLazyLoadOnce() {
        refreshLoad()
    }

    // The adapter is created with the fragment, before initView attaches it, and keeps every
    // appended page for the fragment's lifetime.
    private val cloudLockGuestAdapter = CloudLockGuestAdapter()

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        // A click does nothing when AppCommon.hintPrivilege returns false. Otherwise the row's
        // module, mdata, title and share (as JSON) go to ActivityUtil.startActivity, and the host
        // activity must be a BaseActivity for the cast to succeed.
        cloudLockGuestAdapter.setOnItemClickListener { adapter, view, position ->
            if (!AppCommon.hintPrivilege()) return@setOnItemClickListener
            val data = cloudLockGuestAdapter.data[position]
            ActivityUtil.startActivity(activity as BaseActivity, data.module, data.mdata,
                data.title, GsonUtils.toJson(data.share))

        }
    }

    override fun getListData() {
        // The page sent is the value after super.getListData returns. For example, the second load
        // of category 3 sends cate_id 3 and page 2.
        super.getListData()
        val param = hashMapOf<String, Any>()
        param["cate_id"] = type
        param["page"] = page
        getLockCustomerList(param)
    }

    private fun getLockCustomerList(params: MutableMap<String, Any>) {
        // The transformers apply in order: network handling, then the refresh layout, then the
        // status view, then the lifecycle binding.
        RetrofitManager.service.getLockCustomerList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LockCustomerBean>() {
                override fun onSuccess(t: LockCustomerBean) {
                    getLockCustomerList(t.data)
                    // has is applied after the rows. When it is false, no further page can be
                    // requested by pulling up.
                    commonSmartRefresh.setEnableLoadMore(t.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })

    }

    fun getLockCustomerList(t: List<LockCustomerBean.Data>) {
        // A non-empty page 1 replaces the list, as after a refresh, and any later page is
        // appended. An empty later page leaves the screen unchanged.
        if (t.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) {
                cloudLockGuestAdapter.setList(t)
            } else {
                cloudLockGuestAdapter.addData(t)
            }

    }else if (page == 1){
            // An empty first page switches to the empty view.
            commonStatusView.showEmpty()
        }
    }

    // These two overrides give the base class transformers tied to this layout's refresh view and
    // status view.
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    companion object {
        /**
         * Each category page gets its own instance, with that category's id stored as type and in
         * the arguments, from which a fragment the system recreates reads it back.
         */
        fun getInstance(type: Int): CloudLockGuestFragment {
            val cloudLockGuestFragment = CloudLockGuestFragment()
            cloudLockGuestFragment.type = type
            cloudLockGuestFragment.arguments = Bundle().apply { putInt("type", type) }
            return cloudLockGuestFragment
        }
    }
}
