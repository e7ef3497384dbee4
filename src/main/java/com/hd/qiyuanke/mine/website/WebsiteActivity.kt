/*
 * Shows the user's micro-website list page by page and offers a selection mode for deleting
 * several entries at once. initData calls the base class's refreshLoad, and getListData sends the
 * current page number to getMyWebsiteIndex. That call replaces the list on page 1 and appends on
 * later pages. The title's right-hand text also records the mode: "管理" means browsing and "完成"
 * means selecting. The adapter's isCheck, the create and delete footers and the select-all box are
 * kept in step with that text. A successful delete, or a "website" event, reloads the list.
 */
package com.hd.qiyuanke.mine.website

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.WebsiteIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_website.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebsiteActivity: BaseActivity() {
    val websiteAdapter = WebsiteAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("我的微官网")
        rxTitle.setRightText("管理")
        rxTitle.setRightTextColor(Color.parseColor("#000000"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = websiteAdapter
        // The adapter hides each row's itemWebsiteEditor view while this flag is false.
        websiteAdapter.isShowEditor = false
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        rxTitle.setRightOnClickListener {
            // The mode is read back from the visible text rather than from a separate field, so
            // the text must only ever be "管理" or "完成" for the footers to stay consistent.
            val rightText = rxTitle.getRightText()
            when(rightText){
                "管理"->{
                    websiteAdapter.isCheck = true
                    rxTitle.setRightText("完成")
                    createWebsiteLayout.visibility = View.GONE
                    websiteDeleteLayout.visibility = View.VISIBLE
                }
                else->{
                    // Any text other than "管理" turns selection off. The footers swap back only
                    // when the text is exactly "完成".
                    websiteAdapter.isCheck = false
                    if (rightText == "完成"){
                        rxTitle.setRightText("管理")
                        createWebsiteLayout.visibility = View.VISIBLE
                        websiteDeleteLayout.visibility = View.GONE
                    }
                }
            }
        }
        websiteAdapter.addChildClickViewIds(R.id.itemWebsiteCheck)
        websiteAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick(100)) return@setOnItemChildClickListener
            websiteAdapter.data[position].check = !websiteAdapter.data[position].check
            websiteAdapter.notifyItemChanged(position)
            // The select-all box mirrors whether every row is checked. For example, three rows
            // with one unchecked leave it unchecked.
            var isAllChecked = true
            for (data in websiteAdapter.data){
                if (!data.check){
                    isAllChecked = false
                }
            }
            websiteCheckBox.isChecked = isAllChecked
        }
        val checkBox = websiteCheckBox
        checkBox.singleClick {
            // Pressing select-all copies its new checked state into every row's check flag, then
            // redraws all rows.
            for (data in websiteAdapter.data){
                data.check = it.isChecked
            }
            websiteAdapter.notifyDataSetChanged()
        }
        websiteDelete.singleClick {
            // Builds a comma-separated list of the checked ids. For example, checked ids 5 and 9
            // give "5,9".
            val website_id = StringBuffer()
            for (data in websiteAdapter.data){
                if (data.check){
                    if (website_id.isEmpty()){
                        website_id.append(data.website_id)
                    }else{
                        website_id.append(",${data.website_id}")
                    }
                }
            }
            // If nothing is checked, the code shows a toast and sends no request.
            if (website_id.isEmpty()){
                ToastUtils.showShort("请选择要删除的微官网")
                return@singleClick
            }
            val map = HashMap<String, Any>()
            map["website_id"] = website_id.toString()
            myWebsiteDelete(map)
        }
        createWebsiteLayout.singleClick {
            startActivity(WebsiteBasicInfoActivity::class.java)
        }
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        websiteAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(WebsiteDetailsActivity::class.java, Bundle().apply {
                // The details screen receives the website_id as a string under the key "id".
                putString("id", websiteAdapter.data[position].website_id.toString())
            })
        }
    }

    private fun myWebsiteDelete(params: HashMap<String, Any>){
        RetrofitManager.service
            .myWebsiteDelete(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // Leaves selection mode the same way the "完成" branch does, then reloads the list
                // from the start.
                override fun onSuccess(t: Boolean) {
                    websiteAdapter.isCheck = false
                    rxTitle.setRightText("管理")
                    createWebsiteLayout.visibility = View.VISIBLE
                    websiteDeleteLayout.visibility = View.GONE
                    refreshLoad()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun getListData() {
        super.getListData()
        val map = HashMap<String, Any>()
        // Only the page number is sent; the base class's page field decides which page is fetched.
        map["page"] = page
        getMyWebsiteIndex(map)
    }

    private fun getMyWebsiteIndex(params: HashMap<String, Any>){
        RetrofitManager.service
            .myWebsiteIndex(params)
            .compose(NetTransformer())
            .compose(getStatusViewTransformer())
            .compose(getRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<WebsiteIndexBean>(){
                override fun onSuccess(t: WebsiteIndexBean) {
                    // The response's has flag decides whether load-more stays enabled.
                    commonSmartRefresh.setEnableLoadMore(t.has)
                    if (t.data.isNullOrEmpty()){
                        // An empty result on page 1 shows the empty state and hides the manage
                        // button. An empty later page leaves the list as it is.
                        if (page == 1){
                            rxTitle.setRightTextVisibility(false)
                            AppCommon.showEmpty(this@WebsiteActivity, commonStatusView, R.drawable.my_img_7, "暂无数据~")
                        }
                    }else{
                        commonStatusView.showContent()
                        // Page 1 replaces the adapter's data and shows the manage button again.
                        // Later pages are appended.
                        if (page == 1){
                            rxTitle.setRightTextVisibility(true)
                            websiteAdapter.setList(t.data)
                        }else{
                            websiteAdapter.addData(t.data)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Runs on the main thread. Only the "website" message triggers a reload; it reaches this
     * method only because useEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(eventMsg: String){
        when(eventMsg){
            "website"->{
                refreshLoad()
            }
        }
    }

    /**
     * Binds the refresh transformer applied in getMyWebsiteIndex to this layout's refresh view.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    /**
     * Binds the status transformer applied in getMyWebsiteIndex to this layout's status view.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_website
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
