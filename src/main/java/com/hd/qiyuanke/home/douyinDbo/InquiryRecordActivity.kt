/*
 * Lists the inquiry records of one monitoring task as a paged list. initData reads platform, type
 * and task_id from the launch bundle, registers the refresh and status views and then calls
 * refreshLoad. The base class's getListData hook fetches each page through getTaskData, which
 * builds its request from those three fields. Row taps either show a privilege hint or copy the
 * record's account to the clipboard.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.TaskDataBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.douyinDbo.adapter.InquiryRecordAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import java.util.HashMap

/**
 * @Desc: 询盘记录
 */
class InquiryRecordActivity:BaseActivity() {

    /**
     * Stays 0 until initData reads the bundle. This field, platform and type must all be set
     * before refreshLoad runs so the request carries them.
     */
    private var task_id=0
    private val inquiryRecordAdapter= InquiryRecordAdapter()
    private var platform=""
    private var type=""
    override fun getLayoutId(): Int {
        return R.layout.activity_inquiry_record
    }


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("询盘记录")
        findViewById<RecyclerView>(R.id.commonRv).layoutManager=LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter=inquiryRecordAdapter
    }

    override fun initData(bundle: Bundle?) {
        // With no bundle, the fields keep their initial values: task_id 0 and empty platform and
        // type. With a bundle, a missing platform defaults to "douyin".
        bundle?.apply {
            platform=bundle.getString("platform","douyin")
            type=bundle.getString("type","")
            task_id=bundle.getInt("task_id",0)
        }
        refreshAndStatus(findViewById(R.id.commonSmartRefresh),findViewById(R.id.commonStatusView))
        // Runs after the fields and views are set up, so the first request already uses this
        // task's id.
        refreshLoad()
    }

    override fun addListener() {
        // Only these two child views report clicks, and each tap must pass
        // CheckDoubleUtils.isFastClick() before it is handled.
        inquiryRecordAdapter.addChildClickViewIds(R.id.itemInquiryRecordValue10,R.id.itemInquiryRecordValue7)
        inquiryRecordAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            when(view.id){
                R.id.itemInquiryRecordValue10->{
                    // This column only calls AppCommon.hintPrivilege() and does not read the row.
                    AppCommon.hintPrivilege()
                }
                R.id.itemInquiryRecordValue7->{
                    val data = inquiryRecordAdapter.data[position]
                    // Copies this row's account under the clip label "Label", then confirms with a
                    // toast.
                    ClipboardUtils.copyText("Label", data.account)
                    ToastUtils.showShort("复制成功")
                }
            }
        }
    }

    override fun getListData() {
        super.getListData()
        getTaskData()
    }

    /**
     * Maps the screen's fields to request parameters. Platform "dystore" is sent as platform
     * "douyin" with type "store"; any other platform is sent as is with type "keyword". A
     * non-empty type from the bundle overrides either choice; for example, DyOtherMerchantActivity
     * passes "douyin" and "user,video", which are sent unchanged.
     */
    private fun getTaskData() {
        val map = HashMap<String?, Any?>()
        map["task_id"]=task_id
        map["platform"]=if(platform=="dystore") "douyin" else platform
        map["type"]=if(platform=="dystore") "store" else "keyword"
        if (!type.isNullOrEmpty()) {
            map["type"]=type
        }
        map["page"]=page
        RetrofitManager.service.getTaskData(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<TaskDataBean>(){
                override fun onSuccess(t: TaskDataBean) {
                    // Load-more follows the server's has flag.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(t.has)
                    if(t.data.isNullOrEmpty()){
                        // Only an empty first page shows the empty-state view; an empty later page
                        // returns without touching the views.
                        if(page==1) AppCommon.showEmpty(this@InquiryRecordActivity,findViewById(R.id.commonStatusView),R.drawable.new_img_03,"还没有任何询盘数据~~","#666666")
                        return
                    }
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                    // Page 1 replaces the rows, and later pages append to them.
                    if(page==1){
                        inquiryRecordAdapter.setList(t.data)
                    }else{
                        inquiryRecordAdapter.addData(t.data)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Binds the refresh transformer to commonSmartRefresh, the view given to refreshAndStatus in
     * initData.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(findViewById(R.id.commonSmartRefresh))
    }

    /**
     * Binds the status transformer to commonStatusView, which also hosts the empty-state and
     * content views.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(findViewById(R.id.commonStatusView))
    }
}
