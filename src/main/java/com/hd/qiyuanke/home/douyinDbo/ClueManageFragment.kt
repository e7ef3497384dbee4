/*
 * Shows a paged, refreshable list of tasks for one platform and opens an inquiry record screen for
 * a tapped task. getInstance fixes the platform, initView wires up the RecyclerView and the
 * refresh and status views, and the first lazy load starts the request. getTaskIndexList then
 * fetches a page and either replaces or extends the adapter's list. The refresh layout and status
 * view, both found by id, are shared by initView, the transformers and the success callback.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.TaskIndexListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.douyinDbo.adapter.ClueManageAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class ClueManageFragment: BaseFragment() {
    private val clueManageAdapter = ClueManageAdapter()
    private var platform=""
    companion object{
        fun getInstance(platform: String): ClueManageFragment {
            val fragment =ClueManageFragment()
            fragment.platform =platform
            // The platform is also stored in arguments because the field alone is lost when
            // Android recreates the fragment through its no-argument constructor, and initView
            // reads the value from arguments first.
            fragment.arguments = Bundle().apply { putString("platform", platform) }
            return fragment
        }
    }
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        platform = arguments?.getString("platform") ?: platform
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager =LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter=clueManageAdapter
        refreshAndStatus(requireView().findViewById(R.id.commonSmartRefresh), requireView().findViewById(R.id.commonStatusView))
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        refreshLoad()
    }

    override fun addListener() {
        clueManageAdapter.addChildClickViewIds(R.id.itemClueValue)
        // A click goes through only when isFastClick returns true, and any other click is dropped.
        clueManageAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val item = clueManageAdapter.data[i]
            when (view.id) {
                R.id.itemClueValue->{
                    val bundle: Bundle = Bundle()
                    bundle.putString("platform", platform)
                    // The next screen receives both the platform and the tapped task's task_id.
                    bundle.putInt("task_id", item.task_id)
                    startActivity(InquiryRecordActivity::class.java, bundle)
                }
            }
        }
    }

    override fun getListData() {
        super.getListData()
        getTaskIndexList()
    }
    private fun getTaskIndexList(){
        val map: MutableMap<String?, Any?> = HashMap()
        // The key dystore is split into platform douyin with type store. Any other key, such as
        // kuaishou, is sent unchanged with type keyword.
        map["platform"] = if (platform=="dystore") "douyin" else platform
        map["type"] = if (platform=="dystore") "store" else "keyword"
        map["page"] = page
        // The request passes through the network, refresh and status-view transformers defined
        // below, and it is bound to the fragment's destroy event.
        RetrofitManager.service.getTaskIndexList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<TaskIndexListBean>() {
                override fun onSuccess(result: TaskIndexListBean) {
                    // Load-more stays enabled only while the server's has flag is true.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                   if (!result.data.isNullOrEmpty()){
                       requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                       // Page 1 replaces the whole list, and any later page appends to it.
                       if(page==1) {
                           clueManageAdapter.setList(result.data) }
                       else{ clueManageAdapter.addData(result.data) }
                   }else{
                       // A null or empty data list shows the empty-state view, whatever the page
                       // number.
                       AppCommon.showEmpty(requireActivity(),requireView().findViewById(R.id.commonStatusView),R.drawable.new_img_03,"还没有任何任务 快去创建任务吧~~","#666666")
                   }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    override fun initData() {

    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(requireView().findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(requireView().findViewById(R.id.commonStatusView))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }
}
