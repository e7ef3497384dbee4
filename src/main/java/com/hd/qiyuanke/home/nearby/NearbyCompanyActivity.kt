/*
 * Lists companies near the device's last known location. initData turns Common.aMapLocation into a
 * JSON area string and calls refreshLoad. getListData sends page, type, optional keyword and area
 * to the company search API. Results pass through the refresh and status-view transformers to
 * getCompanySearch(list), which replaces or appends rows by page. The title icon opens a keyword
 * screen whose type-10 InputDataEvent reruns the search, and tapping a row opens its details.
 */
package com.hd.qiyuanke.home.nearby

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.R
import com.hd.qiyuanke.SearchTypeHistoryActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckDetailsActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckSearchAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_side_boss.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NearbyCompanyActivity : BaseActivity() {

    private var type = "company"
    private var keyword = ""
    /**
     * Holds the whole JSON area string sent as "area", not only a province name.
     */
    private var province = ""

    private val cloudCheckSearchAdapter = CloudCheckSearchAdapter()

    override fun getLayoutId() = R.layout.activity_side_boss
    override fun useEventBus() = true

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("附近企业")
        rxTitle.setRightIcon(R.drawable.home_icon_19)
        rxTitle.setRightIconVisibility(true)
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = cloudCheckSearchAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no location, the empty state is shown and no search is started.
        if (Common.aMapLocation == null) {
            commonStatusView.showEmpty()
        }
        Common.aMapLocation?.apply {
            var provinceName = this.province
            var cityName = this.city
            // Suffixes are stripped, so "广东省" becomes "广东" and "广州市" becomes "广州". The result
            // looks like {"province":"广东","city":"广州","county":"天河区"}.
            if (this.province.contains("省")) {
                provinceName = this.province.replace("省", "")
            }
            if (this.city.contains("市")) {
                cityName = this.city.replace("市", "")
            }
            this@NearbyCompanyActivity.province = "{\"province\":\"${provinceName}\",\"city\":\"${cityName}\",\"county\":\"${this.district}\"}"
            refreshLoad()
        }
    }

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        rxTitle.setRightOnClickListener {
            val bundle = Bundle()
            // Type 10 matches the event type handled in onEventBus, so the keyword picked there
            // comes back to this screen.
            bundle.putInt("type", 10)
            bundle.putString("keyword", keyword)
            startActivity(SearchTypeHistoryActivity::class.java, bundle)
        }
        cloudCheckSearchAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // Passes the row's name and id, and the whole item as a Serializable, to the details
            // screen.
            bundle.putString("title", cloudCheckSearchAdapter.data[position].company_name)
            bundle.putInt("companyId", cloudCheckSearchAdapter.data[position].company_id)
            bundle.putSerializable("companyBean", cloudCheckSearchAdapter.data[position])
            startActivity(CloudCheckDetailsActivity::class.java, bundle)
        }
    }

    override fun getListData() {
        super.getListData()
        val map = hashMapOf<String, Any>()
        map["page"] = getPage()
        map["type"] = type
        // With an empty keyword, "keywords" is left out and the search is by area only.
        if (keyword.isNotEmpty()) {
            map["keywords"] = keyword
        }
        map["area"] = province.replace("省", "")
        getCompanySearch(map)
    }

    private fun getCompanySearch(params: Map<String, Any>) {
        RetrofitManager.service.getCompanySearch(params).compose(NetTransformer())
            .compose(this.getRefreshTransformer())
            .compose(this.getStatusViewTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanySearchBean>() {
                override fun onSuccess(bean: CompanySearchBean) {
                    getCompanySearch(bean.data)
                    // The server's has flag decides whether more pages can be loaded.
                    commonSmartRefresh.setEnableLoadMore(bean.has)
                }

                override fun onFail(msg: String) {
                    // Errors whose message contains "LCU" are not shown as a toast.
                    if (!msg.contains("LCU")) {
                        ToastUtils.showShort(msg)
                    }
                }
            })
    }

    /**
     * Page 1 replaces the list and later pages append to it. The count shows rows loaded so far,
     * not a server total. An empty later page leaves the list and count as they are.
     */
    fun getCompanySearch(data: List<CompanySearchBean.Data>) {
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            // Set before the rows change, so rows bound from this data see the current keyword.
            cloudCheckSearchAdapter.keyword = keyword
            if (getPage() == 1) {
                cloudCheckSearchAdapter.setList(data)
            } else {
                cloudCheckSearchAdapter.addData(data)
            }
            bossSearchAmountLayout.visibility = View.VISIBLE
            sideBossAmountTv.text = "${cloudCheckSearchAdapter.data.size}"
        } else {
            if (getPage() == 1) {
                bossSearchAmountLayout.visibility = View.GONE
                sideBossAmountTv.text = "0"
                commonStatusView.showEmpty()
            }
        }
    }

    /**
     * Only type 10 events, from the keyword screen opened from the title, are handled. A new
     * keyword reruns the search from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(data: InputDataEvent) {
        when (data.type) {
            // Only type 10 events (the keyword screen opened from the title) are handled; a new
            // keyword reruns the search.
            10 -> {
                keyword = data.data.toString()
                refreshLoad()
            }
        }
    }

    /**
     * Ties the request's refresh and load-more state to commonSmartRefresh.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(commonSmartRefresh)
    }

    /**
     * Ties loading, content, empty and error states to commonStatusView.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(commonStatusView)
    }

}
