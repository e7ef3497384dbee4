package com.hd.qiyuanke.home.douYin

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.hd.qiyuanke.ActivityUtil
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*

/**
 * 抖音引流 (route "douyin/index"): the grid of short-video drainage tools; each opens its route.
 */
class TikTokDrainageActivity : BaseActivity() {

    private val tikTokDrainageGridAdapter = TikTokDrainageGridAdapter()

    override fun getLayoutId() = R.layout.layout_title_common_list_rv

    override fun initView(savedInstanceState: Bundle?) {
        commonTitle.visibility = View.VISIBLE
        commonTitleRv.layoutManager = GridLayoutManager(this, 3)
        commonTitleRv.adapter = tikTokDrainageGridAdapter
        commonTitleSmartRefresh.setEnableLoadMore(false)
    }

    override fun initData(bundle: Bundle?) {
        val title = bundle?.getString("title")
        rxTitle.setTitle(if (title.isNullOrEmpty()) "抖音引流" else title)
        refreshLoad()
    }

    override fun addListener() {
        refreshAndStatus(commonTitleSmartRefresh, commonTitleStatusView)
        tikTokDrainageGridAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val item = tikTokDrainageGridAdapter.data[position]
                ActivityUtil.startActivity(this, item.module, item.mdata, item.text)
            }
        }
    }

    override fun getListData() {
        RetrofitManager.service.getDouYinIndex().compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinBean>() {
                override fun onSuccess(result: DouYinBean) {
                    tikTokDrainageGridAdapter.setList(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
