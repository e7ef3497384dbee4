/*
 * Shows a paged list of tasks for one platform and status, fetched from the task index endpoint,
 * and lets each row be paused or started, deleted, or opened for its records. A fragment built by
 * getInstance keeps platform and status both in fields and in arguments, and initView reads them
 * back before wiring the RecyclerView to the adapter. Loading runs from getListData into
 * getTaskIndexList, whose result replaces the adapter list on page 1 and is appended on later
 * pages. Row actions post to the server and, on success, patch the adapter in place instead of
 * reloading the list.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.TaskIndexListBean
import com.gartetix.lib_base.event.CueingTaskEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.douyinDbo.adapter.DyMerchantAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DyMerchantFragment : BaseFragment() {

    /**
     * Single adapter instance shared by the list, the click handler and the post callbacks, which
     * all index its data by adapter position.
     */
    val dyMerchantAdapter = DyMerchantAdapter()
    private var platform = ""
    private var status = 0
    companion object {
        /**
         * Writes the values to the fields for immediate use and to arguments, so a fragment
         * recreated by the system still gets them back in initView.
         */
        fun getInstance(status: Int,platform: String): DyMerchantFragment {
            val fragment = DyMerchantFragment()
            fragment.platform = platform
            fragment.status = status
            fragment.arguments = Bundle().apply {
                putString("platform", platform)
                putInt("status", status)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        arguments?.let {
            // Falls back to the current field value when a key is absent, so the defaults stay an
            // empty platform and status 0.
            platform = it.getString("platform", platform) ?: platform
            status = it.getInt("status", status)
        }
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter = dyMerchantAdapter

        // The same two view ids are looked up again by the transformer overrides at the end of the
        // class.
        refreshAndStatus(requireView().findViewById(R.id.commonSmartRefresh),requireView().findViewById(R.id.commonStatusView))
    }

    override fun initData() {
        refreshLoad()
    }

    override fun addListener() {
        dyMerchantAdapter.addChildClickViewIds(R.id.itemDyMerchant, R.id.itemDyMerchantDel, R.id.itemDyMerchantValue8)
        dyMerchantAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick())
                return@setOnItemChildClickListener
            val dataBean = adapter.data[position] as TaskIndexListBean.Data
            if (view.id == R.id.itemDyMerchantDel) {
                postTaskDelete(position)
            } else if (view.id == R.id.itemDyMerchantValue8) {
                postTaskStatus(position)
            } else if (view.id == R.id.itemDyMerchant){
                val bundle = Bundle()
                bundle.putString("platform",platform)
                bundle.putInt("task_id",dataBean.task_id)
                startActivity(InquiryRecordActivity::class.java,bundle)
            }
        }
    }

    /**
     * 设置为刷新状态并且刷新
     */
    fun autoRefreshLoad() {
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).autoRefresh()
    }

    override fun getListData() {
        super.getListData()
        getTaskIndexList()
    }

    private fun getTaskIndexList() {
        val map = hashMapOf<String?, Any?>()
        //抖店任务按 douyin 平台、store 类型查询，其他平台按 keyword 类型查询
        map["platform"] = if(platform == "dystore") "douyin" else platform
        map["status"] = status
        map["type"] = if (platform == "dystore") "store" else "keyword"
        // page comes from the base class and decides in onSuccess whether the response replaces or
        // extends the list.
        map["page"] = page

        RetrofitManager.service.getTaskIndexList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<TaskIndexListBean>() {
                override fun onSuccess(result: TaskIndexListBean) {
                    // Load-more stays enabled only while the response's has flag is true.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                    // When the response carries no rows, the status view switches to the empty
                    // state with the create-task prompt instead of touching the adapter.
                    if (!result.data.isNullOrEmpty()) {
                        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                        if (page == 1) {
                            dyMerchantAdapter.setList(result.data)
                        } else {
                            dyMerchantAdapter.addData(result.data)
                        }
                    } else {
                        AppCommon.showEmpty(requireActivity(), requireView().findViewById(R.id.commonStatusView), R.drawable.new_img_03, "还没有任何任务 快去创建任务吧~~", "#666666")
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun postTaskStatus(position: Int) {
        val map = hashMapOf<String?, Any?>()
        val datasBean = dyMerchantAdapter.data[position]
        map["task_id"] = datasBean.task_id
        // Toggles between the two known states: a current status of 0 sends 1 and 1 sends 0, while
        // any other current status sends 2. This local shadows the fragment's status field, so the
        // toast and the row update below use the value that was sent.
        var status = 2
        when (datasBean.status) {
            0 -> status = 1
            1 -> status = 0
        }
        map["status"] = status
        RetrofitManager.service.postTaskStatus(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    // For example, a row at status 1 sends 0, shows the paused message and then
                    // stores 0 on that row.
                    ToastUtils.showShort(if (status == 0) "任务已暂停" else "任务启动成功")
                    dyMerchantAdapter.data[position].status = status
                    dyMerchantAdapter.notifyItemChanged(position)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun postTaskDelete(position: Int) {
        val map = hashMapOf<String?, Any?>()
        val datasBean = dyMerchantAdapter.data[position]
        map["task_id"] = datasBean.task_id

        RetrofitManager.service.postTaskDelete(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("任务删除成功")
                    // Removes the row at the position captured at click time, and when that leaves
                    // the list empty, the empty-state prompt replaces it.
                    dyMerchantAdapter.removeAt(position)
                    if (dyMerchantAdapter.data.isNullOrEmpty()) {
                        AppCommon.showEmpty(requireActivity(), requireView().findViewById(R.id.commonStatusView), R.drawable.new_img_03, "还没有任何任务 快去创建任务吧~~", "#666666")
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: CueingTaskEvent) {
        // Only the fragment created with status 1 reloads on a CueingTaskEvent; fragments for
        // other statuses ignore the event.
        when (status) {
            1 -> refreshLoad()
        }
    }

    /**
     * Ties the refresh layout's loading indicator to the list request, while the row actions use
     * getProgressTransformer instead.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById(R.id.commonSmartRefresh))
    }

    /**
     * Lets the list request drive the status view found by the same id used in initView.
     */
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(requireView().findViewById(R.id.commonStatusView))
    }
}
