/*
 * Shows the user's bound short-video accounts for one of two platforms and lets them open account
 * data, fans and videos, bind a new account or unbind one. A horizontal selector holds the
 * platform entries, and the entry whose check flag is set decides which list request, unbind
 * request and platform extra are used. indexOfFirst on those flags gives 0 for the douYin calls
 * and any other index for the kS calls. Picking a platform, tapping the title's right text or
 * getting RESULT_OK back from a child screen reloads the account list. Successful unbinds and OK
 * results from children set this screen's own result to RESULT_OK so its caller can react.
 */
package com.hd.qiyuanke.home.douYin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinUserListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShortVideoBean
import com.lxj.xpopup.XPopup

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_short_video_operation2.*

class ShortVideoOperationActivity : BaseActivity() {
    // Drives the platform selector; its items' check flags are the shared state that the other
    // methods read to pick a platform.
    private val shortVideoStep2Adapter = ShortVideoStep2Adapter()
    // Holds the account rows; setDY records which platform the current rows belong to.
    private val shortVideoAccountAdapter = ShortVideoAccountAdapter()
    override fun getLayoutId(): Int = R.layout.activity_short_video_operation2
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.title = "短视频运营"
        rxTitle.rightText = "刷新"
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#0055FF"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))
        shortVideoAccount2Recycler.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        shortVideoAccount2Recycler.adapter = shortVideoStep2Adapter
        shortVideoAccount2Recycler.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        shortVideoAccount2Recycler.adapter = shortVideoStep2Adapter
        commonRv.layoutManager = LinearLayoutManager(mContext)
        commonRv.adapter = shortVideoAccountAdapter
        refreshAndStatus(commonSmartRefresh, commonStatusView)
    }
    override fun initData(bundle: Bundle?) {
        val list = ArrayList<ShortVideoBean>()
        // Entry 0 is built checked, so indexOfFirst returns 0 on the first load and the first list
        // request is getDouYinUserList.
        list.add(ShortVideoBean("抖音", R.drawable.douyin, true))
        list.add(ShortVideoBean("快手", R.drawable.kuaishou))
        shortVideoStep2Adapter.setList(list)
        refreshLoad()
    }
    override fun addListener() {
        // The refresh starts only when isFastClick(400) returns true, which damps repeated taps on
        // the title's right text.
        rxTitle.setRightOnClickListener { if (CheckDoubleUtils.isFastClick(400))commonSmartRefresh.autoRefresh() }
        // ignore repeated clicks within 500 ms
        bindAccountLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A view that implements Checkable skips the time check. Otherwise a tap 300 ms after
            // the last accepted one is dropped, and one at 600 ms passes and records its own time.
            if (currentTimeMillis - bindAccountLayout.getLastClickTime() > 500L || bindAccountLayout is Checkable) {
                bindAccountLayout.setLastClickTime(currentTimeMillis)
                // requestCode1024 is shared with the video list screen, so onActivityResult
                // reloads after either screen returns OK.
                startActivityForResult(ShortVideoBindAccountActivity::class.java,requestCode1024)
            }
        }
        shortVideoStep2Adapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick(300)){
                // Exactly one entry ends up checked. Tapping position 1 sets the flags to false,
                // true, which later makes indexOfFirst return 1 and routes requests to the kS
                // methods.
                shortVideoStep2Adapter.data.forEachIndexed { index, shortVideoBean ->
                    shortVideoBean.check =  position == index
                }
                shortVideoStep2Adapter.notifyDataSetChanged()
                // Both positions reload the same way because getListData reads the flags just set;
                // a position beyond 1 would update the flags without reloading.
                when (position) {
                    0 -> {
                        refreshLoad()
                    }
                    1 -> {
                        refreshLoad()
                    }
                }
            }
        }
        // Only these four child views fire the child click listener below.
        shortVideoAccountAdapter.addChildClickViewIds(R.id.accountData,R.id.fanList,R.id.viewVideo,R.id.shortVideoAccountUnbind)
        shortVideoAccountAdapter.setOnItemChildClickListener { _, view, position ->
            if (!CheckDoubleUtils.isFastClick())return@setOnItemChildClickListener
            val item = shortVideoAccountAdapter.data[position]
            // Read at click time; -1, when nothing is checked, falls into the else branches just
            // like index 1.
            val platformPosition = shortVideoStep2Adapter.data.indexOfFirst { it.check }
            val bundle = Bundle()
            when (view.id) {
                // Account data and the fan list open only for platform 0, with auth_id sent in its
                // string form under the key auth_id; any other platform shows a toast instead.
                R.id.accountData -> {
                    when (platformPosition) {
                        0 -> {
                            //抖音
                            bundle.putSerializable("auth_id",item.auth_id.toString())
                            startActivity(DouYinUserDataActivity::class.java, bundle)
                        }
                        else -> {
                            //快手
                            ToastUtils.showShort("不支持快手查询")
                        }
                    }
                }
                R.id.fanList -> {
                    when (platformPosition) {
                        0 -> {
                            //抖音
                            bundle.putSerializable("auth_id",item.auth_id.toString())
                            startActivity(ShortVideoFansActivity::class.java, bundle)
                        }
                        else -> {
                            //快手
                            ToastUtils.showShort("不支持快手查询")
                        }
                    }
                }
                R.id.shortVideoAccountUnbind -> {
                    // Deletion waits for confirmation; position is captured now and used later by
                    // removeAt.
                    douYinDeleteDialog(item.auth_id.toString(),position)
                }
                R.id.viewVideo -> {
                    when (platformPosition) {
                        0 -> {
                            //抖音
                            bundle.putString("platform","dy")
                        }
                        else -> {
                            //快手
                            bundle.putString("platform","ks")
                        }
                    }
                    // The platform code goes in as dy or ks beside the whole account item, and
                    // requestCode1024 brings this screen back to a reload on RESULT_OK.
                    bundle.putSerializable("douYinUserList",item)
                    startActivityForResult(ShortVideoListActivity::class.java,bundle,requestCode1024)
                }
            }
        }
    }

    private fun douYinDeleteDialog(auth_id: String,position: Int) {
        XPopup.Builder(mContext).isDestroyOnDismiss(true)
            .asConfirm("提示", "是否确认删除绑定账号？", "取消", "确定",{
                // The platform is read again when the user confirms, so the unbind request follows
                // whichever entry is checked at that moment.
                val indexOfPlatformPosition = shortVideoStep2Adapter.data.indexOfFirst { it.check }
                if (indexOfPlatformPosition == 0){
                    douYinDelete(auth_id,position)
                }else{
                    kSDelete(auth_id,position)
                }
            },null, false).show()
    }

    // Picks the list request from the checked platform: index 0 calls getDouYinUserList, anything
    // else calls getKSUserList.
    override fun getListData() {
        super.getListData()
        val indexOfPlatformPosition = shortVideoStep2Adapter.data.indexOfFirst { it.check }
        if (indexOfPlatformPosition == 0){
            getDouYinUserList()
        }else{
            getKSUserList()
        }
    }


    private fun getDouYinUserList(){
        val map = HashMap<String?, Any?>()
        map["page"] =  page
        // The request passes through the network transformer, then the refresh and status-view
        // transformers bound to this layout, and is disposed when the activity is destroyed.
        RetrofitManager.service.getDouYinUserList(
            map
        )
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinUserListBean>() {
                override fun onSuccess(result: DouYinUserListBean) {
                    // Load-more stays enabled only while the server reports more pages through
                    // has.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                    // An empty page after the first leaves the shown rows and the status view
                    // untouched.
                    if (!result.data.isNullOrEmpty()) {
                        commonStatusView.showContent()
                        // Marks the rows as platform 0 before they are set or appended.
                        shortVideoAccountAdapter.setDY(true)
                        // Page 1 replaces the rows and later pages append. An empty data list on
                        // page 1 switches to the empty view.
                        if (page == 1) {
                            shortVideoAccountAdapter.setList(result.data)
                        } else {
                            shortVideoAccountAdapter.addData(result.data)
                        }
                    } else if (page == 1) {
                        AppCommon.showEmpty(
                            this@ShortVideoOperationActivity,
                            commonStatusView,
                            R.drawable.public_empty,
                            "暂无绑定账号~",
                            "#9A9A9A"
                        )
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Unbinds one platform 0 account and, on success, removes its row locally instead of reloading
    // the list.
    private fun douYinDelete(auth_id:String,position: Int){
        RetrofitManager.service.douYinDelete(
            auth_id
        )
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("抖音账号删除成功")
                    // Lets the caller know the bound accounts changed.
                    setResult(Activity.RESULT_OK)
                    shortVideoAccountAdapter.removeAt(position)
                    val data = shortVideoAccountAdapter.data
                    // Removing the last row, for example the single row at position 0, switches
                    // the status view to the empty layout.
                    if (data.isNullOrEmpty()){
                        AppCommon.showEmpty(
                            this@ShortVideoOperationActivity,
                            commonStatusView,
                            R.drawable.public_empty,
                            "暂无绑定账号~",
                            "#9A9A9A"
                        )
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Mirrors getDouYinUserList for the other platform, except that an empty result on any page,
    // not only page 1, shows the empty view.
    private fun getKSUserList(){
        val map = HashMap<String?, Any?>()
        map["page"] =  page
        RetrofitManager.service.getKSUserList(
            map
        )
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinUserListBean>() {
                override fun onSuccess(result: DouYinUserListBean) {
                    commonSmartRefresh.setEnableLoadMore(result.has)
                    if (!result.data.isNullOrEmpty()) {
                        commonStatusView.showContent()
                        // setDY(false) marks the rows as belonging to the other platform.
                        shortVideoAccountAdapter.setDY(false)
                        if (page == 1) {
                            shortVideoAccountAdapter.setList(result.data)
                        } else {
                            shortVideoAccountAdapter.addData(result.data)
                        }
                    } else {
                        AppCommon.showEmpty(
                            this@ShortVideoOperationActivity,
                            commonStatusView,
                            R.drawable.public_empty,
                            "暂无绑定账号~",
                            "#9A9A9A"
                        )
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Same flow as douYinDelete, but calling kSDelete and showing its own toast.
    private fun kSDelete(auth_id:String,position: Int){
        RetrofitManager.service.kSDelete(
            auth_id
        )
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("快手账号删除成功")
                    setResult(Activity.RESULT_OK)
                    shortVideoAccountAdapter.removeAt(position)
                    val data = shortVideoAccountAdapter.data
                    if (data.isNullOrEmpty()){
                        AppCommon.showEmpty(
                            this@ShortVideoOperationActivity,
                            commonStatusView,
                            R.drawable.public_empty,
                            "暂无绑定账号~",
                            "#9A9A9A"
                        )
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }



    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child screens change nothing here.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            requestCode1024 -> {
                // Passes the change up to this screen's caller before reloading.
                setResult(Activity.RESULT_OK)
                refreshLoad()
            }
        }
    }

    // Binds the refresh transformer to this layout's refresh view; both list requests compose it.
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }
    // Binds the status-view transformer to this layout's status view for the list requests.
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
