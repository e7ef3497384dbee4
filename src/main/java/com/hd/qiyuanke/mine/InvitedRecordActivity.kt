/*
 * Shows the invited-friends screen: a summary header loaded by getTeamIndex and a paged list
 * loaded by getTeamListIndex. The inherited page counter drives getListData, which requests the
 * current page with level 0. Each response either replaces the rows (page 1) or appends them, and
 * the server's has flag turns load-more on or off. The two transformer overrides bind the list
 * request to this screen's refresh layout and status view.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.bean.InvitedRecordTopBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.InvitedRecordAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_invited_record.*

class InvitedRecordActivity:BaseActivity() {

    // Created with the activity and attached in initView, so list responses always have an adapter
    // to write to.
    private val invitedRecordAdapter = InvitedRecordAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("我的好友")
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = invitedRecordAdapter
    }

    override fun initData(bundle: Bundle?) {
        getTeamIndex()
        refreshLoad()
    }

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
    }

    override fun getLayoutId(): Int = R.layout.activity_invited_record

    override fun getListData() {
        super.getListData()
        // The keys are nullable to match the parameter type of getTeamListIndex; level stays 0 on
        // every page.
        val map: MutableMap<String?, Any?> = HashMap()
        map["level"] = 0
        map["page"] = page
        getTeamListIndex(map)
    }

    private fun getTeamListIndex(params: Map<String?, Any?>) {
        RetrofitManager.service.getTeamListIndex(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitedRecordListBean>() {
                override fun onSuccess(result: InvitedRecordListBean) {
                    // Because the argument is a List, this resolves to the public overload that
                    // fills the adapter, not to a second network call.
                    getTeamListIndex(result.data)
                    // When has is false, load-more is switched off so no further page is
                    // requested.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getTeamIndex() {
        RetrofitManager.service.getTeamIndex()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitedRecordTopBean>() {
                override fun onSuccess(result: InvitedRecordTopBean) {
                    // This picks the private overload that takes the header bean, not this request
                    // method.
                    getTeamIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Page 1 replaces all rows, so reloading from the first page clears old entries, and later
    // pages append. An empty first page shows the empty state, while an empty page 3, for example,
    // keeps the rows already loaded visible.
    fun getTeamListIndex(data: List<InvitedRecordListBean.Data>) {
        //如果数据不为空
        if (ObjectUtils.isNotEmpty(data)){
            commonStatusView.showContent()
            if (page == 1) {
                invitedRecordAdapter.setList(data)
            } else {
                invitedRecordAdapter.addData(data)
            }
        }else{
            if (page == 1) commonStatusView.showEmpty() else commonStatusView.showContent()
        }
    }

    private fun getTeamIndex(result: InvitedRecordTopBean?) {
        result?.run {
            // Register and vip each carry a numeric value, shown as text, and a label shown beside
            // it.
            totalRegister.text=result.title.register.value.toString()
            totalRegisterTv.text=result.title.register.text
            totalOpenMember.text=result.title.vip.value.toString()
            totalOpenMemberTv.text=result.title.vip.text
        }
    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Building the transformer on commonSmartRefresh ties the list request's refresh handling
        // to this screen's own layout.
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Likewise, status changes from the list request act on commonStatusView.
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
