/*
 * Shows the signed-in user's business card: it fetches the card from the server, fills the header,
 * recent-visitor avatars and the business, goods and supply-demand lists, and fades the top bar in
 * as the page scrolls. initView sets up the three lists and the back button, initData starts the
 * fetch, and addListener wires the share, edit and list taps. An empty status sends the user to
 * the edit screen, and "apply" or "reject" statuses show blocking dialogs. When the edit screen
 * returns RESULT_OK, the card is fetched and bound again, so the binding code must tolerate being
 * run more than once.
 */
package com.hd.qiyuanke.mine.card

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MCardCenterShareBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.FlexboxLayoutUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShareDialog
import com.hd.qiyuanke.mine.mineSpread.MineSpreadDetailsActivity
import com.hd.qiyuanke.store.ProductDetailsActivity
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_name_card.*

class NameCardActivity: BaseActivity() {
    // Business entries use a flexbox layout, goods a two-column grid, and supply-demand posts a
    // vertical list; each adapter is rebound on every successful fetch.
    private val nameCardBusinessAdapter = NameCardBusinessAdapter()
    private val nameCardGoodsAdapter = NameCardGoodsAdapter()
    private val homeBottomAdapter = NameCardBottomAdapter()

    // Card id as text, set by each successful fetch and sent with the friend-circle share; it
    // stays empty until a card has loaded.
    private var id_2 = ""

    // Logo URL from the last fetch; while it is empty the share button does nothing, and once set
    // it becomes the thumbnail of the WeChat mini program share.
    var mLogo = ""

    override fun initView(savedInstanceState: Bundle?)  {
        nameCardFinish.setOnClickListener {
            // 500ms 内重复点击无效
            val currentTimeMillis = System.currentTimeMillis()
            // The time of each accepted click is stored on the view itself, so the 500 ms window
            // is counted per button.
            if (currentTimeMillis - nameCardFinish.getLastClickTime() > 500L || nameCardFinish is Checkable) {
                nameCardFinish.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        nameCardMainBusiness.layoutManager = FlexboxLayoutUtils(mContext)
        nameCardMainBusiness.adapter = nameCardBusinessAdapter
        nameCardCommodity.layoutManager = GridLayoutManager(mContext, 2)
        nameCardCommodity.adapter = nameCardGoodsAdapter
        nameCardSpread.layoutManager = LinearLayoutManager(mContext)
        nameCardSpread.adapter = homeBottomAdapter

        // The global layout listener fires on every layout pass, so the scroll listener is set
        // again each time; each call replaces the earlier listener rather than stacking another
        // one.
        val vto2 = nameCardLayout.viewTreeObserver
        vto2.addOnGlobalLayoutListener {
            // 布局完成后设置滚动监听
            nameCardScrollView()
        }
    }

    private fun nameCardScrollView() {
        // Scroll distance in pixels over which the top bar fades from transparent to opaque white.
        val height = SizeUtils.dp2px(65f)
        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the bar's
        // initial look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //监听滚动
            nameCardScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= 0) {
                    nameCardLayout.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    nameCardFinish.setImageResource(R.drawable.new_icon_34)
                    nameCardShare.setImageResource(R.drawable.new_icon_35)
                } else if (scrollY in 1 until height) {
                    // Example: at 3x density the height is 195 px, so scrollY 97 gives scale about
                    // 0.497 and alpha 126, which is a roughly half-opaque white bar.
                    val scale: Float = scrollY.toFloat() / height
                    val alpha = (255 * scale).toInt()
                    nameCardLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                    nameCardFinish.setImageResource(R.drawable.new_icon_34)
                    nameCardShare.setImageResource(R.drawable.new_icon_35)
                } else{
                    // Past the fade distance the bar is fully white, and both buttons switch to
                    // their second set of icons.
                    nameCardLayout.setBackgroundColor(  Color.argb(255, 255, 255, 255))
                    nameCardFinish.setImageResource(R.drawable.reverse_black)
                    nameCardShare.setImageResource(R.drawable.new_icon_14)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        getCenterShare()
    }

    override fun addListener() {

        nameCardShare.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - nameCardShare.getLastClickTime() > 500L || nameCardShare is Checkable) {
                nameCardShare.setLastClickTime(currentTimeMillis)
                // Sharing needs the logo and name from a loaded card, so taps made before the
                // first fetch succeeds are ignored.
                if (mLogo.isNotEmpty()) {
                    showShare()
                }
            }
        }

        nameCardEditor.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - nameCardEditor.getLastClickTime() > 500L || nameCardEditor is Checkable) {
                nameCardEditor.setLastClickTime(currentTimeMillis)
                // A RESULT_OK return from the editor is caught in onActivityResult, which fetches
                // the card again.
                startActivityForResult(MineCompileMcardActivity::class.java, requestCode1024)
            }
        }

        nameCardGoodsAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("type", "1")
                bundle.putInt("storeId", nameCardGoodsAdapter.data[position].store_id)
                bundle.putInt("goodsId", nameCardGoodsAdapter.data[position].goods_id)
                startActivity(ProductDetailsActivity::class.java, bundle)
            }
        }

        homeBottomAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("requestType", "2")
                bundle.putString("id", homeBottomAdapter.data[position].id)
                // The whole post is passed as JSON under "content", together with its id and
                // requestType "2".
                bundle.putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                startActivity(MineSpreadDetailsActivity::class.java, bundle)
            }
        }
    }

    //打开分享面板
    fun showShare() {
        // The dialog is destroyed on dismiss, so each tap builds a fresh ShareDialog, which
        // reports the chosen channel as a string through the callback.
        val popupView = XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .asCustom(ShareDialog(mContext, object : CallBackListener {
                override fun onListener(any: Any) {
                    val state = any as String
                    when {
                        // The mini program title is built from the name currently shown on screen,
                        // and the path carries Common.userId.
                        any == "weChat" -> {
                            val min =
                                UMMin("https://app.example/")
                            //分享标题
                            min.title = this@NameCardActivity.findViewById<TextView>(R.id.nameCardName).text.toString() + "的名片"
                            //自定义路径
                            min.path = "/pages/index/index?userId=" + Common.userId
                            //微信小程序默认封面图
                            min.setThumb(UMImage(this@NameCardActivity,mLogo ))
                            ShareUtils.shareUmMin(this@NameCardActivity, SHARE_MEDIA.WEIXIN, min)
                        }
                        any == "circleFriends" -> {
                            // The friend-circle share sends the card id under the "demand" type.
                            ShareUtils.postShareData(this@NameCardActivity, "demand", id_2, 2)
                        }
                    }
                }
            }))
        popupView.show()
    }

    fun getCenterShare() {
        // The response passes through network handling, then the progress display, then binding to
        // the activity's destroy event, before onSuccess binds it.
        RetrofitManager.service.getCenterShare()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MCardCenterShareBean>() {
                override fun onSuccess(t: MCardCenterShareBean) {
                    getCenterShare(t)
                }

                override fun onFail(message: String) {
                    ToastUtils.showShort(message)
                }
            })
    }

    // A null or empty status means no card exists yet, so nothing is bound and this screen closes
    // after opening the editor.
    fun getCenterShare(t: MCardCenterShareBean) {

        if (t.status.isNullOrEmpty()) {
            ToastUtils.showShort("请完善名片！")
            startActivityForResult(MineCompileMcardActivity::class.java, requestCode1024)
            finish()
        } else {
            t.also {
                //名片id
                id_2 = t.id.toString()

                mLogo = t.logo

                GlideUtil.loadUserAvatar(mContext, t.logo, this.nameCardPicture)

                this.nameCardName.text = t.nickname
                this.nameCardJob.text = t.job
                this.nameCardMobile.text = t.external_mobile
                this.nameCardCompany.text = t.company_name
                this.nameCardCompanySite.text = t.area

                //最近访客
                val view = t.view

                // At most five avatars are shown: with eight visitors only the first five appear,
                // while the count label shows view.number.
                val showAvatars = if (view.data.size > 5) {
                    view.data.take(5)
                } else {
                    view.data
                }

                val inflater = LayoutInflater.from(this)

                // A reload (after an edit) replaces the earlier pictures instead of adding to them.
                this.nameCardPile.removeAllViews()
                showAvatars.forEach {
                    // Each avatar is inflated against the pile so it picks up the pile's layout
                    // params, then added by hand; the root view of item_pile must be a
                    // CircleImageView for the cast to succeed.
                    val view = inflater.inflate(R.layout.item_pile, this.nameCardPile, false) as CircleImageView
                    GlideUtil.loadUserAvatar(mContext, it, view)

                    this.nameCardPile.addView(view)
                }
                // The visitor count comes from the server's number field, not from the size of the
                // avatar list.
                this.nameCardVisitCount.text = view.number.toString()

                //主营业务
                if (t.business != "无") {
                    this.nameCardNoneMainBusiness.visibility = View.GONE
                    nameCardBusinessAdapter.setList(arrayOf(t.business).toList())
                } else {
                    this.nameCardNoneMainBusiness.visibility = View.VISIBLE
                    nameCardBusinessAdapter.setList(null)
                }
                //店铺商品
                if (t.goods.isNullOrEmpty()) {
                    // An empty or null goods list shows the placeholder instead of the grid
                    // content.
                    this.nameCardNoneCommodity.visibility = View.VISIBLE
                } else {
                    this.nameCardNoneCommodity.visibility = View.GONE
                    nameCardGoodsAdapter.setList(t.goods)
                }
                //发布的供求
                if (t.demand.isNullOrEmpty()) {
                    // The same placeholder handling applies to published supply-demand posts.
                    this.nameCardNoneSpread.visibility = (View.VISIBLE)
                } else {
                    this.nameCardNoneSpread.visibility = (View.GONE)
                    homeBottomAdapter.setList(t.demand)
                }
                // For "apply", the card is still under review. The dialog cannot be dismissed by
                // touching outside it or by pressing back, and confirming closes the screen. The
                // trailing true hides the cancel button in XPopup's confirm dialog.
                if (t.status == "apply") {
                    val windowWidth = ScreenUtils.getScreenWidth()
                    XPopup.Builder(mContext)
                        .maxWidth(windowWidth - SizeUtils.dp2px(100f))
                        .isDestroyOnDismiss(true)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asConfirm(
                            "提示",
                            "名片审核中，请耐心等待",
                            "取消", "确定",
                            {
                                finish()
                            }, null, true
                        )
                        .show()
                } else if (t.status == "reject") {
                    val windowWidth = ScreenUtils.getScreenWidth()
                    XPopup.Builder(mContext)
                        .maxWidth(windowWidth - SizeUtils.dp2px(100f))
                        .isDestroyOnDismiss(true)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asConfirm(
                            "提示",
                            "名片审核被拒，请重新提交",
                            "取消", "确定",
                            {
                                // For "reject", confirming opens the editor with a "reject" flag
                                // and closes this card screen.
                                val bundle = Bundle()
                                bundle.putString("reject", "reject")
                                startActivityForResult(MineCompileMcardActivity::class.java, bundle, requestCode1024)
                                finish()
                            }, null, true
                        )
                        .show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the card as it is; only an OK result from
        // requestCode1024 triggers a new fetch.
        if (resultCode != RESULT_OK) {
            return
        }
        when(requestCode) {
            requestCode1024 -> {
                getCenterShare()
            }
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_name_card
    }

    override fun isDarkFont(): Boolean {
        return true
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }
}
