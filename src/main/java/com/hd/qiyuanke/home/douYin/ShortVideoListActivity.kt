/*
 * Lists short videos for one linked account on either of two platforms, each with its own adapter
 * and paging scheme. When started with a bundle, the platform and account come from the caller and
 * loading begins at once. Without one, it fetches both account lists and the user picks a platform
 * and then an account through two popup dialogs. Either path sets douYinData and the matching
 * adapter before the refresh/load-more cycle runs through getListData. A token-failure event sends
 * the user to rebind, and a successful rebind closes this screen with RESULT_OK.
 */
package com.hd.qiyuanke.home.douYin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinUserListBean
import com.gartetix.lib_base.bean.DouYinVideoListBean
import com.gartetix.lib_base.bean.KSVideoListBean
import com.gartetix.lib_base.event.DYTokenFailureEvent
import com.gartetix.lib_base.event.KSTokenFailureEvent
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
import com.lxj.xpopup.XPopup

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_short_video_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShortVideoListActivity : BaseActivity() {
    /**
     * Paging cursor returned by the last Douyin list response; it is sent only for pages after the
     * first.
     */
    private var cursor: Long = 0
    /**
     * Account whose videos are listed; getListData does nothing while it is null, and its
     * access_token decides which list request is made.
     */
    private var douYinData: DouYinUserListBean.Data? = null
    private val shortVideoListAdapter = ShortVideoListAdapter()
    private val shortKSVideoListAdapter = ShortKSVideoListAdapter()
    /**
     * Order matters: index 0 is paired with douYinUserList and index 1 with kuaiShouUserList
     * throughout the dialogs.
     */
    private var platformList = arrayOf("抖音", "快手")
    /**
     * -1 means no platform has been picked yet, which blocks the account dialog.
     */
    private var platformIndex = -1
    private val douYinUserList = mutableListOf<DouYinUserListBean.Data>()
    private val kuaiShouUserList = mutableListOf<DouYinUserListBean.Data>()
    /**
     * Paging cursor for the Kuaishou list: the photo_id of the last item received so far.
     */
    private var photo_id = ""
    private var platform = "dy"//dy是抖音，ks是快手
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("视频列表")
        commonRv.layoutManager = LinearLayoutManager(mContext)//列表布局
    }

    override fun initData(bundle: Bundle?) {
        getDouYinVideoData(bundle)
    }

    //抖音视频列表参数
    private fun getDouYinVideoData(bundle: Bundle?) {
        // A bundle means the caller already chose the account, so the platform/account filter bar
        // is hidden and loading starts right away.
        if (bundle != null) {
            platform = bundle.getString("platform", "dy")
            if (platform == "dy") {
                commonRv.adapter = shortVideoListAdapter
            } else if (platform == "ks") {
                commonRv.adapter = shortKSVideoListAdapter
            }
            shortVideoFilter.visibility = View.GONE
            // Casts without a null check, so the caller must supply this entry whenever it passes
            // a bundle.
            douYinData = bundle.getSerializable("douYinUserList") as DouYinUserListBean.Data//获取抖音用户实体传入
            showLoadingBaseDialog()
            refreshLoad()
        } else {
            // Both account lists are fetched up front so the account dialog can fill in right away
            // once a platform is picked.
            getDouYinUserList()
            getKSUserList()
            setStatusViewContent("请先选择平台和账号~")
        }
    }

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        shortVideoListLayout1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            //500ms内的重复点击不响应
            if (currentTimeMillis - shortVideoListLayout1.getLastClickTime() > 500L || shortVideoListLayout1 is Checkable) {
                shortVideoListLayout1.setLastClickTime(currentTimeMillis)
                showPlatformListDialog()
            }
        }
        shortVideoListLayout2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            //500ms内的重复点击不响应
            if (currentTimeMillis - shortVideoListLayout2.getLastClickTime() > 500L || shortVideoListLayout2 is Checkable) {
                shortVideoListLayout2.setLastClickTime(currentTimeMillis)
                showUserListDialog()
            }
        }
        shortVideoListAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {//防止双击
                val data = shortVideoListAdapter.data[position]
                when (data.video_status) {
                    2 -> showDialog("该视频属于隐私视频，无法查看")//video_status为2代表隐私视频
                    4 -> showDialog("该视频审核中，无法查看")//video_status为4代表审核中的视频
                    else -> {
                        val bundle = Bundle()
                        bundle.putString("share_url", data.share_url)
                        startActivity(DouYinPlayActivity::class.java, bundle)
                    }
                }
            }
        }
        // Kuaishou items carry no playable URL here, so a detail request fetches play_url before
        // the player opens.
        shortKSVideoListAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {//防止双击
                val data = shortKSVideoListAdapter.data[position]
                if (data.pending) {
                    showDialog("该视频审核中，无法查看")
                } else {
                    getKSVideoDetail(data.photo_id)
                }
            }
        }
    }

    private fun showDialog(content: String) {
        XPopup.Builder(mContext).isDestroyOnDismiss(true)
            .asConfirm("提示", content, "取消", "确定", null, null, true)
            .show()
    }

    //开始刷新或加载更多
    override fun getListData() {
        super.getListData()
        // With no account chosen yet, the refresh and load-more spinners are stopped so they do
        // not spin forever.
        if (douYinData == null) {
            commonSmartRefresh.finishRefresh()
            commonSmartRefresh.finishLoadMore()
            return
        }
        val access_token = douYinData?.access_token
        // The branch follows the account's access_token, not the platform field: an empty token
        // gets the Douyin list, any other value gets the Kuaishou list.
        if (access_token.isNullOrEmpty()) {
            getDouYinVideoList(douYinData?.auth_id.toString())
        } else {
            getKSVideoList(douYinData?.auth_id.toString())
        }
    }

    //抖音视频列表
    private fun getDouYinVideoList(auth_id: String) {
        val map = hashMapOf<String?, Any?>()
        map["auth_id"] = auth_id
        map["page"] = getPage()
        // The first page always restarts from cursor 0. For example, if page 1 returned cursor 20,
        // page 2 sends 20.
        map["cursor"] = if (getPage() == 1) 0L else cursor
        RetrofitManager.service
            .getDouYinVideoList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinVideoListBean>() {
                override fun onSuccess(result: DouYinVideoListBean) {
                    // Saved before the empty check, so the next load-more uses the server's latest
                    // cursor even when this page is empty.
                    cursor = result.cursor
                    dismissLoadingDialog()
                    // The server's has flag decides whether load-more stays enabled.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                    if (result.data.isNullOrEmpty()) {
                        // An empty later page leaves the current list and content view as they
                        // are; only an empty first page shows the empty state.
                        if (getPage() != 1) return
                        AppCommon.showEmpty(
                            this@ShortVideoListActivity,
                            commonStatusView,
                            R.drawable.public_empty,
                            "当前账号暂无视频数据~",
                            "#9A9A9A"
                        )
                    } else {
                        commonStatusView.showContent()
                        if (getPage() == 1) {
                            // Page 1 replaces the list, so a pull-to-refresh drops older pages;
                            // later pages are appended.
                            shortVideoListAdapter.setList(result.data)
                        } else {
                            shortVideoListAdapter.addData(result.data)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    dismissLoadingDialog()
                    // Only this exact server message turns an empty list into the empty state
                    // showing the message; the toast appears for every failure.
                    if (msg == "获取抖音视频失败") {
                        val data = shortVideoListAdapter.data
                        if (data.isNullOrEmpty()) {
                            AppCommon.showEmpty(
                                this@ShortVideoListActivity,
                                commonStatusView,
                                R.drawable.public_empty,
                                "$msg~",
                                "#9A9A9A"
                            )
                        }
                    }
                    ToastUtils.showShort(msg)
                }
            })
    }

    //快手视频信息
    private fun kSVideoInfo(photo_id: String) {
        val map = hashMapOf<String?, Any?>()
        map["access_token"] = douYinData?.access_token
        map["app_id"] = "YOUR_KS_APP_ID"//app_id
        map["photo_id"] = photo_id
        RetrofitManager.serviceKs
            .kSVideoInfo(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {

                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //快手视频列表参数
    private fun getKSVideoList(auth_id: String) {
        val map = hashMapOf<String?, Any?>()
        map["auth_id"] = auth_id
        // The first page is requested with no cursor; later pages send the last seen photo_id.
        if (getPage() != 1) {
            map["cursor"] = photo_id
        }
        RetrofitManager.service
            .getKSVideoList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<KSVideoListBean>() {
                override fun onSuccess(result: KSVideoListBean) {
                    dismissLoadingDialog()
                    commonSmartRefresh.setEnableLoadMore(result.has)
                    if (result.data.isNullOrEmpty()) {
                        AppCommon.showEmpty(
                            this@ShortVideoListActivity,
                            commonStatusView,
                            R.drawable.public_empty,
                            "当前账号暂无视频数据~",
                            "#9A9A9A"
                        )
                    } else {
                        // If page 1 ends with an item whose photo_id is X, the next load-more
                        // sends cursor X.
                        photo_id = result.data[result.data.size - 1].photo_id
                        commonStatusView.showContent()
                        if (getPage() == 1) {
                            shortKSVideoListAdapter.setList(result.data)
                        } else {
                            shortKSVideoListAdapter.addData(result.data)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    dismissLoadingDialog()
                    if (msg == "获取快手视频失败") {
                        val data = shortKSVideoListAdapter.data
                        if (data.isNullOrEmpty()) {
                            AppCommon.showEmpty(
                                this@ShortVideoListActivity,
                                commonStatusView,
                                R.drawable.public_empty,
                                "$msg~",
                                "#9A9A9A"
                            )
                        }
                    }
                    ToastUtils.showShort(msg)
                }
            })
    }

    //快手视频详情
    private fun getKSVideoDetail(photo_id: String) {
        val map = hashMapOf<String?, Any?>()
        map["video_id"] = photo_id//短视频的id
        map["auth_id"] = douYinData?.auth_id
        // The progress transformer is used instead of the refresh and status-view transformers,
        // since this request opens a screen rather than filling the list.
        RetrofitManager.service
            .getKSVideoDetail(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<KSVideoListBean.Data>() {
                override fun onSuccess(result: KSVideoListBean.Data) {
                    val bundle = Bundle()
                    bundle.putString("share_url", result.play_url)
                    startActivity(DouYinPlayActivity::class.java, bundle)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //显示平台列表选择
    fun showPlatformListDialog() {
        // The dialog is capped at 80% of the screen width, e.g. 864 px on a 1080 px screen.
        XPopup.Builder(mContext)
            .maxWidth((ScreenUtils.getScreenWidth() * 0.80).toInt())
            .isDestroyOnDismiss(true)
            .asCenterList("选择平台", platformList) { position, _ ->
                shortVideoListTv1.text = platformList[position]
                // Picking a platform only records the index and label; the account and adapter
                // stay unchanged until an account is chosen.
                platformIndex = position
                if (platformIndex == 0) {
                    if (douYinUserList.isNullOrEmpty()) {
                        setStatusViewContent("暂无数据，请先添加账号~")
                    }
                }
                if (platformIndex == 1) {
                    if (kuaiShouUserList.isNullOrEmpty()) {
                        setStatusViewContent("暂无数据，请先添加账号~")
                    }
                }
            }.show()
    }

    //显示账号列表选择
    fun showUserListDialog() {
        if (platformIndex == -1) {
            ToastUtils.showShort("请先选择平台")
            return
        }
        // An empty account list for the picked platform ends here without a dialog;
        // showPlatformListDialog has already shown the prompt to add an account.
        if (platformIndex == 0 && douYinUserList.isNullOrEmpty()) {
            return
        }
        if (platformIndex == 1 && kuaiShouUserList.isNullOrEmpty()) {
            return
        }
        // Nicknames are copied in list order, so the tapped position indexes straight back into
        // the same user list below.
        val ss = if (platformIndex == 0) {
            arrayOfNulls<String>(douYinUserList.size).apply {
                douYinUserList.forEachIndexed { j, d ->
                    this[j] = d.nickname
                }
            }
        } else {
            arrayOfNulls<String>(kuaiShouUserList.size).apply {
                kuaiShouUserList.forEachIndexed { j, d ->
                    this[j] = d.nickname
                }
            }
        }
        XPopup.Builder(mContext)
            .maxWidth((ScreenUtils.getScreenWidth() * 0.80).toInt())
            .maxHeight(SizeUtils.dp2px(400f))
            .isDestroyOnDismiss(true)
            .asCenterList("选择账号", ss!!) { position, _ ->
                shortVideoListTv2.text = ss[position]
                // The adapter is swapped before douYinData so the reload triggered next fills the
                // adapter that matches the chosen platform.
                if (platformIndex == 0) {//抖音列表数据
                    commonRv.adapter = shortVideoListAdapter
                    douYinData = douYinUserList[position]
                } else {//快手列表数据
                    commonRv.adapter = shortKSVideoListAdapter
                    douYinData = kuaiShouUserList[position]
                }
                showLoadingBaseDialog()
                refreshLoad()
            }.show()
    }

    //抖音用户列表
    private fun getDouYinUserList() {
        val map = hashMapOf<String?, Any?>()
        RetrofitManager.service
            .getDouYinUserList(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinUserListBean>() {
                // The list is replaced rather than appended, so a later fetch never duplicates
                // accounts.
                override fun onSuccess(result: DouYinUserListBean) {
                    douYinUserList.clear()
                    douYinUserList.addAll(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //快手用户列表
    private fun getKSUserList() {
        val map = hashMapOf<String?, Any?>()
        // Sends the screen's current page number and runs through the list's refresh and
        // status-view transformers, unlike the Douyin account request.
        map["page"] = getPage()
        RetrofitManager.service
            .getKSUserList(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinUserListBean>() {
                override fun onSuccess(result: DouYinUserListBean) {
                    kuaiShouUserList.clear()
                    kuaiShouUserList.addAll(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    //抖音Token过期回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DYTokenFailureEvent) {
        dismissLoadingDialog()
        // Both token-failure events open the account binding screen with the same request code,
        // which onActivityResult handles.
        startActivityForResult(ShortVideoBindAccountActivity::class.java, requestCode1024)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: KSTokenFailureEvent) {
        dismissLoadingDialog()
        startActivityForResult(ShortVideoBindAccountActivity::class.java, requestCode1024)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed rebind leaves this screen open as it is.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            requestCode1024 -> {
                // After a successful rebind this screen reports RESULT_OK to its own caller and
                // closes instead of reloading.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Reuses the empty-state layout to show prompts such as "choose a platform first", not only
     * real empty results.
     */
    private fun setStatusViewContent(text: String) {
        AppCommon.showEmpty(
            this@ShortVideoListActivity,
            commonStatusView,
            R.drawable.public_empty,
            text,
            "#9A9A9A"
        )
    }

    /**
     * Binds the refresh transformer to this layout's refresh view so requests finish the spinner
     * there.
     */
    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }
    /**
     * Binds the status-view transformer to this layout's status view.
     */
    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_short_video_list
    }

    /**
     * Returning true opts this screen into the event bus that delivers the token-failure events
     * handled above.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
