/*
 * Builds a referral screen: one request fetches the user's invite code, a QR link and poster
 * images, and it fills a gallery banner with them. Until that request succeeds, the adapter stays
 * null and code and qrCode stay empty, so every share, copy and save handler checks them first and
 * otherwise does nothing. The banner's page listener keeps itemPosition current, and the WeChat
 * and save handlers turn the view of the selected poster into a bitmap. Copy and save results are
 * reported through save(), which only shows a confirmation dialog.
 */
package com.hd.qiyuanke.mine

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.InviteAdapter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_invite_friends.*
import java.util.Timer

class InviteFriendsActivity : BaseActivity() {
    /**
     * Null until getTeamInvite succeeds, so the click handlers reach it through a null-safe let.
     */
    var bannerImageAdapter: InviteAdapter? = null
    /**
     * Index of the selected banner page, set by onPageSelected and used to pick which poster to
     * render; it starts at the first page.
     */
    var itemPosition = 0

    private var timer: Timer? = null
    var qrCode = ""
    var code = ""

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("我的推荐")//设置标题
        rxTitle.setRightText("我的好友")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#000000"))
        // SizeUtils turns 15dp into pixels before passing it on, so on a density of 3 the size
        // given is 45.
        rxTitle.setRightTextSize(SizeUtils.dp2px(15F))
        //设置画廊效果
        shareBanner
            .setBannerGalleryEffect(25, 25, 20, 0.85f)
    }

    override fun initData(bundle: Bundle?) {
        getTeamInvite()
    }

    override fun addListener() {
        rxTitle.setRightOnClickListener {
            startActivity(TeamActivity::class.java)
        }
        shareBanner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                itemPosition = position//记录最后一次位置
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        //微信好友
        weChatFriends.singleClick {
            bannerImageAdapter?.let {
                if (it.realCount > 0) {
                    val bitmap = ImageUtils.view2Bitmap(it.getData(itemPosition).iv_imgLayout)
                    ShareUtils.share(mContext as BaseActivity, SHARE_MEDIA.WEIXIN, bitmap)
                }
            }
        }

        //微信朋友圈
        circleFriends.singleClick {
            bannerImageAdapter?.let {
                if (it.realCount > 0) {
                    val bitmap = ImageUtils.view2Bitmap(it.getData(itemPosition).iv_imgLayout)
                    ShareUtils.share(mContext as BaseActivity, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap)
                }
            }
        }

        //复制链接
        copyLink.singleClick {
            // An empty qrCode means the invite data has not loaded, so nothing is copied and no
            // dialog appears.
            if (qrCode.isNotEmpty()) {
                ClipboardUtils.copyText("Label", qrCode)
                save("复制成功")
            }
        }

        //邀请码复制
        inviteCopy.singleClick {
            if (code.isNotEmpty()) {
                ClipboardUtils.copyText("Label", code)
                save("复制成功")
            }
        }

        //保存海报
        savePosters.singleClick {
            bannerImageAdapter?.let {
                if (it.realCount > 0) {
                    //获取当前View的可见Bitmap
                    val bitmap = ImageUtils.view2Bitmap(it.getData(itemPosition).iv_imgLayout)
                    // save2Album returns null when writing the JPEG (quality 80) to the gallery
                    // fails, which selects the failure message.
                    if (ImageUtils.save2Album(
                            bitmap, Bitmap.CompressFormat.JPEG, 80
                        ) != null
                    ) {
                        save("保存成功")
                    } else {
                        save("保存失败")
                    }
                }
            }
        }
    }

    fun save(content:String)
    {
        // The dialog opens on whichever activity AppManager reports as current and is destroyed on
        // dismiss. Its width is the screen width minus 100dp, so a 1080px screen at density 3
        // gives 780px.
        XPopup.Builder(AppManager.getAppManager().currentActivity()).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100F))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", content, "取消"
                , R.color.color_66, "我知道了", R.color.color_themes, null, null, true)
            .show()
    }

    override fun getLayoutId(): Int = R.layout.activity_invite_friends

    private fun getTeamInvite() {
        // bindUntilOnDestroyEvent ties the subscription to this activity, so these callbacks stop
        // once it is destroyed.
        RetrofitManager.service.getTeamInvite()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitePicturBean>() {
                override fun onSuccess(result: InvitePicturBean) {
                    this@InviteFriendsActivity.code = result.code
                    invitationCode.text="您的邀请码：${this@InviteFriendsActivity.code}"
                    //海报地址二维码
                    qrCode = result.qrcode
                    // Each success builds a new adapter from the QR link and image list, and the
                    // share and save handlers can act only from this point on.
                    bannerImageAdapter = InviteAdapter(mContext,result.qrcode,result.images)
                    (shareBanner as Banner<InvitePicturBean.Image, InviteAdapter>).apply {
                        addBannerLifecycleObserver(this@InviteFriendsActivity)//添加生命周期观察者
                        setBannerRound(10f)
                        setIndicator(RoundLinesIndicator(this@InviteFriendsActivity))
                        setAdapter(bannerImageAdapter)
                    }
                }

                // On failure the code, link and adapter stay unset, so the action buttons stay
                // inert and only a toast shows the message.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
