/*
 * Shows a paged list of batch "lanv" task records, and lets the user create a new task or delete a
 * record. initView attaches the adapter and passes the refresh and status views to the base class.
 * getListData sends the base-class page to douChaBatchLanVLog, whose rows go to
 * getDouChaBatchLanVLog: page 1 replaces the list and later pages append to it. Creating a task
 * reloads the list through refreshLoad. Deleting a record removes one adapter row once the server
 * confirms it. The adapter's data is shared by the click handler, which reads rows by position,
 * and by both request callbacks, which change it.
 */
package com.hd.qiyuanke.dyCha

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.DouChaBatchLanVLogBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.PhoneNumberBean
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.TiktokMerchantAdapter
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import java.util.HashMap

class NewDyMerchantFragment : BaseFragment() {
    companion object {
        fun getInstance(): NewDyMerchantFragment {
            return NewDyMerchantFragment()
        }
    }

    /**
     * Holds the rows shown in the list; its data is indexed by the click handler and replaced,
     * appended or shrunk by the request callbacks below.
     */
    private val tiktokMerchantAdapter: TiktokMerchantAdapter = TiktokMerchantAdapter()
    override fun getLayoutId(): Int {
        return R.layout.fragment_a_tiktok_merchant
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter = tiktokMerchantAdapter
        // The base class receives these two views; getRefreshTransformer and
        // getStatusViewTransformer look the same views up again by id for each request.
        refreshAndStatus(
            requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
        )
    }

    /**
     * The first load runs from this lazy hook instead of initView, so the request starts when this
     * hook is called rather than as soon as the views are built.
     */
    override fun onLazyLoadOnce() {
        refreshLoad()
    }

    override fun addListener() {
        requireView().findViewById<ShadowLayout>(R.id.dyMerchantCreateTask).singleClick {
            showCreateTaskDialog()
        }
        tiktokMerchantAdapter.addChildClickViewIds(R.id.tiktokMerchantValue06, R.id.tiktokMerchantValue07, R.id.tiktokMerchantValue08)
        tiktokMerchantAdapter.setOnItemChildClickListener { _, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            if (!AppCommon.hintPrivilege()) return@setOnItemChildClickListener
            val bean = tiktokMerchantAdapter.data[position]
            when (view.id) {
                R.id.tiktokMerchantValue06//查看客源
                -> {
                    val bundle = Bundle()
                    // The next screen receives the record id as a string under the key "lanv_id".
                    bundle.putString("lanv_id", bean.lanv_id.toString())
                    startActivity(ViewCustomerRecordActivity::class.java, bundle)
                }
                R.id.tiktokMerchantValue08//删除
                -> {
                    showDeleteDialog(bean.lanv_id, position)
                }
            }
        }
    }

    /**
     * The position is captured when the dialog opens and is used only after the server confirms
     * the delete, to remove that adapter row.
     */
    private fun showDeleteDialog(lanv_id: Int, position: Int) {
        XPopup.Builder(requireContext())
            .popupHeight(SizeUtils.dp2px(193f))
            .popupWidth(SizeUtils.dp2px(305f))
            .asCustom(TiktokMerchantDeleteDialog(requireContext(), CallBackListener {
                val map = HashMap<String, Any>()
                map["lanv_id"] = lanv_id
                douChaBatchLanVDelete(map, position)
            }))
            .show()
    }

    //批量拉v
    private fun showCreateTaskDialog() {
        // The create button bypasses the adapter's click handler, so the privilege check is
        // repeated here before any dialog is built.
        if (!AppCommon.hintPrivilege()) return
        XPopup.Builder(requireContext())
            .popupHeight(SizeUtils.dp2px(305f))
            .popupWidth(SizeUtils.dp2px(300f))
            .asCustom(TiktokMerchantCreateTaskDialog(requireContext(), CallBackListener {
                // The dialog's callback value is cast to PhoneNumberBean, which throws if it is
                // any other type; its name field is sent as the count and its phone field as the
                // keyword.
                val bean = it as PhoneNumberBean
                val map = HashMap<String, Any>()
                map["count"] = bean.name
                map["keyword"] = bean.phone//关键词
                douChaBatchLanV(map)
            }))
            .show()
    }

    override fun getListData() {
        val map = HashMap<String, Any>()
        // The page number is the only request parameter; it is the base-class counter that
        // getDouChaBatchLanVLog also reads to choose between replacing and appending.
        map["page"] = page
        douChaBatchLanVLog(map)
    }

    //删除拉v
    private fun douChaBatchLanVDelete(map: Map<String, Any>, position: Int) {
        RetrofitManager.service.douChaBatchLanVDelete(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    // The row is removed only on success, so a failed delete leaves the list
                    // unchanged and shows only the error toast.
                    tiktokMerchantAdapter.removeAt(position)
                    if (tiktokMerchantAdapter.data.isNullOrEmpty()) {
                        // Hiding the list container when the last row goes undoes the VISIBLE set
                        // in getDouChaBatchLanVLog.
                        requireView().findViewById<LinearLayout>(R.id.commonLayout).visibility = View.GONE
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //批量拉v
    private fun douChaBatchLanV(map: Map<String, Any>) {
        RetrofitManager.service.douChaBatchLanV(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaBatchLanVLogBean.Data>() {
                override fun onSuccess(result: DouChaBatchLanVLogBean.Data) {
                    // The returned record is not inserted; the whole list is loaded again so it
                    // matches the server.
                    refreshLoad()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // 拉v记录列表
    private fun douChaBatchLanVLog(map: Map<String, Any>) {
        // Unlike the create and delete calls, this request shows no progress transformer; it goes
        // through the refresh and status-view transformers built from this fragment's views.
        RetrofitManager.service.douChaBatchLanVLog(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaBatchLanVLogBean>() {
                override fun onSuccess(result: DouChaBatchLanVLogBean) {
                    getDouChaBatchLanVLog(result.data)
                    // Load-more stays enabled only while the response's has flag is true, so a
                    // response with has false stops further paging.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * A non-empty result on page 1 replaces the list, for example 10 rows gives 10, and a
     * non-empty result on page 2 appends, so another 10 rows gives 20. An empty result on any page
     * shows the empty state with its placeholder image and text.
     */
    fun getDouChaBatchLanVLog(data: List<DouChaBatchLanVLogBean.Data>) {
        if (data.isNotEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            requireView().findViewById<LinearLayout>(R.id.commonLayout).visibility = View.VISIBLE
            if (page == 1) {
                tiktokMerchantAdapter.setList(data)
            } else {
                tiktokMerchantAdapter.addData(data)
            }
        } else {
            AppCommon.showEmpty(requireActivity(), requireView().findViewById<MultipleStatusView>(R.id.commonStatusView), R.drawable.home_img_24, "暂无数据~")
        }
    }

    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // The transformer is bound to the same refresh layout that initView passed to
        // refreshAndStatus.
        return SmartRefreshTransformer(requireView().findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(requireView().findViewById(R.id.commonStatusView))
    }
}
