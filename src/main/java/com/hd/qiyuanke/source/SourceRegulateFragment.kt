/*
 * Shows the user's lead sources as a paged list with a source-type filter, clear-all, per-row
 * delete and navigation into each source. Filter choice stores a typeList index in type, and
 * getListData sends that index with the base class's page counter to the server. The response
 * feeds the overloaded getSearchSourceRegulate(List), which replaces or appends adapter rows and
 * switches the status view. The refresh layout, status view and recycler are all found by ID on
 * the root view, so every network callback assumes the view still exists. An EventBus handler
 * keeps row counts in step with contact deletions made elsewhere.
 */
package com.hd.qiyuanke.source

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.event.ImportDelEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class SourceRegulateFragment : BaseFragment() {
    //来源筛选，取typeList的下标
    private var type = 0
    private val typeList = arrayOf(
        "全部来源",
        "全网拓客",
        "精准拓客",
        "附近拓客",
        "企查拓客",
        "市场拓客"
    )
    /**
     * One adapter instance serves the whole fragment lifetime; every loading, deletion and event
     * path changes its data list directly.
     */
    private val sourceRegulateChildAdapter = SourceRegulateChildAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_source_regulate
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        requireView().findViewById<RecyclerView>(R.id.commonRv).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = sourceRegulateChildAdapter
        }
    }

    override fun initData() {
        refreshAndStatus(
            requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
        )
    }

    override fun addListener() {
        val sourceClearTv = requireView().findViewById<TextView>(R.id.sourceClearTv)
        sourceClearTv.setOnClickListener {
            //防重复点击，间隔500ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click within 500 ms of the last accepted one is dropped without updating the
            // stored time: accepted at 1000 ms, then 1300 is ignored (300 ≤ 500), and 1600 is
            // accepted (600 > 500).
            if (currentTimeMillis - sourceClearTv.getLastClickTime() > 500L || sourceClearTv is Checkable) {
                sourceClearTv.setLastClickTime(currentTimeMillis)
                //清空
                if (sourceRegulateChildAdapter.data.isEmpty())
                    return@setOnClickListener
                val asConfirm =
                    XPopup.Builder(requireActivity()).isDestroyOnDismiss(true)
                        .asConfirm(
                            "提示", "是否确认清空客源数据？", "取消", "确定", {
                                // Runs only on the confirm button; cancel has no listener, so
                                // dismissing the dialog leaves the data alone.
                                getBatchDelete()
                        }, null, false
                        )
                asConfirm.show()
            }
        }
        val sourceFiltrateTv = requireView().findViewById<TextView>(R.id.sourceFiltrateTv)
        sourceFiltrateTv.setOnClickListener {
            //防重复点击，间隔500ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - sourceFiltrateTv.getLastClickTime() > 500L || sourceFiltrateTv is Checkable) {
                sourceFiltrateTv.setLastClickTime(currentTimeMillis)
                //筛选
                XPopup.Builder(activity)
                    .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                    .isDestroyOnDismiss(true)
                    .asCenterList("请选择来源", typeList) { position, s ->
                        type = position
                        // The chosen label replaces the button text, so the current filter stays
                        // visible.
                        requireView().findViewById<TextView>(R.id.sourceFiltrateTv).text = s
                        refreshLoad()
                    }.show()
            }
        }
        // Child clicks fire only for views registered here; other taps on a row go to the item
        // click listener below.
        sourceRegulateChildAdapter.addChildClickViewIds(
            R.id.itemSourceParentDel,
            R.id.itemSourceChild
        )
        sourceRegulateChildAdapter.setOnItemChildClickListener { _, view, position ->
            if (!CheckDoubleUtils.isFastClick())
                return@setOnItemChildClickListener
            val data = sourceRegulateChildAdapter.data[position]
            when (view.id) {
                R.id.itemSourceParentDel -> {
                    //删除
                    val map = HashMap<String, Any>()
                    map["id"] = data.id
                    // The position is passed along so the row is removed only after the server
                    // confirms the delete.
                    getSearchDelete(map, position)
                }
                R.id.itemSourceChild -> {
                    //拓客
                    val bundle = Bundle()
                    bundle.putInt("id", data.id)
                    // Rows of type 4 or 5 open EnterpriseOperationActivity and all other types
                    // open SourceOperateActivity, with the row id in the bundle as "id"; the item
                    // click listener below uses the same routing.
                    if (data.type == 4 || data.type == 5)
                        startActivity(EnterpriseOperationActivity::class.java, bundle)
                    else
                        startActivity(SourceOperateActivity::class.java, bundle)
                }
            }
        }
        sourceRegulateChildAdapter.setOnItemClickListener { _, view, position ->
            if (!CheckDoubleUtils.isFastClick())
                return@setOnItemClickListener
            val data = sourceRegulateChildAdapter.data[position]
            val bundle = Bundle()
            bundle.putInt("id", data.id)
            if (data.type == 4 || data.type == 5)
                startActivity(EnterpriseOperationActivity::class.java, bundle)
            else
                startActivity(SourceOperateActivity::class.java, bundle)
        }
    }

    /**
     * The first list request is made when the fragment first becomes visible, not in initData.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        refreshLoad()
    }

    override fun getListData() {
        super.getListData()
        val map = HashMap<String, Any>()
        map["type"] = type
        // page is held by the base class; it decides whether the result replaces or extends the
        // list.
        map["page"] = page
        getSearchSourceRegulate(map)
    }

    private fun getSearchSourceRegulate(params: MutableMap<String, Any>) {
        // The transformers wrap the request in order: response handling, refresh-layout state,
        // status-view state, then disposal when the fragment is destroyed.
        RetrofitManager.service.getSearchSourceRegulate(params.toMap())
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SourceRegulateBean>() {
                override fun onSuccess(result: SourceRegulateBean) {
                    // Page 1 replaces the list and later pages are appended. An empty first page
                    // shows the empty view instead.
                    getSearchSourceRegulate(result.data)
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * An empty page after the first changes nothing, so the rows already loaded stay on screen.
     */
    fun getSearchSourceRegulate(data: List<SourceRegulateBean.Data>) {
        if (!data.isNullOrEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (page == 1)
                sourceRegulateChildAdapter.setList(data)
            else
                sourceRegulateChildAdapter.addData(data)
        } else if (page == 1) {
            sourceRegulateChildAdapter.setList(data)
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
        }
    }

    //批量删除
    fun getBatchDelete() {
        // The request takes no filter, so it is not limited to the selected type.
        RetrofitManager.service.getBatchDelete()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    ToastUtils.showShort("清除成功")
                    // The local list is cleared on any success callback, whatever Boolean the
                    // server returns.
                    sourceRegulateChildAdapter.data.clear()
                    sourceRegulateChildAdapter.notifyDataSetChanged()
                    requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
                        .showEmpty()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * An itemPosition of -1 skips the local removal, while the empty-state check still runs.
     */
    fun getSearchDelete(params: Map<String, Any>, itemPosition: Int) {
        RetrofitManager.service.getSearchDelete(params.toMap())
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    if (itemPosition != -1)
                        sourceRegulateChildAdapter.removeAt(itemPosition)
                    // Deleting the last row switches to the empty view, since the list is not
                    // reloaded.
                    if (sourceRegulateChildAdapter.data.size == 0) {
                        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
                            .showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: ImportDelEvent) {
        //联系人删除后更新对应来源的数量，数量为0时删除item
        var itemPosition = -1
        // Only the first row whose id matches the event is updated.
        for ((index, value) in sourceRegulateChildAdapter.data.withIndex()) {
            if (value.id == event.id) {
                itemPosition = index
                break
            }
        }
        if (itemPosition != -1) {
            // A positive count updates just that row; zero or a negative count removes it.
            if (event.number > 0) {
                sourceRegulateChildAdapter.data[itemPosition].number = event.number
                sourceRegulateChildAdapter.notifyItemChanged(itemPosition)
            } else {
                sourceRegulateChildAdapter.removeAt(itemPosition)
            }
        }
        // This runs even when no row matched, so an event that arrives while the list is already
        // empty still shows the empty view.
        if (sourceRegulateChildAdapter.data.size == 0) {
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
        }
    }

    /**
     * These overrides bind the base class's transformers to this layout's refresh and status
     * views.
     */
    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(
            requireView().findViewById(R.id.commonSmartRefresh)
        )
    }

    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(
            requireView().findViewById(R.id.commonStatusView)
        )
    }

    companion object {
        fun getInstance(): SourceRegulateFragment {
            return SourceRegulateFragment()
        }
    }
}
