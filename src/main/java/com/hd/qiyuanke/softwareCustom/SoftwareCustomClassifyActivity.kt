/*
 * Shows a two-column grid of software-custom goods for one category, with keyword search and
 * paging. initData reads the category id and title from the bundle and starts the first load. The
 * search box, the search button and clearing the input each update keyword and reload. getListData
 * builds the request from classifyId, keyword and the current page. Results replace the adapter
 * contents on page 1 and are appended on later pages, and tapping an item opens the details screen
 * with that item's goods_id.
 */
package com.hd.qiyuanke.softwareCustom

import android.os.Bundle
import android.widget.Checkable

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_software_custom_classify.*

class SoftwareCustomClassifyActivity : BaseActivity() {
    private val softwareCustomBottomAdapter = SoftwareCustomBottomAdapter()
    // Category id sent as cate_id; it stays 0 when no bundle is passed or the bundle lacks the
    // key.
    private var classifyId = 0
    // Search term sent with every list request; it is an empty string while no search is active.
    var keyword = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_software_custom_classify
    }

    override fun initView(savedInstanceState: Bundle?) {
        commonRv.layoutManager = GridLayoutManager(mContext, 2)
        commonRv.adapter = softwareCustomBottomAdapter
        // Hands the refresh layout and status view to the base class; the same two views are
        // wrapped by getRefreshTransformer and getStatusViewTransformer below.
        refreshAndStatus(commonSmartRefresh, commonStatusView)
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            classifyId = bundle.getInt("classifyId", 0)
            val classifyName = bundle.getString("classifyName", "")
            rxTitle.setTitle(classifyName)
        }
        refreshLoad()
    }

    override fun addListener() {
        softwareCustomClassifyInput.setOnEditorActionListener(
            EditTextEditorAction().setListener(
            object : CallBackListener {
                override fun onListener(result: Any) {
                    // The value handed over by the editor-action listener becomes the keyword, and
                    // the list reloads with it.
                    keyword = result.toString()
                    refreshLoad()
                }
            })
        )

        softwareCustomClassifyInput.addTextChangedListener(
            EditTextTextWatcher().setListener(
                object : CallBackListener {
                    override fun onListener(result: Any) {
                        val inputTxt = result as String
                        // Only a change that leaves the box empty reloads, which clears the
                        // search; typing text does not search by itself.
                        if (inputTxt.isEmpty()) {
                            keyword = ""
                            refreshLoad()
                        }
                    }
                }
            )
        )

        softwareCustomClassifySearch.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                val inputTxt = softwareCustomClassifyInput.text.toString()
                // An empty box only shows a toast, so keyword keeps its previous value and nothing
                // reloads.
                if (inputTxt.isEmpty()) {
                    ToastUtils.showShort("请输入搜索关键字")
                } else {
                    keyword = inputTxt
                    refreshLoad()
                }
            }
        }
        softwareCustomBottomAdapter.setOnItemClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val datum =
                softwareCustomBottomAdapter.data[position]
            val bundle = Bundle()
            // The details screen reads this same goodsId key in its initData.
            bundle.putInt("goodsId", datum.goods_id)
            startActivity(SoftwareCustomDetailsActivity::class.java, bundle)
        }
    }

    override fun getListData() {
        super.getListData()
        getExampleIndexList()
    }

    private fun getExampleIndexList() {
        val map: MutableMap<String, Any?> = HashMap()
        // All three parameters are read when the request is built, so a reload after changing
        // keyword sends the new term.
        map["page"] = getPage()
        map["cate_id"] = classifyId
        map["keyword"] = keyword
        // NetTransformer is composed first, then the refresh and status-view transformers, and the
        // chain is bound to the activity's destroy event.
        RetrofitManager.service.getExampleIndexList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsListBean>() {
                override fun onSuccess(result: StoreGoodsListBean) {
                    // result.has decides whether pull-up loading stays enabled, so a false value
                    // stops further pages from being requested by the user.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                    val data = result.data
                    // A null or empty first page shows the empty-state view. Any null or empty
                    // page leaves the adapter contents untouched.
                    if (data.isNullOrEmpty()) {
                        if (getPage() == 1) {
                            AppCommon.showEmpty(
                                this@SoftwareCustomClassifyActivity,commonStatusView,
                                R.drawable.new_img_03,
                                "还没有任何软件定制内容~~", "#666666"
                            )
                        }
                    } else {
                        commonStatusView.showContent()
                        // For example, page 1 with 10 items replaces whatever was shown, while
                        // page 2 with 10 items appends them for 20 in total.
                        if (getPage() == 1) {
                            softwareCustomBottomAdapter.setList(result.data)
                        } else {
                            softwareCustomBottomAdapter.addData(result.data)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Wraps commonSmartRefresh in a SmartRefreshTransformer for use in the list request chain.
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
