/*
 * Shows the user's saved customer-source searches as a paged list that can be filtered by source,
 * opened, deleted one by one or cleared. initData starts the first load. getListData sends the
 * chosen source type and the current page to the search endpoint, and the result handler replaces
 * or appends rows in the shared adapter depending on page. Delete and clear call the server first
 * and change the adapter only on success. ImportDelEvent messages update a row's count or remove
 * the row, and each removal path shows the empty view once no rows remain.
 */
package com.hd.qiyuanke.source

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.event.ImportDelEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_source_regulate.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 客源管理
 */
class SourceRegulateActivity : BaseActivity() {

    companion object {
        fun getInstance(): SourceRegulateActivity {
            val fragment = SourceRegulateActivity()
            return fragment
        }
    }

    /**
     * Position picked in the filter dialog, sent as the "type" request parameter. 0 is "全部来源", and
     * 1 to 5 follow the same order as the labels the adapter shows for item.type.
     */
    private var type = 0
    private val typeList: Array<String> = arrayOf("全部来源", "全网拓客", "精准拓客", "附近拓客", "企查拓客", "市场拓客")
    private val sourceRegulateChildAdapter = SourceRegulateChildAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_source_regulate
    }

    override fun initView(savedInstanceState: Bundle?) {

        rxTitle.setTitle("客源管理")
        titleSource.visibility = View.VISIBLE

        commonRv.layoutManager = LinearLayoutManager(mContext)
        commonRv.adapter = sourceRegulateChildAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Loading starts only after the refresh layout and status view are passed to the base
        // class.
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        refreshLoad()
    }

    override fun addListener() {
        //清空数据
        sourceClearTv.singleClick {
            // The confirm dialog opens only when rows are shown; with an empty list the button
            // does nothing.
            if (sourceRegulateChildAdapter.data.size != 0) {
                XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .asConfirm("提示", "是否确认清空客源数据？", "取消", "确定", {
                        //确认删除
                        getBatchDelete()
                    }, null, false)
                    .show()
            }
        }
        //筛选客源
        sourceFiltrateTv.singleClick {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140F))
                .isDestroyOnDismiss(true)
                .asCenterList(
                    "请选择来源",
                    typeList
                ) { position, text ->
                    type = position
                    // The button keeps showing the chosen label, so the current filter stays
                    // visible after the reload.
                    sourceFiltrateTv.text = text
                    //刷新加载
                    refreshLoad()
                }
                .show()
        }
        //注册子视图点击
        sourceRegulateChildAdapter.addChildClickViewIds(
            R.id.itemSourceParentDel,
            R.id.itemSourceChild
        )
        //点击item中的某个视图
        sourceRegulateChildAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            // Types 4 and 5 open EnterpriseOperationActivity and every other type opens
            // SourceOperateActivity; both receive the row id under "id". The whole-row click below
            // uses the same routing.
            val item = sourceRegulateChildAdapter.data[position]
            when (view.id) {
                R.id.itemSourceChild -> {
                    Bundle().apply {
                        putInt("id", item.id)
                    }.let {
                        when (item.type) {
                            4, 5 -> {
                                startActivity(EnterpriseOperationActivity::class.java, it)
                            }
                            else -> {
                                startActivity(SourceOperateActivity::class.java, it)
                            }
                        }
                    }
                }
                //删除搜索条件
                R.id.itemSourceParentDel -> {
                    // The real position is passed rather than -1, so the row is removed locally
                    // once the server confirms, with no reload.
                    val map = hashMapOf<String, Any>("id" to item.id)
                    getSearchDelete(map, position)
                }
            }
        }
        //点击条目
        sourceRegulateChildAdapter.setOnItemClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemClickListener
            val item = sourceRegulateChildAdapter.data[position]
            Bundle().apply {
                putInt("id", item.id)
            }.let {
                when (item.type) {
                    4, 5 -> {
                        startActivity(EnterpriseOperationActivity::class.java, it)
                    }
                    else -> {
                        startActivity(SourceOperateActivity::class.java, it)
                    }
                }
            }
        }
    }

    override fun getListData() {
        super.getListData()
        // page is held by the base class, so a refresh and a load-more differ here only in its
        // value. For example, page 2 with type 3 sends {type=3, page=2}.
        val map = hashMapOf<String, Any>("type" to type, "page" to page)
        getSearchSourceRegulate(map)
    }

    /**
     * 客户搜索列表
     */
    private fun getSearchSourceRegulate(params: Map<String, Any>) {
        // The refresh and status-view transformers are composed after NetTransformer. They bind
        // this request to this screen's refresh layout and status view, and the last step ties the
        // subscription to onDestroy.
        RetrofitManager.service.getSearchSourceRegulate(params.toMap())
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SourceRegulateBean>() {
                override fun onSuccess(result: SourceRegulateBean) {
                    getSearchSourceRegulate(result.data)
                    // Load-more stays enabled only while the response's has flag is true.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 加载获取到的列表数据
     */
    fun getSearchSourceRegulate(data: List<SourceRegulateBean.Data>) {
        // A non-empty first page replaces the rows, and a later page appends. For example, 10 rows
        // on page 1 and then 10 on page 2 gives 20 rows.
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) {
                sourceRegulateChildAdapter.setList(data)
            } else {
                sourceRegulateChildAdapter.addData(data)
            }
        } else if (page == 1) {
            // An empty first page clears the rows and shows the empty view. An empty later page keeps the existing rows.
            sourceRegulateChildAdapter.setList(data)
            commonStatusView.showEmpty()
        }
    }

    /**
     * 清空所有客源信息
     */
    fun getBatchDelete() {
        RetrofitManager.service.getBatchDelete()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    ToastUtils.showShort("清除成功")
                    // The local list is emptied directly instead of being reloaded, because the
                    // server has already confirmed that everything was removed.
                    sourceRegulateChildAdapter.data.clear()
                    sourceRegulateChildAdapter.notifyDataSetChanged()
                    commonStatusView.showEmpty()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 删除搜索条件
     * @param itemPosition 要移除的条目位置，-1 时不移除
     */
    fun getSearchDelete(params: Map<String, Any>, itemPosition: Int) {
        RetrofitManager.service.getSearchDelete(params.toMap())
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    //不等于-1，说明是局部刷新
                    if (itemPosition != -1) {
                        sourceRegulateChildAdapter.removeAt(itemPosition)
                    }
                    // This runs even when no row was removed, so a list that is already empty
                    // still ends on the empty view.
                    if (sourceRegulateChildAdapter.data.size == 0) {
                        commonStatusView.showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: ImportDelEvent) {
        // Matches rows by id and not by position, since the event carries only an id and a count.
        // If no row matches, only the empty check below runs.
        val position: Int = sourceRegulateChildAdapter.data.indexOfFirst { it.id == event.id }
        if (position != -1) {
            // A positive count rewrites the row in place. For example, number 3 makes it show
            // "搜索条数：3". Zero or a negative count removes the row.
            if (event.number > 0) {
                sourceRegulateChildAdapter.data[position].number = event.number
                sourceRegulateChildAdapter.notifyItemChanged(position)
            } else {
                sourceRegulateChildAdapter.removeAt(position)
            }
        }
        if (sourceRegulateChildAdapter.data.size == 0) {
            commonStatusView.showEmpty()
        }
    }

    /**
     * Overrides the generic hooks so the transformers act on this layout's refresh view and status
     * view.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    /**
     * Opts this screen into event bus use, which onEventBus needs in order to receive
     * ImportDelEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
