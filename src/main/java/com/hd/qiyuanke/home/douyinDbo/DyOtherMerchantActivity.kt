/*
 * Shows the Douyin monitoring tasks of type user and video as a paged list, and lets the user
 * create, open or delete them. initView wires the RecyclerView and hands the refresh layout and
 * status view to refreshAndStatus; initData then calls refreshLoad. The base class's list hook,
 * getListData, fetches the current page through getTaskIndexList. Tapping a row opens
 * InquiryRecordActivity for that task, and the delete button removes the row once the server
 * confirms. Because useEventBus returns true, a CueingTaskEvent posted on the event bus reloads
 * the list.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.TaskIndexListBean
import com.gartetix.lib_base.event.CueingTaskEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.douyinDbo.adapter.DyMerchantAdapter
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Desc: 短视频监控任务列表
 */
class DyOtherMerchantActivity : BaseActivity() {
    /**
     * A single adapter serves the whole activity: getTaskIndexList replaces or appends its data,
     * and postTaskDelete removes rows from it by position.
     */
    private val dyMerchantAdapter= DyMerchantAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_dy_other_merchant
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.commonTitleLayout).setBackgroundColor(Color.parseColor("#f6f6f6"))
        findViewById<View>(R.id.commonTitle).visibility= View.VISIBLE
        findViewById<TitleView>(R.id.rxTitle).setTitle("短视频监控")
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter=dyMerchantAdapter
        // Registers this layout's refresh layout and status view with the base class.
        // getRefreshTransformer and getStatusViewTransformer below return the same view ids, so
        // request progress shows on these views.
        refreshAndStatus(findViewById(R.id.commonTitleSmartRefresh),findViewById(R.id.commonTitleStatusView))
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        val createView = findViewById<ShadowLayout>(R.id.dyOtherMerchantCreate)
        createView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 500ms 内的重复点击忽略，Checkable 控件除外
            if (currentTimeMillis - createView.getLastClickTime() > 500L || createView is Checkable) {
                createView.setLastClickTime(currentTimeMillis)
                // The bottom list picks the task kind. Index 0 sends type "video" to
                // DyMerchantOtherCreateActivity, and any other index sends "user". The popup is
                // destroyed on dismiss, so each click builds a fresh one.
                XPopup.Builder(mContext).isDestroyOnDismiss(true)
                    .asBottomList("", arrayOf("创建DY指定视频任务","创建DY用户主页任务"),OnSelectListener { position, text ->
                        startActivity(DyMerchantOtherCreateActivity::class.java, Bundle().apply {
                            putString("type",if(position==0)"video" else "user")
                        })
                    }).show()
            }
        }
        // Only these two child views report clicks: the row itself opens the record list, and the
        // delete view deletes the task.
        dyMerchantAdapter.addChildClickViewIds(R.id.itemDyMerchant,R.id.itemDyMerchantDel)
        dyMerchantAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val data = dyMerchantAdapter.data[position]
            when(view.id){
                R.id.itemDyMerchant->{
                    // The record screen receives the same platform and type as this list's
                    // request, plus this task's id, so it queries the user and video records of
                    // that task.
                    startActivity(InquiryRecordActivity::class.java,Bundle().apply {
                        putString("platform","douyin")
                        putString("type","user,video")
                        putInt("task_id",data.task_id)
                    })
                }
                R.id.itemDyMerchantDel->{
                    postTaskDelete(position)
                }
            }
        }
    }

    override fun getListData() {
        super.getListData()
        getTaskIndexList()
    }

    /**
     * Builds the page request, where page comes from the base class. The transformers apply in
     * order: network unwrapping, refresh indicator, status view, then disposal when the activity
     * is destroyed.
     */
    private fun getTaskIndexList() {
        val map = HashMap<String?, Any?>()
        map["platform"]="douyin"
        map["type"]="user,video"
        map["page"]=page
        RetrofitManager.service.getTaskIndexList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<TaskIndexListBean>(){
                override fun onSuccess(t: TaskIndexListBean) {
                    // Load-more stays enabled only while the server's has flag reports further
                    // pages.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(t.has)
                    // An empty page 1 shows the empty-state view, while an empty later page just
                    // keeps the rows already loaded on screen.
                    if(t.data.isNullOrEmpty()){
                        if(page==1){
                            AppCommon.showEmpty(this@DyOtherMerchantActivity,findViewById(R.id.commonTitleStatusView),R.drawable.new_img_03,"还没有任何任务 快去创建任务吧~~","#666666")
                        }else{
                            findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                        }
                        return
                    }
                    findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                    // Page 1 replaces the list and later pages append; for example, page 2's tasks
                    // are added after page 1's.
                    if(page==1){
                        dyMerchantAdapter.setList(t.data)
                    }else{
                        dyMerchantAdapter.addData(t.data)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Deletes the task at the tapped position. The row is removed only in onSuccess, using the
     * position captured at click time, so the list must not change between the tap and the
     * response. Removing the last remaining row switches to the empty-state view.
     */
    private fun postTaskDelete(position:Int){
        val map = HashMap<String?, Any?>()
        map["task_id"]=dyMerchantAdapter.data[position].task_id
        RetrofitManager.service.postTaskDelete(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<String>(){
                override fun onSuccess(t: String) {
                    ToastUtils.showShort("任务删除成功")
                    dyMerchantAdapter.removeAt(position)
                    if(dyMerchantAdapter.data.isNullOrEmpty()){
                        AppCommon.showEmpty(this@DyOtherMerchantActivity,findViewById(R.id.commonTitleStatusView),R.drawable.new_img_03,"还没有任何任务 快去创建任务吧~~","#666666")
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Every CueingTaskEvent, delivered on the main thread, reruns refreshLoad, the same call
     * initData makes at startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: CueingTaskEvent) {
        refreshLoad()
    }

    /**
     * Points the refresh transformer at commonTitleSmartRefresh, the view given to
     * refreshAndStatus, since this layout uses commonTitle-prefixed ids.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(findViewById(R.id.commonTitleSmartRefresh))
    }

    /**
     * Likewise binds the status transformer to commonTitleStatusView, the view also used for the
     * empty and content states.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(findViewById(R.id.commonTitleStatusView))
    }
}
