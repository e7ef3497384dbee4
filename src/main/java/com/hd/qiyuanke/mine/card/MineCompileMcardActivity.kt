/*
 * Lets the user create or edit a business card. On start it loads the saved card and the industry
 * list from the server and fills the form. On save it checks each field in turn and posts them all
 * as one map. The toolbar title doubles as the mode flag: it switches to the edit title when the
 * loaded card has a nickname, and is read back after a successful submit to pick the toast. Avatar
 * and WeChat QR code images go through AppCommon.albumOrPhotosSingle, and the type field tells the
 * shared callback which image the uploaded result belongs to.
 */
package com.hd.qiyuanke.mine.card

import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.MCardBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus

class MineCompileMcardActivity : BaseActivity() {

    /**
     * True when the loaded card has no logo; save then refuses to go on until an avatar upload has
     * set upLoadLogoPath. Stays false until getVisiting answers.
     */
    var isCompileLogo = false

    /**
     * True when the loaded card has no QR code; save then requires an upload that sets
     * upLoadWXQrCodePath.
     */
    var isCompileWXQrCode = false

    /**
     * Server key of the avatar uploaded on this screen; this, not the path, is what save sends as
     * logo, so it stays empty unless an upload succeeded here.
     */
    var upLoadLogoFileKey = ""

    /**
     * URL of the uploaded avatar, used for the preview and as the has-uploaded test on save.
     */
    var upLoadLogoPath = ""

    var upLoadWXQrCodeFileKey = ""

    var upLoadWXQrCodePath = ""

    /**
     * Which image the picker is for, "logo" or "qrcode"; it is read again when the upload result
     * comes back, so it must be set before recheckPermissions.
     */
    var type = ""

    /**
     * Taken from the launch bundle; any non-empty value suppresses the review-status dialogs in
     * getMCardSuccess.
     */
    private var reject = ""

    /**
     * Set to the chosen category's cate_id; save sends the industry label text, not this id.
     */
    private var categoryId = ""

    /**
     * Filled by getSupplyCategory; the industry dialog lists it in order, so a dialog position is
     * also an index here. Empty if the request failed or has not returned yet.
     */
    private val categoryData: MutableList<DemandCategoryBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_mine_compile_mcard

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TitleView>(R.id.rxTitle).setTitle("添加名片")
    }

    /**
     * Reads reject before getVisiting starts, so getMCardSuccess always sees it; the two requests
     * run independently and may finish in either order.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            reject = it.getString("reject", "")
        }

        getVisiting()

        getSupplyCategory()
    }

    override fun addListener() {

        // 头像
        val headPortrait = findViewById<LinearLayout>(R.id.headPortrait)
        headPortrait.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 500ms 内的重复点击不处理
            if (currentTimeMillis - headPortrait.getLastClickTime() <= 500L && headPortrait !is Checkable) {
                return@setOnClickListener
            }
            headPortrait.setLastClickTime(currentTimeMillis)
            type = "logo"
            recheckPermissions()
        }

        // 所在行业
        val contactIndustry = findViewById<TextView>(R.id.contactIndustry)
        contactIndustry.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - contactIndustry.getLastClickTime() <= 500L && contactIndustry !is Checkable) {
                return@setOnClickListener
            }
            contactIndustry.setLastClickTime(currentTimeMillis)
            showCategoryDialog()
        }


        // 微信二维码
        val weChatQRCodeIv = findViewById<ImageView>(R.id.weChatQRCodeIv)
        weChatQRCodeIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - weChatQRCodeIv.getLastClickTime() <= 500L && weChatQRCodeIv !is Checkable) {
                return@setOnClickListener
            }
            weChatQRCodeIv.setLastClickTime(currentTimeMillis)
            type = "qrcode"
            recheckPermissions()
        }

        // 上传
        val uploadingTv = findViewById<TextView>(R.id.uploadingTv)
        uploadingTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - uploadingTv.getLastClickTime() <= 500L && uploadingTv !is Checkable) {
                return@setOnClickListener
            }
            uploadingTv.setLastClickTime(currentTimeMillis)
            // Tapping this label also targets the QR code, the same as tapping the image.
            type = "qrcode"
            recheckPermissions()
        }

        // 保存
        val save = findViewById<ShadowLayout>(R.id.save)
        save.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - save.getLastClickTime() <= 500L && save !is Checkable) {
                return@setOnClickListener
            }
            save.setLastClickTime(currentTimeMillis)

            // Checks run top to bottom, and the first failure toasts and stops, so the user sees
            // one message at a time. The avatar is required only when the loaded card had none; an
            // existing logo passes without a new upload.
            if ("" == upLoadLogoPath && isCompileLogo) {
                ToastUtils.showShort("请上传头像")
                return@setOnClickListener
            }

            val nickname = findViewById<EditText>(R.id.nickName).text.toString()

            if (ObjectUtils.isEmpty(nickname)) {
                ToastUtils.showShort("请输入姓名")
                return@setOnClickListener
            }

            val externalMobile = findViewById<EditText>(R.id.contactNumber).text.toString()

            if (ObjectUtils.isEmpty(externalMobile)) {
                ToastUtils.showShort("请输入对外联系号码")
                return@setOnClickListener
            }

            val wechat = findViewById<EditText>(R.id.weChatNumber).text.toString()

            if (ObjectUtils.isEmpty(wechat)) {
                ToastUtils.showShort("请输入微信号")
                return@setOnClickListener
            }

            // The industry value is the label text, which changes only through the category dialog
            // or the loaded card.
            val industry = findViewById<TextView>(R.id.contactIndustry).text.toString()

            if (ObjectUtils.isEmpty(industry)) {
                ToastUtils.showShort("请输入所在行业")
                return@setOnClickListener
            }

            val job = findViewById<EditText>(R.id.job).text.toString()

            if (ObjectUtils.isEmpty(job)) {
                ToastUtils.showShort("请输入职业")
                return@setOnClickListener
            }

            val area = findViewById<EditText>(R.id.region).text.toString()

            if (ObjectUtils.isEmpty(area)) {
                ToastUtils.showShort("请输入地区")
                return@setOnClickListener
            }

            val introduction = findViewById<EditText>(R.id.intro).text.toString()

            if (ObjectUtils.isEmpty(introduction)) {
                ToastUtils.showShort("请输入简介")
                return@setOnClickListener
            }

            val companyName = findViewById<EditText>(R.id.companyName).text.toString()

            if (ObjectUtils.isEmpty(companyName)) {
                ToastUtils.showShort("请输入公司名称")
                return@setOnClickListener
            }


            val business = findViewById<EditText>(R.id.business).text.toString()

            if (ObjectUtils.isEmpty(business)) {
                ToastUtils.showShort("请输入主营业务")
                return@setOnClickListener
            }

            // Same rule as the avatar: required only when the loaded card had no QR code.
            if ("" == upLoadWXQrCodePath && isCompileWXQrCode) {
                ToastUtils.showShort("请上传微信二维码")
                return@setOnClickListener
            }


            // Keys are the server's field names; text values are sent as read from the views,
            // without trimming.
            val params: MutableMap<String, Any?> = HashMap()
            //头像
            params["logo"] = upLoadLogoFileKey
            //名字
            params["nickname"] = nickname
            //联系方式
            params["external_mobile"] = externalMobile
            //微信账号
            params["wechat"] = wechat
            //所在行业
            params["industry"] = industry
            //职业
            params["job"] = job
            //地区
            params["area"] = area
            //简介
            params["introduction"] = introduction
            //公司名称
            params["company_name"] = companyName
            //主营业务
            params["business"] = business
            //微信二维码
            params["qrcode"] = upLoadWXQrCodeFileKey

            postVisiting(params)
        }
    }

    /**
     * 选择所在行业
     */
    private fun showCategoryDialog() {
        // Built in categoryData order, so the position the dialog reports maps straight back to
        // categoryData.
        val names = Array(categoryData.size) { categoryData[it].cate_name }

        XPopup.Builder(mContext)
            .maxHeight(SizeUtils.dp2px(400f))
            .maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
            .isDestroyOnDismiss(true)
            .asCenterList("请选择", names) { position, text ->
                categoryId = categoryData[position].cate_id
                // The dialog is destroyed on dismiss and rebuilt from the current categoryData
                // each time it opens.
                findViewById<TextView>(R.id.contactIndustry).text = text
            }
            .show()
    }

    private fun getSupplyCategory() {

        // Shows a progress indicator and stops delivering results once the activity is destroyed.
        // Results are appended, so a second call would list each category twice.
        RetrofitManager.service.supplyCategory()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<DemandCategoryBean>>() {
                override fun onSuccess(result: List<DemandCategoryBean>) {
                    categoryData.addAll(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 提交名片信息
     */
    fun postVisiting(params: Map<String, Any?>) {
        // Any successful response runs getPostVisitingSuccess, whatever the returned Boolean; a
        // failure only toasts and keeps the form open.
        RetrofitManager.service.postVisiting(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer("正在提交..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    getPostVisitingSuccess()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getPostVisitingSuccess() {
        // The title is the only record of the mode: getMCardSuccess switched it when a card
        // existed.
        if (findViewById<TitleView>(R.id.rxTitle).getTitle() == "编辑名片") {
            ToastUtils.showShort("编辑成功")
        } else {
            ToastUtils.showShort("提交成功，等待审核")
        }

        // The Mine page shows the card's industry and business and opens the card once there is one.
        EventBus.getDefault().post(RefreshInfoEvent("userInfo"))
        // RESULT_OK lets a caller that started this screen for a result refresh as well.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * 获取名片信息
     */
    fun getVisiting() {
        // No progress transformer here, so the form stays usable while the card loads.
        RetrofitManager.service.getVisiting()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MCardBean>() {
                override fun onSuccess(result: MCardBean) {
                    getMCardSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getMCardSuccess(result: MCardBean) {
        // A card with no nickname counts as no card: a blank MCardBean replaces it, so the form is
        // filled from that bean's defaults and the title stays on add.
        var data = result
        if (data.nickname.isNullOrEmpty()) {
            data = MCardBean()
        } else {
            findViewById<TitleView>(R.id.rxTitle).setTitle("编辑名片")
        }

        // An empty logo means one must be uploaded before save.
        isCompileLogo = data.logo.isNullOrEmpty()

        isCompileWXQrCode = data.qrcode.isNullOrEmpty()

        GlideUtil.load(mContext, data.logo, findViewById<CircleImageView>(R.id.headPortraitIv))

        GlideUtil.load(mContext, data.qrcode, findViewById<ImageView>(R.id.weChatQRCodeIv))

        findViewById<EditText>(R.id.nickName).setText(data.nickname)
        // Puts the cursor at the end of the filled text; the fields below do the same.
        findViewById<EditText>(R.id.nickName).setSelection(data.nickname.length)

        findViewById<EditText>(R.id.contactNumber).setText(data.external_mobile)
        findViewById<EditText>(R.id.contactNumber).setSelection(findViewById<EditText>(R.id.contactNumber).text.length)

        findViewById<TextView>(R.id.contactIndustry).setText(data.industry)

        findViewById<EditText>(R.id.weChatNumber).setText(data.wechat)
        findViewById<EditText>(R.id.weChatNumber).setSelection(data.wechat.length)

        findViewById<EditText>(R.id.job).setText(data.job)
        findViewById<EditText>(R.id.job).setSelection(data.job.length)

        findViewById<EditText>(R.id.region).setText(data.area)
        findViewById<EditText>(R.id.region).setSelection(data.area.length)

        findViewById<EditText>(R.id.intro).setText(data.introduction)
        findViewById<EditText>(R.id.intro).setSelection(data.introduction.length)

        findViewById<EditText>(R.id.companyName).setText(data.company_name)
        findViewById<EditText>(R.id.companyName).setSelection(data.company_name.length)

        findViewById<EditText>(R.id.business).setText(data.business)
        findViewById<EditText>(R.id.business).setSelection(data.business.length)

        // An existing QR code marks the upload label as done, just as a fresh upload does.
        if (!isCompileWXQrCode) {
            findViewById<TextView>(R.id.uploadingTv).text = "已上传"
        }


        // Status prompts appear only when no reject value came in: apply means under review,
        // reject means resubmit. Both dialogs ignore outside touches, and their confirm action
        // only closes them.
        if (reject.isEmpty()) {
            if (data.status == "apply") {
                XPopup.Builder(mContext)
                    .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                    .isDestroyOnDismiss(true)
                    .dismissOnTouchOutside(false)
                    .asConfirm("提示", "名片审核中，请耐心等待", "取消", "确定", {
                    }, null, true)
                    .show()
            } else if (data.status == "reject") {
                XPopup.Builder(mContext)
                    .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                    .isDestroyOnDismiss(true)
                    .dismissOnTouchOutside(false)
                    .asConfirm("提示", "名片审核被拒，请重新提交", "取消", "确定", {
                    }, null, true)
                    .show()
            }
        }

    }


    fun getUploaderLogoSuccess(data: UploadImageBean) {
        // Stores the key sent on save and the path that satisfies the avatar check, then previews
        // the new image.
        upLoadLogoFileKey = data.file_key

        upLoadLogoPath = data.file_path

        GlideUtil.load(mContext, upLoadLogoPath, findViewById<CircleImageView>(R.id.headPortraitIv))

    }


    fun getUploaderWXQrCodeSuccess(data: UploadImageBean) {
        // Stores the QR code key and path for save and previews the image. It then marks the label
        // as uploaded.
        upLoadWXQrCodeFileKey = data.file_key

        upLoadWXQrCodePath = data.file_path

        GlideUtil.load(mContext, upLoadWXQrCodePath, findViewById<ImageView>(R.id.weChatQRCodeIv))

        findViewById<TextView>(R.id.uploadingTv).text = "已上传"
    }

    /**
     * Opens the single-image pick and upload for the current type. The callback reads type when
     * the result arrives, so a result goes to whichever image was chosen last; results that are
     * not UploadImageBean, and unknown types, are ignored.
     */
    override fun recheckPermissions() {
        AppCommon.albumOrPhotosSingle(
            this,
            type,
            object : CallBackListener {
                override fun onListener(result: Any) {
                    if (result is UploadImageBean) {
                        when (type) {
                            "logo" -> getUploaderLogoSuccess(result)
                            "qrcode" -> getUploaderWXQrCodeSuccess(result)
                        }
                    }
                }
            }
        )

    }
}
