/*
 * Lists the companies tied to one mobile number, using mobile as the state every request reads.
 * initData takes the number from the JSON "params" extra. An InputDataEvent of type 3, which can
 * arrive after the title's right icon opens the search screen, replaces it and reloads.
 * getListData sends the number to postCompanySide and replaces the whole list with the reply.
 * While mobile is empty, the empty view is shown and no request is made.
 */
package com.hd.qiyuanke.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.hd.qiyuanke.R
import com.hd.qiyuanke.SearchTypeHistoryActivity
import com.hd.qiyuanke.home.adapter.BossListAdapter
import com.hd.qiyuanke.home.cloudCheck.CloudCheckDetailsActivity
import kotlinx.android.synthetic.main.activity_side_boss.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

/**
 * 公海 (route "company/side"): the companies behind a mobile number, one row per boss. The number
 * comes from the route's "mobile" parameter or from the search screen (history type 3).
 */
class BossListActivity : BaseActivity() {

    /**
     * Empty means no number is known yet; initData and getListData both treat that as nothing to
     * look up.
     */
    private var mobile = ""

    private val bossListAdapter = BossListAdapter()

    override fun getLayoutId() = R.layout.activity_side_boss
    override fun useEventBus() = true

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setRightIcon(R.drawable.home_icon_19)
        rxTitle.setRightIconVisibility(true)
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = bossListAdapter
        // The search returns every match at once, so there is no next page.
        commonSmartRefresh.setEnableLoadMore(false)
    }

    override fun initData(bundle: Bundle?) {
        val title = bundle?.getString("title")
        rxTitle.setTitle(if (title.isNullOrEmpty()) "公海" else title)
        val params = bundle?.getString("params")
        if (!params.isNullOrEmpty()) {
            // The JSON becomes an untyped map, so mobile is whatever toString gives for the
            // "mobile" value. A missing key leaves it empty.
            val map: HashMap<String, Any?> = GsonUtils.fromJson(params, HashMap::class.java as Type)
            mobile = map["mobile"]?.toString() ?: ""
        }
        if (mobile.isEmpty()) {
            commonStatusView.showEmpty()
        } else {
            refreshLoad()
        }
    }

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        rxTitle.setRightOnClickListener {
            val bundle = Bundle()
            // Type 3 is the same value onEventBus accepts, so a number picked on the search screen
            // comes back to this screen.
            bundle.putInt("type", 3)
            // The current number is passed as the keyword to start from.
            bundle.putString("keyword", mobile)
            startActivity(SearchTypeHistoryActivity::class.java, bundle)
        }
        bossListAdapter.setOnItemClickListener { _, _, position ->
            val item = bossListAdapter.data[position]
            val bundle = Bundle()
            bundle.putString("title", item.company_name)
            bundle.putInt("companyId", item.company_id)
            // The whole row travels with the name and id, so the details screen has the search
            // result without fetching it again.
            bundle.putSerializable("companyBean", item)
            startActivity(CloudCheckDetailsActivity::class.java, bundle)
        }
    }

    override fun getListData() {
        // Ends the pull-to-refresh animation that started this call, since no request will end it.
        if (mobile.isEmpty()) {
            commonSmartRefresh.finishRefresh()
            commonStatusView.showEmpty()
            return
        }
        RetrofitManager.service.postCompanySide(mobile).compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanySearchBean>() {
                override fun onSuccess(result: CompanySearchBean) {
                    // setList replaces every row, because one reply holds all matches.
                    bossListAdapter.setList(result.data)
                    // The count header is hidden when there are no rows and otherwise shows the
                    // row count, for example 7 for seven companies.
                    bossSearchAmountLayout.visibility = if (result.data.isEmpty()) View.GONE else View.VISIBLE
                    sideBossAmountTv.text = "${result.data.size}"
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: InputDataEvent) {
        // Events of any other type are ignored, so other screens posting InputDataEvent do not
        // change this number.
        if (event.type == 3) {
            mobile = event.data.toString()
            refreshLoad()
        }
    }
}
