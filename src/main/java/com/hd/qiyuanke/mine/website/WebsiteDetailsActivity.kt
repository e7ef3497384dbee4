/*
 * Shows one company's detail page: initData reads the "id" from the launch bundle and requests the
 * company record, and on success the callback fills every text field, list and banner and hides
 * each section whose data is empty. initView must run first, since the five adapters it attaches
 * to the RecyclerViews are only filled later through setList. The map, copy and dial buttons read
 * whatever text the success callback placed into the matching TextViews. mLogo and id_2 are shared
 * between the request callback and the share dialog, and onPause stops all video playback.
 */
package com.hd.qiyuanke.mine.website

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.bean.WebsiteDetailsBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.MapNavigationUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.google.gson.reflect.TypeToken
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShareDialog
import com.hd.qiyuanke.mine.website.customMedia.JZMediaIjk
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

import java.lang.reflect.Type
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_website_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen state lives in id_2, mLogo and the five adapters; the views come from the synthetic
 * layout bindings of activity_website_details.
 */
class WebsiteDetailsActivity : BaseActivity() {

    /**
     * Stays "0" when no bundle or no "id" key arrives; it is sent as website_id and reused as the
     * id for the moments share.
     */
    private var id_2: String = "0"
    /**
     * The same adapter class backs two lists: this one feeds the enterprise picture row and the
     * next one the staff style row.
     */
    private val websiteDetailsRV1Adapter = WebsiteDetailsRV1Adapter()
    private val websiteDetailsRV2Adapter = WebsiteDetailsRV1Adapter()
    /**
     * Feeds the certificate row, while the next two feed the cooperative merchant grid and the
     * development history list.
     */
    private val websiteDetailsRV3Adapter = WebsiteDetailsRV2Adapter()
    private val websiteDetailsRV4Adapter = WebsiteDetailsRV3Adapter()
    private val websiteDetailsRV5Adapter = WebsiteDetailsRV4Adapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_website_details
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Only configures the title bar and list layouts; no data is shown until websiteDetail's
        // success callback calls setList on these adapters.
        rxTitle.setTitle("企业详情")
        rxTitle.setRightIcon(R.drawable.wgw_icon_01)
        rxTitle.setRightIconVisibility(true)


        corporateImageRecycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        corporateImageRecycler.adapter = websiteDetailsRV1Adapter

        staffPresenceRecycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        staffPresenceRecycler.adapter = websiteDetailsRV2Adapter

        certificateRecycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        certificateRecycler.adapter = websiteDetailsRV3Adapter

        // Cooperative merchant images are laid out four per row.
        cooperationeRecycler.layoutManager = GridLayoutManager(mContext, 4)
        cooperationeRecycler.adapter = websiteDetailsRV4Adapter

        // Default vertical orientation, so history entries stack top to bottom.
        historyRecycler.layoutManager = LinearLayoutManager(mContext)
        historyRecycler.adapter = websiteDetailsRV5Adapter
    }

    /**
     * Latitude and longitude are fixed at 0.0, so the name argument (the address text) is the only
     * location input passed to MapNavigationUtil.
     */
    fun toMap(name: String) {
        MapNavigationUtil.show(mContext, 0.0, 0.0, name);
    }

    /**
     * The cast throws if the view passed in is not a TextView.
     */
    fun copyText(view: View) {
        val text: CharSequence = (view as TextView).getText();
        ClipboardUtils.copyText(text)
        ToastUtils.showShort("复制成功")
    }

    fun copyWeChatText(content: String) {
        ClipboardUtils.copyText(content)
        ToastUtils.showShort("复制成功，去微信添加吧")
    }

    /**
     * A null bundle leaves id_2 at "0", and the request is still sent with that value.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            id_2 = it.getString("id", "0")
        }

        val params = HashMap<String, Any>()
        params["website_id"] = id_2
        websiteDetail(params)
    }

    override fun addListener() {
        // 500ms 内的重复点击不响应（Checkable 控件除外）
        toMap1.setOnClickListener {
            // Debounce: the stamp is updated only on accepted clicks, so with a last accepted
            // click at 1000 ms a tap at 1400 ms (gap 400) is dropped and a tap at 1600 ms (gap
            // 600) goes through.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                // Uses the first address row; toMap2 below does the same with the second row.
                toMap(websiteDetailsAddressTv.text.toString());
            }
        }
        toMap2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                toMap(websiteDetailsAddressTv2.text.toString());
            }
        }

        copyWeChatText1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                // Copies the first mobile number, the value the toast tells the user to add on
                // WeChat.
                copyWeChatText(websiteDetailsPhoneTv.text.toString());
            }
        }
        copyWeChatText2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                copyWeChatText(websiteDetailsPhoneTv2.text.toString());
            }
        }


        websiteDetailsCallPhone.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                // requestPermissionsForResult suspends this coroutine until the user answers; a
                // refusal surfaces as InlineRequestPermissionException and lands in the catch
                // below.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            *Common.permissionsCallPhone
                        )
                        // CALL_PHONE is checked again after the request; if it is still not
                        // granted the coroutine ends without a toast or a call.
                        if (ActivityCompat.checkSelfPermission(
                                this@WebsiteDetailsActivity,
                                Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                        // Dials the first mobile number; the three handlers below differ only in
                        // which TextView they read.
                        PhoneUtils.call(websiteDetailsPhoneTv.text.toString())
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }

        websiteDetailsCallPhone2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            *Common.permissionsCallPhone
                        )
                        if (ActivityCompat.checkSelfPermission(
                                this@WebsiteDetailsActivity,
                                Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                        // Dials the second mobile number, which only has text when the mobile
                        // field held at least two comma-separated entries.
                        PhoneUtils.call(websiteDetailsPhoneTv2.text.toString())
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }

        websiteDetailsSpecialPlane.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            *Common.permissionsCallPhone
                        )
                        if (ActivityCompat.checkSelfPermission(
                                this@WebsiteDetailsActivity,
                                Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                        // Dials the first entry of the telphone field rather than a mobile number.
                        PhoneUtils.call(websiteDetailsSpecialPlaneTv.text.toString())
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }

        websiteDetailsSpecialPlane2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            *Common.permissionsCallPhone
                        )
                        if (ActivityCompat.checkSelfPermission(
                                this@WebsiteDetailsActivity,
                                Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                        PhoneUtils.call(websiteDetailsSpecialPlaneTv2.text.toString())
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }
    }

    /**
     * Assigned in onSuccess before the share listener is attached, so the share thumbnail always
     * uses the logo URL from the latest response.
     */
    private var mLogo = ""

    @SuppressLint("SetTextI18n")
    private fun websiteDetail(params: HashMap<String, Any>) {
        // NetTransformer turns the raw response into a WebsiteDetailsBean or a failure, and
        // bindUntilOnDestroyEvent ends the subscription when the activity is destroyed, so the
        // callbacks do not run after that.
        RetrofitManager.service
            .websiteDetail(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<WebsiteDetailsBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(result: WebsiteDetailsBean) {

                    mLogo = result.company_logo

                    // The share icon only reacts once a response has arrived; before that the
                    // right icon has no click listener set here.
                    rxTitle.setRightOnClickListener { showShare(result.user_id) }

                    GlideUtil.load(mContext, result.company_logo, websiteDetailsLogoIv)

                    websiteDetailsNameTv1.text = result.company_name
                    // Label and value are joined into one string, e.g. annual_turnover "500万"
                    // shows as " 年营业额：500万".
                    websiteDetailsNameTv2.text = " 年营业额：" + result.annual_turnover
                    tv_main_business.text = result.industry

                    // Appends "人", so a scale of "50" shows as "50人".
                    tv_enterprise_scale.text = result.enterprise_scale + "人"
                    websiteDetailsStatutoryTv.text = result.legal_representative
                    websiteDetailsMoneyTv.text = result.registered_capital
                    websiteDetailsEstablishTv.text = result.incorporation_date

                    // The counter row is shown and starts at "1/N" only when there are images;
                    // otherwise this code leaves its visibility unchanged.
                    if (!result.company_images.isNullOrEmpty()) {
                        websiteDetailsCarouselLayout.visibility = View.VISIBLE
                        websiteDetailsCarousel.text = "1/" + result.company_images.size
                    }
                    // 配置轮播图
                    var topAdapter = WebSiteTopBannerAdapter(this@WebsiteDetailsActivity, result.company_images)
                    (websiteDetailsBanner as Banner<String, WebSiteTopBannerAdapter>).apply {
                        // Ties the banner to this activity's lifecycle so it responds to the
                        // activity's lifecycle events.
                        addBannerLifecycleObserver(this@WebsiteDetailsActivity)
                        setAdapter(topAdapter)
                        addOnPageChangeListener(object : OnPageChangeListener {
                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int,
                            ) {
                            }

                            // position is zero-based, so selecting the third of five images shows
                            // "3/5".
                            override fun onPageSelected(position: Int) {
                                websiteDetailsCarousel.text =
                                    (position + 1).toString() + "/" + result.company_images.size
                            }

                            override fun onPageScrollStateChanged(state: Int) {
                            }
                        })
                    }

                    // The field is split on commas and only the first two parts are shown; "a,b,c"
                    // fills rows with a and b and drops c.
                    if (result.mobile.isNotEmpty()) {
                        var mobileList = result.mobile.split(",")
                        if (mobileList.size == 1) {
                            // A single entry hides only the second row, leaving the first row
                            // visible.
                            websiteDetailsPhoneLayout2.visibility = View.GONE

                            websiteDetailsPhoneTv.text = mobileList[0]
                        } else {
                            websiteDetailsPhoneTv.text = mobileList[0]
                            websiteDetailsPhoneTv2.text = mobileList[1]
                        }
                    } else {
                        // An empty field hides both rows, so the dial and copy buttons inside them
                        // cannot be reached.
                        websiteDetailsPhoneLayout.visibility = View.GONE
                        websiteDetailsPhoneLayout2.visibility = View.GONE
                    }

                    // Same one-or-two-row pattern as the mobile field; these values feed the
                    // second pair of dial buttons.
                    if (result.telphone.isNotEmpty()) {
                        var telphoneList = result.telphone.split(",")
                        if (telphoneList.size == 1) {
                            websiteDetailsSpecialPlaneLayout2.visibility = View.GONE

                            websiteDetailsSpecialPlaneTv.text = telphoneList[0]
                        } else {
                            websiteDetailsSpecialPlaneTv.text = telphoneList[0]
                            websiteDetailsSpecialPlaneTv2.text = telphoneList[1]
                        }
                    } else {
                        websiteDetailsSpecialPlaneLayout.visibility = View.GONE
                        websiteDetailsSpecialPlaneLayout2.visibility = View.GONE
                    }

                    // Same splitting rule for email; no button in this file reads these rows.
                    if (result.email.isNotEmpty()) {
                        var emailList = result.email.split(",")
                        if (emailList.size == 1) {
                            websiteDetailsMailboxLayout2.visibility = View.GONE

                            websiteDetailsMailboxTv.text = emailList[0]
                        } else {
                            websiteDetailsMailboxTv.text = emailList[0]
                            websiteDetailsMailboxTv2.text = emailList[1]
                        }
                    } else {
                        websiteDetailsMailboxLayout.visibility = View.GONE
                        websiteDetailsMailboxLayout2.visibility = View.GONE
                    }

                    // The address rows set here are the text toMap1 and toMap2 hand to map
                    // navigation.
                    if (result.address.isNotEmpty()) {
                        var addressList = result.address.split(",")
                        if (addressList.size == 1) {
                            websiteDetailsAddressLayout2.visibility = View.GONE

                            websiteDetailsAddressTv.text = addressList[0]
                        } else {
                            websiteDetailsAddressTv.text = addressList[0]
                            websiteDetailsAddressTv2.text = addressList[1]
                        }
                    } else {
                        websiteDetailsAddressLayout.visibility = View.GONE
                        websiteDetailsAddressLayout2.visibility = View.GONE
                    }

                    // Website entries follow the same rule: one entry hides the second row, none
                    // hides both.
                    if (result.website.isNotEmpty()) {
                        var websiteList = result.website.split(",")
                        if (websiteList.size == 1) {
                            websiteDetailsNetLayout2.visibility = View.GONE

                            websiteDetailsNetTv.text = websiteList[0]
                        } else {
                            websiteDetailsNetTv.text = websiteList[0]
                            websiteDetailsNetTv2.text = websiteList[1]
                        }
                    } else {
                        websiteDetailsNetLayout.visibility = View.GONE
                        websiteDetailsNetLayout2.visibility = View.GONE
                    }

                    creditCodeTv.text = result.unified_social_credit

                    companyAbstractTv.text = result.company_profile

                    businessScopeTv.text = result.main_business

                    // A null or empty list hides the whole section; otherwise the horizontal row
                    // gets the pictures.
                    if (!result.enterprise_picture.isNullOrEmpty()) {
                        websiteDetailsRV1Adapter.setList(result.enterprise_picture)
                    } else {
                        corporateImageLayout.visibility = View.GONE
                    }

                    // development_history is a JSON string, parsed as a list of string lists
                    // through a TypeToken because the generic element type cannot be passed as a
                    // plain class.
                    if (result.development_history.isNullOrEmpty()) {
                        historyLayout.visibility = View.GONE
                    } else {
                        val listType: Type =
                            object : TypeToken<MutableList<MutableList<String>>>() {}.type
                        val websiteMutableList = GsonUtils.fromJson<MutableList<MutableList<String>>>(
                            result.development_history,
                            listType
                        )
                        // Reversed in place before display, so the last entry in the JSON is shown
                        // first; e.g. [["2010","a"],["2015","b"]] lists the 2015 entry on top.
                        websiteMutableList.reverse()
                        websiteDetailsRV5Adapter.setList(websiteMutableList)
                    }

                    if (result.enterprise_video.isNullOrEmpty()) {
                        jzvdStdLayout.visibility = View.GONE
                    } else {
                        // The player is set up with the JZMediaIjk engine class and an empty
                        // title, in normal (non-fullscreen) mode.
                        jzvdStd.setUp(result.enterprise_video, "",Jzvd.SCREEN_NORMAL,JZMediaIjk::class.java)
                        // The video URL itself is given to Glide as the poster source.
                        Glide.with(mContext).load(result.enterprise_video).into(jzvdStd.posterImageView)
                    }

                    // Both null and empty culture text hide the section.
                    if (result.corporate_culture.isNullOrEmpty()) {
                        cultureLayout.visibility = View.GONE
                    } else {
                        cultureTv.text = result.corporate_culture
                    }

                    // Staff photos reuse the enterprise picture adapter type and follow the same
                    // hide-when-empty rule.
                    if (!result.staff_style.isNullOrEmpty()) {
                        websiteDetailsRV2Adapter.setList(result.staff_style)
                    } else {
                        staffPresenceLayout.visibility = View.GONE
                    }

                    // Certificates are shown in their own horizontal row and the section is hidden
                    // when the list is null or empty.
                    if (!result.qualification_certificate.isNullOrEmpty()) {
                        websiteDetailsRV3Adapter.setList(result.qualification_certificate)
                    } else {
                        certificateLayout.visibility = View.GONE
                    }

                    // Cooperative merchant images fill the four-column grid or hide the section
                    // when absent.
                    if (!result.cooperative_merchant_images.isNullOrEmpty()) {
                        websiteDetailsRV4Adapter.setList(result.cooperative_merchant_images)
                    } else {
                        cooperationeLayout.visibility = View.GONE
                    }


                }

                // The failure message is only shown as a toast; fields keep their layout defaults
                // and lists stay empty.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)

                }
            })

    }

    //分享微官网
    fun showShare(user_id: String) {
        //注意在XPopup的所有的Builder中Context参数都是用的Activity，而不是用app的ApplicationContext
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .asCustom(ShareDialog(mContext, object : CallBackListener {
                // result is cast to String, so any other value type throws here; "weChat" and
                // "circleFriends" are handled and every other string does nothing.
                override fun onListener(result: Any) {
                    val position = result as String
                    if (result == "weChat") {
                        val umMin =
                            UMMin("https://share.example/")
                        // mLogo has already been set by the success callback, because this dialog
                        // is reachable only through the listener attached there.
                        umMin.setThumb(UMImage(this@WebsiteDetailsActivity, mLogo))
                        umMin.title = websiteDetailsNameTv1.text.toString() + "的微官网"
                        // The mini program path carries the user_id from the response, not id_2.
                        umMin.setPath("/pages/index/index?userId=" + user_id)
                        // Shares to WeChat as a mini program card titled with the company name
                        // followed by "的微官网".
                        ShareUtils.shareUmMin(this@WebsiteDetailsActivity, SHARE_MEDIA.WEIXIN, umMin)
                    } else if (result == "circleFriends") {
                        // 朋友圈
                        ShareUtils.postShareData(this@WebsiteDetailsActivity, "website", id_2, 2)
                    }
                }
            }))
            .show();
    }

    /**
     * Releases every Jzvd player when the page loses the foreground, so leaving the screen stops
     * and frees the video.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos();
    }

}
