/*
 * Shows the details of one supply or demand posting and lets the user follow its author, share it,
 * call the contact or copy the contact number. initData chooses supplyDetail or demandDetail by
 * requestType, and both send their result to getDemandDetail. getDemandDetail stores the posting
 * in hot, fills the views and attaches the call and copy handlers. The follow and share handlers
 * in addListener do nothing until hot is set. The follow button reads its current state back from
 * its own label, which getDemandDetail, postFollowed and postUnfollowed keep up to date.
 */
package com.hd.qiyuanke.spread

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.NumberFormatUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShareDialog
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

import kotlinx.android.synthetic.main.activity_spread_details.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SpreadDetailsActivity : BaseActivity() {
    /**
     * Posting id sent as the "id" request parameter and embedded in the share path and share data.
     */
    private var id = ""
    /**
     * "1" selects the supply endpoint, label and colours, and "2" selects demand; the share type
     * treats any value other than "1" as demand.
     */
    private var requestType = ""

    /**
     * Last loaded posting, or null before a load succeeds or when the result was null; the follow
     * and share buttons ignore taps while it is null.
     */
    private var hot: Hot? = null

    /**
     * Receives the posting's image list in getDemandDetail.
     */
    private val demandDetailsAdapter = DemandDetailsAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = demandDetailsAdapter
        rv.isNestedScrollingEnabled = false
        rxTitle.setTitle("详情")
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Both values come only from the saved state, falling back to "1" when the key is
            // absent; with no saved state both stay empty and no request is sent below.
            id = savedInstanceState.getString("id", "1")
            requestType = savedInstanceState.getString("requestType", "1")
        }
        val map = HashMap<String, Any>()
        map.put("id", id)
        // A requestType other than "1" or "2" sends no request at all.
        if (requestType == "1") {
            supplyDetail(map)
        } else if (requestType == "2") {
            demandDetail(map)
        }
    }

    override fun addListener() {
        spreadBottomFollow.singleClick {
            if (hot != null) {
                // The follow state is taken from the label text, so these strings must match the
                // ones set in getDemandDetail and the follow callbacks.
                if (spreadBottomFollowTv.text == "已关注") {
                    postUnfollowed(hot!!.user_id)
                } else {
                    postFollowed(hot!!.user_id)
                }
            }
        }
        spreadBottomShare.singleClick {
            if (hot == null) {
                return@singleClick
            }
            // Sharing goes ahead only when hintPrivilege() returns true.
            val hintPrivilege = AppCommon.hintPrivilege()
            if (hintPrivilege) {
                showShare()
            }
        }
    }

    fun showShare() {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .asCustom(
                ShareDialog(mContext, object : CallBackListener {
                    override fun onListener(result: Any) {
                        // The callback result is cast to String, so any other type throws
                        // ClassCastException here.
                        result as String
                        if (result == "weChat") {
                            val umMin = UMMin("https://app.example/").apply {

                                // The thumbnail uses the first posting image, then the logo, then
                                // the bundled logo drawable.
                                if (hot?.images?.isNotEmpty() == true) {
                                    setThumb(UMImage(this@SpreadDetailsActivity, hot!!.images[0]))
                                } else if (hot?.logo?.isNotEmpty() == true) {
                                    setThumb(UMImage(this@SpreadDetailsActivity, hot!!.logo))
                                } else {
                                    setThumb(UMImage(this@SpreadDetailsActivity, R.drawable.logo))
                                }
                                title = hot?.title // 标题
                                // For example, user_id 7 and id "12" give
                                // "/pages/index/index?userId=7&id=12".
                                path = "/pages/index/index?userId=${hot?.user_id}&id=$id"
                            }

                            ShareUtils.shareUmMin(this@SpreadDetailsActivity, SHARE_MEDIA.WEIXIN, umMin)

                        } else if (result == "circleFriends") {
                            // Shares as "supply" when requestType is "1" and as "demand"
                            // otherwise.
                            ShareUtils.postShareData(this@SpreadDetailsActivity, if (requestType == "1") "supply" else "demand", id, 2)
                        }
                    }

                })
            ).show()
    }

    /**
     * Fetches a demand posting; a failure shows the message as a toast, and the subscription is
     * bound to the activity's destroy event.
     */
    private fun demandDetail(map: Map<String, Any>) {
        RetrofitManager
            .service
            .demandDetail(map.toMap())
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Hot>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: Hot) {
                    getDemandDetail(result)
                }
            })
    }

    /**
     * Same chain as demandDetail against the supply endpoint, and it feeds the same
     * getDemandDetail.
     */
    private fun supplyDetail(map: Map<String, Any>) {
        RetrofitManager
            .service
            .supplyDetail(map.toMap())
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Hot>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: Hot) {
                    getDemandDetail(result)
                }
            })
    }

    fun getDemandDetail(result: Hot?) {
        // hot is assigned before the null check, so a null result clears any earlier posting and
        // leaves the buttons inactive.
        hot = result
        if (result == null) {
            return
        }
        rxTitle.setTitle(result.title)

        // The call and copy handlers are attached only once a posting has loaded, so they capture
        // this result.
        spreadBottomCalls.singleClick {
            // The permission request runs in a coroutine on the main thread, and a denial is
            // reported as InlineRequestPermissionException.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    this@SpreadDetailsActivity.requestPermissionsForResult(*Common.permissionsCallPhone)
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意拨打电话权限")
                    return@launch
                }
                try {
                    // The grant is checked again before dialing; if it is still missing, the call
                    // is skipped without a message.
                    if (ActivityCompat.checkSelfPermission(
                            this@SpreadDetailsActivity,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@launch
                    }
                    PhoneUtils.call(result.mobile)
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意拨打电话权限")
                    return@launch
                }
            }
        }
        spreadBottomWeChat.singleClick {
            // Copies the number as returned by hidePhoneNoVip rather than the raw number.
            ClipboardUtils.copyText(AppCommon.hidePhoneNoVip(result.mobile))
            ToastUtils.showShort("复制成功，去微信添加吧")
        }
        GlideUtil.loadUserAvatar(this, result.logo, im_head)
        tv_title.text = result.nickname
        titleTv.text = result.title
        tv_Info.text = result.cate_name
        industryTv.text = result.cate_name
        spreadListView.text = "浏览量：${NumberFormatUtils.formatBigNum(result.views)}"
        var mobile = ""
        if (!AppCommon.hintPrivilege(false)) {
            // Without privilege, numbers longer than five characters lose their last four digits,
            // e.g. "13812345678" (11 chars) becomes "1381234" plus "****". Shorter numbers are
            // shown in full.
            if (result.mobile.length > 5) {
                mobile = result.mobile.substring(0, result.mobile.length - 4) + "****"
            } else {
                mobile = result.mobile
            }
        } else {
            mobile = result.mobile
        }
        contactTv.text = result.address + " | " + mobile
        spreadListModel.text = "#" + (if (requestType == "1") "供应" else "需求")
        if (requestType == "1") {
            spreadListModelLayout.setLayoutBackground(Color.parseColor("#E8EFFF"))
            spreadListModel.setTextColor(Color.parseColor("#3475FC"))
        } else if (requestType == "2") {
            spreadListModelLayout.setLayoutBackground(Color.parseColor("#FFF6EB"))
            spreadListModel.setTextColor(Color.parseColor("#FF9000"))
        }

        // The adapter is only given a list when there are images, so an empty result leaves its
        // previous contents.
        if (result.images.isNotEmpty()) {
            demandDetailsAdapter.setList(result.images)
        }
        detailDescTv.text = "详细描述：${result.desc}"

        // add_time is in seconds and is multiplied by 1000 to get the milliseconds TimeUtils
        // expects.
        tv_Time.text = TimeUtils.getFriendlyTimeSpanByNow(result.add_time * 1000)
        // followed 0 means not followed, and any other value is shown as followed.
        spreadBottomFollowTv.text = if (result.followed == 0) "关注" else "已关注"
        spreadBottomFollowIv.setImageResource(
            if (result.followed == 0) R.drawable.new_icon_12 else R.drawable.concerned
        )
    }

    /**
     * Follows the posting's author; on success the label and icon switch to the followed state and
     * the returned Boolean is not checked.
     */
    fun postFollowed(followed_id: String) {
        RetrofitManager
            .service
            .postFollowed(followed_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: Boolean) {
                    ToastUtils.showShort("关注成功")
                    spreadBottomFollowTv.text = "已关注"
                    spreadBottomFollowIv.setImageResource(R.drawable.concerned)
                }
            })
    }

    /**
     * Mirror of postFollowed: on success the icon and label go back to the unfollowed state.
     */
    fun postUnfollowed(followed_id: String) {
        RetrofitManager
            .service
            .postUnfollowed(followed_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: Boolean) {
                    ToastUtils.showShort("已取消")
                    spreadBottomFollowIv.setImageResource(R.drawable.new_icon_12)
                    spreadBottomFollowTv.text = "关注"
                }
            })
    }

    /**
     * Layout whose views the synthetic imports reference.
     */
    override fun getLayoutId(): Int = R.layout.activity_spread_details
}
