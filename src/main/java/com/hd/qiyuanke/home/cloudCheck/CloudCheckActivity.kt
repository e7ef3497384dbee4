/*
 * Sets up a screen with three search-category tabs and two tappable search fields that open
 * CloudCheckSearchActivity. The activity fetches a company index once and loads its tip icon into
 * an image view. The selected tab drives both the search field's prompt text and the "index" extra
 * passed to the search screen. The grid list is given an adapter that starts with no items.
 */
package com.hd.qiyuanke.home.cloudCheck

import android.os.Bundle
import android.widget.Checkable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CompanyIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.R
import com.hd.qiyuanke.TabEntity
import kotlinx.android.synthetic.main.activity_cloud_check.*

class CloudCheckActivity : BaseActivity() {

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_check
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    // Built when the activity is constructed so initView can attach it; it starts with an empty
    // list.
    private val cloudCheckAdapter:CloudCheckAdapter = CloudCheckAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setRootBackgroundColor(ContextCompat.getColor(this, R.color.tou_ming))
        rxTitle.setLeftIcon(R.drawable.reverse_white)
        // Two columns, so each item takes half the width.
        rv.layoutManager = GridLayoutManager(mContext, 2)
        rv.adapter = cloudCheckAdapter
        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(TabEntity("查公司",0))
        mTabEntities.add(TabEntity("查老板",0))
        mTabEntities.add(TabEntity("查产品",0))
        cloudTabLayout.setTabData(mTabEntities)
        cloudTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Positions follow the order in which the tabs were added above; any other
                // position leaves the text unchanged.
                when(position){
                    0->{
                        cloudSearchTv.text = "输入公司名称或曾用名"
                    }
                    1->{
                        cloudSearchTv.text = "输入法人姓名查询"
                    }
                    2->{
                        cloudSearchTv.text = "输入产品名称"
                    }
                }
            }
            // Tapping the already selected tab does nothing.
            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun initData(bundle: Bundle?) {
        getCompanyIndex()
    }

    override fun addListener() {
        // Clicks within 500 ms of the previous one are ignored
        cloudSearchTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the time check. Otherwise, with the last click stored at 1000
            // ms, a tap at 1400 gives 400 and is dropped, while a tap at 1501 gives 501 and goes
            // through.
            if (currentTimeMillis - cloudSearchTv.getLastClickTime() > 500L || cloudSearchTv is Checkable) {
                // The time is stored before launching, so a quick second tap is measured against
                // this one.
                cloudSearchTv.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                // The current tab position (0 to 2) tells the search screen which category to
                // search.
                bundle.putInt("index",cloudTabLayout.currentTab)
                startActivity(CloudCheckSearchActivity::class.java,bundle)
            }
        }
        // This field behaves the same as the first, but it keeps its own last-click time, so one
        // tap on each field within 500 ms both go through.
        cloudSearchTv2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cloudSearchTv2.getLastClickTime() > 500L || cloudSearchTv2 is Checkable) {
                cloudSearchTv2.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                bundle.putInt("index",cloudTabLayout.currentTab)
                startActivity(CloudCheckSearchActivity::class.java,bundle)
            }
        }
    }

    private fun getCompanyIndex(){
        // Success passes the result to the overload below, and failure shows the message as a
        // short toast.
        RetrofitManager.service
            .getCompanyIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanyIndexBean>(){
                override fun onSuccess(result: CompanyIndexBean) {
                    getCompanyIndex(result)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // This overload takes the result as its parameter. A null result leaves the image unchanged,
    // and only tips.icon is used.
    private fun getCompanyIndex(result: CompanyIndexBean?){
        if (result != null) {
            GlideUtil.load(mContext,result.tips.icon,cloudCheckIv2)
        }
    }
}
