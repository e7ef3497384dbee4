/*
 * Lets the user pick an industry from the server's category list. On a tap it marks the item,
 * posts that category on EventBus and closes; this is how the bulk SMS screen receives its
 * industry through its BusinessCategoryBean handler. The list stays empty until the load succeeds.
 */
package com.hd.qiyuanke.home.groupHelper

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.BusinessFirstListAdapter
import com.hd.qiyuanke.home.adapter.IndustrySecondListAdapter
import com.umeng.socialize.utils.DeviceConfigInternal
import org.greenrobot.eventbus.EventBus

class GroupHelperIndustryActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_group_helper_industry
    }

    private val industryFirstListAdapter = BusinessFirstListAdapter()
    private val industrySecondListAdapter = IndustrySecondListAdapter()

    /**
     * Holds the last loaded categories; each successful load replaces it wholesale.
     */
    private var industryList: List<BusinessCategoryBean> = arrayListOf()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("选择行业")
    }

    override fun initData(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.businessFirstRecycler).run {
            layoutManager = LinearLayoutManager(DeviceConfigInternal.context)
            adapter = industryFirstListAdapter
        }

        getCompanyIndustryList()

        industryFirstListAdapter.setOnItemClickListener { adapter, view, position ->
            industryFirstListAdapter.setSelIndex(position)
            // Posts the adapter's item at the tapped position, which is whatever the adapter
            // currently holds; every BusinessCategoryBean subscriber receives it before the screen
            // closes.
            EventBus.getDefault().post(industryFirstListAdapter.data[position])
            finish()
        }

    }

    // 获取行业列表
    private fun getCompanyIndustryList() {
        // Unlike the calls on the SMS screen, this request also passes through
        // getProgressTransformer. A failure only shows a toast and leaves the list as it was.
        RetrofitManager.service.getBusinessCategory()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<BusinessCategoryBean>>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: List<BusinessCategoryBean>) {
                    industryList = result
                    industryFirstListAdapter.setList(industryList)
                }
            })
    }
}
