/*
 * Loads a paged list of records through RetrofitManager's douChaLanVLog call and lets the user
 * dial the phone number of a tapped row. The base class drives loading: onLazyLoadOnce starts a
 * refresh, and getListData builds each request from the shared page counter. Each response passes
 * through the network, pull-to-refresh and status-view transformers and is bound to the fragment's
 * lifecycle before the list overload fills the adapter. Tapping a row's blueVAnalysisValue07 child
 * asks for the call permission inside a main-thread coroutine and dials only if the permission is
 * granted.
 */
package com.hd.qiyuanke.dyCha

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DouChaLanVBean
import com.gartetix.lib_base.bean.DouChaLanVLogBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.BlueVAnalysisAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import java.util.HashMap
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BlueVAnalysisRecordFragment : BaseFragment() {
    companion object{
        fun getInstance():BlueVAnalysisRecordFragment{
            return BlueVAnalysisRecordFragment()
        }
    }
    /**
     * A single adapter is kept for the fragment's life, and the click handler reads rows from its
     * data by the clicked position.
     */
    private val blueVAnalysisRecordAdapter: BlueVAnalysisAdapter = BlueVAnalysisAdapter()
    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        commonTitleRv.layoutManager = LinearLayoutManager(requireActivity())
        commonTitleRv.adapter = blueVAnalysisRecordAdapter
        // Hands the refresh layout and status view to the base class, and the two transformer
        // overrides below reuse the same views.
        refreshAndStatus(
            commonTitleSmartRefresh,
            commonTitleStatusView
        )
    }

    override fun onLazyLoadOnce() {
        refreshLoad()
    }

    override fun addListener() {
        blueVAnalysisRecordAdapter.addChildClickViewIds(R.id.blueVAnalysisValue07)
        blueVAnalysisRecordAdapter.setOnItemChildClickListener { adapter, view, i ->

            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            // The row is taken before the coroutine starts, so the number dialed belongs to the
            // tapped position even while the permission prompt is open.
            val bean = blueVAnalysisRecordAdapter.data[i]
            CoroutineScope(Dispatchers.Main).launch {
                //要请求的权限列表 多个权限也走这里
                try {
                    (requireActivity() as RxAppCompatActivity).requestPermissionsForResult(
                        *Common.permissionsCallPhone
                    )
                    // Re-checks the grant after the request resumes, and a denial that does not
                    // throw ends the coroutine without a call or a message.
                    if (ActivityCompat.checkSelfPermission(
                            requireContext(),
                            android.Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@launch
                    }
                    PhoneUtils.call(bean.phone)
                } catch (e: InlineRequestPermissionException) {
                    // Reached when the permission request throws InlineRequestPermissionException,
                    // and the user sees a prompt to allow calling.
                    ToastUtils.showShort("请同意拨打电话权限")
                }
            }

        }
    }
    override fun getListData() {
        val map = HashMap<String, Any>()
        // Only the page number is sent, so page 3 sends {page=3}.
        map["page"] = page
        douChaLanVLog(map)
    }

    private fun douChaLanVLog(params:Map<String,Any>){
        RetrofitManager.service.douChaLanVLog(params).compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaLanVLogBean>(){
                override fun onSuccess(result: DouChaLanVLogBean) {
                    // Resolves to the List overload, not this Map one, because result.data is the
                    // list of beans.
                    douChaLanVLog(result.data)
                    // The response's has flag turns load-more on or off, so the last page stops
                    // further paging.
                    commonTitleSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * An empty first page shows the empty state; any empty page leaves the adapter unchanged.
     */
    fun douChaLanVLog(data: List<DouChaLanVBean>){
        if (data.isEmpty()) {
            if (page == 1) AppCommon.showEmpty(requireActivity(), commonTitleStatusView,R.drawable.home_img_24, "暂无数据~")
            return
        }
        commonTitleStatusView.showContent()
        // Page 1 replaces the rows, as after a pull-to-refresh, and later pages append to what is
        // already shown.
        if (page == 1) blueVAnalysisRecordAdapter.setList(data)
        else blueVAnalysisRecordAdapter.addData(data)
    }

    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Applied in douChaLanVLog right after NetTransformer.
        return SmartRefreshTransformer<VT>(commonTitleSmartRefresh)
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Applied after the refresh transformer, so the status view reflects the same request.
        return MultipleStatusViewTransformer<VT>(commonTitleStatusView)
    }
}
