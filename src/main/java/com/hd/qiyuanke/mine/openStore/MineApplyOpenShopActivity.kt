/*
 * Collects a shop-opening application and submits it to the server. Tapping either image view sets
 * the shared `type` field and opens a single-image picker, and the upload callback uses `type` to
 * store the returned file key and path for the logo or the license. The submit button checks the
 * fields in a fixed order, fills `params` and posts it through RetrofitManager. On success the
 * activity sets RESULT_OK, opens MineOpenShopAuditActivity and finishes, and the caller closes
 * itself when it sees that result.
 */
package com.hd.qiyuanke.mine.openStore

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.login.LoginWebUrlActivity
import kotlinx.android.synthetic.main.activity_open_store.*

/**
 * 申请开店
 */
class MineApplyOpenShopActivity : BaseActivity() {
    // Kept as a field and reused on each submit; every key is written again before each post, so
    // no value from an earlier attempt is left over.
    val params = HashMap<String, Any>()
    // Stays empty until a logo upload succeeds; the submit checks treat an empty key as a missing
    // logo, and the same holds for the license key.
    var upLoadLogoFileKey = ""
    private var upLoadLogoPath = ""
    var upLoadLicenseFileKey = ""
    private var upLoadLicensePath = ""
    // Set by a tap handler just before the picker opens and read later in the upload callback; a
    // value that matches neither branch makes the callback drop the result.
    var type = ""
    override fun keyboardEnable(): Boolean = false
    override fun getLayoutId(): Int =R.layout.activity_open_store
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("申请开店")

    }

    override fun addListener() {

        openStorePhotoIv.singleClick {

            type = "store_logo"
            recheckPermissions()

        }

        openStoreLicenseIv.singleClick {

            type = "license"
            recheckPermissions()

        }

        openStoreAgreement.singleClick {

            val bundle = Bundle()
            bundle.putString("title", "商家入驻协议")
            bundle.putString("data", "http://app.shop-portal.example/api/index/storeAgreement")
            startActivity(LoginWebUrlActivity::class.java, bundle)
        }

        // The checks stop at the first failure and show one toast, in this order: name, logo,
        // address, license, real name, phone present, phone format. Only when all of them pass are
        // the params filled and posted.
        openStoreBtn.singleClick {

            val name: String = openStoreName.text.toString()
            if (name.isNullOrEmpty()) {

                ToastUtils.showShort("请输入店铺全称")
            } else if (ObjectUtils.isEmpty(upLoadLogoFileKey)) {
                ToastUtils.showShort("请上传店铺Logo")
            } else {
                val address: String = openStoreAddress.text.toString()
                if (address.isNullOrEmpty()) {

                    ToastUtils.showShort("请输入店铺详细地址")

                } else if (ObjectUtils.isEmpty(upLoadLicenseFileKey)) {
                    ToastUtils.showShort("请上传店铺营业执照")

                } else {

                    val realName: String = openStoreRealName.text.toString()
                    if (realName.isNullOrEmpty()) {
                        ToastUtils.showShort("请输入真实姓名")
                    } else {
                        val realPhone: String = openStoreRealPhone.text.toString()
                        if (realPhone.isNullOrEmpty()) {
                            ToastUtils.showShort("请输入真实手机号")
                        } else {
                            if (!RegexUtils.isMobileSimple(realPhone)) {
                                ToastUtils.showShort("手机号格式不正确")
                            } else {
                                params["store_name"] = name
                                params["logo"] = upLoadLogoFileKey
                                params["address"] = address
                                params["license"] = upLoadLicenseFileKey
                                // Coordinates and location text are always sent as empty strings.
                                params["longitude"] = ""
                                params["latitude"] = ""
                                params["location_text"] = ""
                                params["real_name"] = realName
                                params["mobile"] = realPhone

                                postMallApply(params)
                            }
                        }
                    }

                }
            }

        }

    }

    // On failure the server message is shown as a toast and the form is left as it is, so the user
    // can submit again.
    fun postMallApply(params: MutableMap<String,Any>) {

        RetrofitManager.service.postMallApply(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    postMallApply()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })

    }

    // Takes no arguments and runs the success steps. setResult comes before finish, so the
    // caller's onActivityResult receives RESULT_OK.
    fun postMallApply() {

        ToastUtils.showShort("提交成功")
        setResult(Activity.RESULT_OK)
        startActivity(MineOpenShopAuditActivity::class.java)
        finish()
    }


    // The key is kept for submission and the path is used to show a preview in the view that was
    // tapped.
    fun getUploaderLogoSuccess(data: UploadImageBean) {
        upLoadLogoFileKey = data.file_key
        upLoadLogoPath = data.file_path
        GlideUtil.load(mContext, upLoadLogoPath, openStorePhotoIv)

    }


    fun getUploaderLicenseSuccess(data: UploadImageBean) {
        upLoadLicenseFileKey = data.file_key
        upLoadLicensePath = data.file_path
        GlideUtil.load(mContext, upLoadLicensePath, openStoreLicenseIv)

    }

    // Both image kinds open the picker with the same "logo" tag. A result that is not an
    // UploadImageBean is ignored.
    override fun recheckPermissions() {

        AppCommon.albumOrPhotosSingle(this, "logo", object : CallBackListener {
            override fun onListener(result: Any) {

                (result as? UploadImageBean)?.let {

                    when (type) {
                        "store_logo" -> getUploaderLogoSuccess(it)
                        "license" -> getUploaderLicenseSuccess(it)
                    }

                }
            }
        })

    }
}
