/*
 * Shows the detail page for one of the user's own supply or demand posts and lets them pin, delete
 * or share it. initData first starts the notice request, then reads the item id and requestType
 * from the extras and loads the matching detail. getDemandDetail stores the result in hot and
 * fills the views; the three bottom buttons do nothing until hot is set. Every follow-up call
 * (delete, top, share) reuses id_2 and branches on requestType to pick the supply or demand
 * endpoint.
 */
package com.hd.qiyuanke.mine.mineSpread

import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DemandNoticeBean
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.SpreadDeleteEvent
import com.gartetix.lib_base.event.SpreadTopEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.NumberFormatUtils
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShareDialog
import com.hd.qiyuanke.spread.DemandDetailsAdapter
import com.hd.qiyuanke.spread.DemandShowTopDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

import kotlinx.android.synthetic.main.activity_mine_spread_details.*

import org.greenrobot.eventbus.EventBus

class MineSpreadDetailsActivity : BaseActivity() {

    /**
     * Set only by getDemandDetail; null until a detail response arrives, and each bottom button
     * checks it before acting.
     */
    var hot: Hot? = null

    /**
     * Holds the post's image list for rv; filled only from getDemandDetail.
     */
    private val demandDetailsAdapter = DemandDetailsAdapter()

    /**
     * Filled by getDemandNotice and read by showTopDialog for its notice and money; it can still
     * be null if the dialog opens before that request returns.
     */
    private var demandNoticeBean: DemandNoticeBean? = null

    /**
     * Item id from the "id" extra, default "1"; sent as "id" in every detail, delete and top
     * request and used in the share path.
     */
    var id_2 = ""
    /**
     * "1" selects the supply endpoints and "2" the demand ones; any other value, including the
     * empty string left when there is no bundle, matches no branch, so no detail is loaded.
     */
    var requestType = ""
    override fun getLayoutId() = R.layout.activity_mine_spread_details

    override fun initView(savedInstanceState: Bundle?) {

        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = demandDetailsAdapter
        // Nested scrolling is off so the list moves with the enclosing page instead of scrolling
        // on its own.
        rv.isNestedScrollingEnabled = false

        rxTitle.setTitle("详情")
    }

    override fun initData(bundle: Bundle?) {
        // The notice request starts before the extras are read and runs even when the bundle is
        // null.
        getDemandNotice()
        if (bundle != null) {
            id_2 = bundle.getString("id", "1")
            requestType = bundle.getString("requestType", "1")
        }
        val params: MutableMap<String?, Any?> = HashMap()
        params["id"] = id_2
        //requestType : 1供应 2需求
        when (requestType) {
            "1" -> {
                // Supply items start with the top button disabled; once getDemandDetail runs it
                // re-enables or disables it from is_top.
                spreadBottomTop.isEnabled = false
                spreadBottomTop.setLayoutBackground(Color.parseColor("#D7D7D7"))
                supplyDetail(params)
            }
            "2" -> {
                demandDetail(params)
            }
        }
    }

    override fun addListener() {
        spreadBottomTop.singleClick {
            if (hot != null) {
                showTopDialog()
            }
        }
        spreadBottomDelete.singleClick {
            if (hot != null) {
                // The confirm dialog is as wide as the screen minus 100dp; deletion only happens
                // in the confirm listener, and cancel has no listener.
                XPopup.Builder(AppManager.getAppManager().currentActivity())
                        .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100F))
                        .isDestroyOnDismiss(true)
                        .asConfirm("提示", "请确认是否删除该条信息？", "取消", R.color.color_66, "确定", R.color.color_white, R.color.color_themes,
                                OnConfirmListener {
                                    // Rebuilt with non-null String keys because the delete calls
                                    // take MutableMap<String, Any>, unlike the detail calls.
                                    val params: MutableMap<String, Any> = HashMap()
                                    params["id"] = id_2
                                    when (requestType) {
                                        "1" -> {
                                            supplyDel(params)
                                        }
                                        "2" -> {
                                            demandDel(params)
                                        }
                                    }
                                }, null, false)
                        .show()
            }
        }
        spreadBottomShare.singleClick {
            if (hot != null) {
                // Sharing only opens when AppCommon.hintPrivilege() returns true.
                if (AppCommon.hintPrivilege()) {
                    showShare()
                }
            }

        }
    }

    /**
     * ShareDialog reports the chosen target as a String through CallBackListener, so the result is
     * cast to String before matching "weChat" or "circleFriends"; any other value does nothing.
     */
    fun showShare() {
        XPopup.Builder(mContext).isDestroyOnDismiss(true)
                .asCustom(
                        ShareDialog(mContext,
                            object : CallBackListener {
                                override fun onListener(result: Any) {
                                    when (result as String) {
                                        "weChat" -> {
                                            val mUMin = UMMin("https://share.example/")
                                            // Thumbnail order: first post image, else the post
                                            // logo, else the bundled R.drawable.logo.
                                            if (hot?.images.isNullOrEmpty()) {
                                                if (hot?.logo.isNullOrEmpty()) {
                                                    mUMin.setThumb(UMImage(this@MineSpreadDetailsActivity, R.drawable.logo))
                                                } else {
                                                    mUMin.setThumb(UMImage(this@MineSpreadDetailsActivity,hot?.logo))
                                                }
                                            }else{
                                                mUMin.setThumb(UMImage(this@MineSpreadDetailsActivity,hot?.images!![0]))
                                            }
                                            //缩略图
                                            mUMin.title = hot?.title//标题

                                            // Carries the post owner and item id; for example,
                                            // user_id 7 and id_2 "15" give
                                            // "/pages/index/index?userId=7&id=15".
                                            mUMin.path = "/pages/index/index?userId=" + hot?.user_id + "&id=" + id_2
                                            ShareUtils.shareUmMin(
                                                    this@MineSpreadDetailsActivity,
                                                    SHARE_MEDIA.WEIXIN,
                                                    mUMin
                                            )
                                        }
                                        "circleFriends" -> {
                                            // The moments branch builds no UMMin; it passes
                                            // ShareUtils.postShareData the type key ("supply" for
                                            // requestType "1", otherwise "demand"), the item id
                                            // and 2.
                                            ShareUtils.postShareData(
                                                    this@MineSpreadDetailsActivity,
                                                    if (requestType == "1") "supply" else "demand",
                                                    id_2,
                                                    2
                                            )

                                        }
                                    }
                                }
                            })
                )
                .show()
    }

    /**
     * Shows the top-up dialog at 80% of screen width with the notice text and price from
     * demandNoticeBean.
     */
    private fun showTopDialog() {
        XPopup.Builder(this)
                .maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
                .asCustom(DemandShowTopDialog(
                        this,
                        demandNoticeBean?.notice, demandNoticeBean?.money, object : CallBackListener {
                    // Called when the dialog confirms; the result value is ignored, and only
                    // requestType decides which top endpoint is called.
                    override fun onListener(result: Any) {
                        val params: MutableMap<String, Any> = HashMap()
                        params["id"] = id_2
                        when (requestType) {
                            "1" -> {
                                postSupplyTop(params)
                            }
                            "2" -> {
                                postDemandTop(params)
                            }
                        }
                    }
                }))
                .show()
    }

    /**
     * Loads a demand post; the response passes through NetTransformer, the progress transformer
     * and the destroy binding, then success goes to getDemandDetail and failure shows the message
     * as a toast.
     */
    private fun demandDetail(params: MutableMap<String?, Any?>) {
        RetrofitManager.service
                .demandDetail(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Hot>() {
                    override fun onSuccess(result: Hot) {
                        getDemandDetail(result)
                    }

                    override fun onFail(msg: String) {

                        ToastUtils.showShort(msg)
                    }
                })
    }


    /**
     * The supply counterpart of demandDetail; both feed the same Hot into getDemandDetail, so
     * supply and demand posts fill the page in the same way.
     */
    private fun supplyDetail(params: MutableMap<String?, Any?>) {
        RetrofitManager.service
            .supplyDetail(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Hot>() {
                override fun onSuccess(result: Hot) {
                    getDemandDetail(result)
                }

                override fun onFail(msg: String) {

                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Stores the post and fills every view from it; a null argument clears hot and leaves the
     * views as they were.
     */
    fun getDemandDetail(t: Hot?) {
        hot = t
        hot?.let {
            //头像
            GlideUtil.loadUserAvatar(this, it.logo, im_head)
            //CompanyName
            if (it.company_name.isNullOrEmpty()) {
                // Falls back to the nickname when company_name is null or empty.
                tv_title.text = it.nickname
            } else {
                tv_title.text = it.company_name
            }
            //FindTitle
            titleTv.text = it.title
            //info
            tv_Info.text = it.cate_name
            industryTv.text = it.cate_name
            spreadListView.text = "浏览量：${NumberFormatUtils.formatBigNum(it.views)}"
            // Full number when hintPrivilege(false) is true; otherwise numbers longer than 5
            // characters lose their last four, e.g. "12345678901" becomes "1234567****", and
            // shorter ones are shown unchanged.
            val mobile = if (AppCommon.hintPrivilege(false)) it.mobile else if (it.mobile.length > 5) it.mobile.substring(
                    0,
                    it.mobile.length - 4
            ) + "****" else it.mobile
            contactTv.text = "${it.address} | $mobile"
            //requestType : 1供应 2需求
            spreadListModel.text =
                    "#${if (requestType == "1") "供应" else "需求"}"
            // Badge text and colours follow requestType; other values keep the layout defaults.
            when (requestType) {
                "1" -> {
                    spreadListModelLayout.setLayoutBackground(Color.parseColor("#E8EFFF"))
                    spreadListModel.setTextColor(Color.parseColor("#3475FC"))
                }
                "2" -> {
                    spreadListModelLayout.setLayoutBackground(Color.parseColor("#FFF6EB"))
                    spreadListModel.setTextColor(Color.parseColor("#FF9000"))
                }
            }
            //Rv
            if(it.images.isNotEmpty()){
                demandDetailsAdapter.setList(it.images)
            }
            //Desc
            detailDescTv.text = "产品描述：${it.desc}"
            //Time
            tv_Time.text = TimeUtils.getFriendlyTimeSpanByNow(it.add_time * 1000)
            // A pinned post (is_top == 1) disables the top button; otherwise it is enabled with
            // the gradient.
            if (it.is_top == 1) {
                spreadBottomTop.isEnabled = false
                spreadBottomTop.setLayoutBackground(Color.parseColor("#D7D7D7"))
            } else {
                spreadBottomTop.isEnabled = true
                spreadBottomTop.setGradientColor(
                        Color.parseColor("#4FA7FF"),
                        Color.parseColor("#3375FC"))
            }
        }
    }

    /**
     * Deletes a demand post; on success it posts SpreadDeleteEvent with the id so other screens
     * can react, then closes this one; the Boolean result itself is not checked.
     */
    private fun demandDel(params: MutableMap<String, Any>) {
        RetrofitManager.service
                .demandDel(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer("请稍候..."))
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        // params["id"] holds id_2, set by the delete listener.
                        EventBus.getDefault().post(SpreadDeleteEvent(params["id"].toString()))
                        finish()
                    }

                    override fun onFail(msg: String) {

                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * The supply counterpart of demandDel, with the same event and finish on success.
     */
    private fun supplyDel(params: MutableMap<String, Any>) {
        RetrofitManager.service
            .supplyDel(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    EventBus.getDefault().post(SpreadDeleteEvent(params["id"].toString()))
                    finish()
                }

                override fun onFail(msg: String) {

                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Pins a demand post; on success it announces SpreadTopEvent and updates the top button
     * locally instead of reloading the detail.
     */
    private fun postDemandTop(params: MutableMap<String, Any>) {
        RetrofitManager.service
                .postDemandTop(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer("请稍候..."))
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        EventBus.getDefault().post(SpreadTopEvent(params["id"].toString()))
                        // The local flag is set so the button state matches the server without
                        // another detail request.
                        hot?.is_top = 1
                        hot?.let {
                            if (it.is_top == 1) {
                                spreadBottomTop.isEnabled = false
                                spreadBottomTop.setLayoutBackground(Color.parseColor("#D7D7D7"))
                            } else {
                                spreadBottomTop.isEnabled = true
                                spreadBottomTop.setGradientColor(
                                        Color.parseColor("#4FA7FF"),
                                        Color.parseColor("#3375FC"))
                            }
                        }
                    }

                    override fun onFail(msg: String) {

                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * The supply counterpart of postDemandTop, with the same event and local button update.
     */
    private fun postSupplyTop(params: MutableMap<String, Any>) {
        RetrofitManager.service
            .postSupplyTop(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    EventBus.getDefault().post(SpreadTopEvent(params["id"].toString()))
                    hot?.is_top = 1
                    hot?.let {
                        if (it.is_top == 1) {
                            spreadBottomTop.isEnabled = false
                            spreadBottomTop.setLayoutBackground(Color.parseColor("#D7D7D7"))
                        } else {
                            spreadBottomTop.isEnabled = true
                            spreadBottomTop.setGradientColor(
                                Color.parseColor("#4FA7FF"),
                                Color.parseColor("#3375FC"))
                        }
                    }
                }

                override fun onFail(msg: String) {

                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * Fetches the pin notice and price for showTopDialog; unlike the other requests it applies no
     * progress transformer, and a failure only shows a toast, leaving demandNoticeBean null.
     */
    private fun getDemandNotice() {
        RetrofitManager.service
                .getDemandNotice()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandNoticeBean>() {
                    override fun onSuccess(result: DemandNoticeBean) {
                        demandNoticeBean = result
                    }

                    override fun onFail(msg: String) {

                        ToastUtils.showShort(msg)

                    }
                })
    }

}
