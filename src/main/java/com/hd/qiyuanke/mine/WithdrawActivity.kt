/*
 * Collects a withdrawal request: an amount and at least one uploaded payment code image, posted to
 * the server after a confirmation dialog. initData reads the minimum amount and the withdrawable
 * total from an AccountIndexBean under "accountIndex". getMultipleChoice stores the uploaded image
 * paths in the upLoad fields. submitData validates the amount, the images and the agreement
 * checkbox in that order, then builds the request map. On success it sets RESULT_OK for the
 * caller, opens WithdrawApplyActivity and finishes.
 */
package com.hd.qiyuanke.mine

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.AccountIndexBean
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
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : BaseActivity() {

    // Source path of the Alipay code uploaded through getMultipleChoice(2). It stays empty until
    // an upload succeeds.
    var upLoadAliPayImages=""
    var upLoadWeChatImages=""
    // Baseline image values sent with the request. A differing upload field replaces each one when
    // the map is built.
    private var aliPayImages=""
    private var weChatImages=""
    // Stays at 1.0 unless initData reads bean.min. submitData rejects any amount below it.
    private  var minWithdrawPrice=1.0
    // Text form of the withdrawable total, copied into the amount field by the "all" button.
    var totalMoney="0.00"

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("提现")
    }

    override fun initData(bundle: Bundle?) {
        // Without a bundle or an "accountIndex" entry, the hint and labels stay as laid out, and
        // the minimum and total keep their defaults.
        if(bundle!=null){
            val accountIndex = bundle.getSerializable("accountIndex")
            if(accountIndex!=null){
                val bean=accountIndex as AccountIndexBean
                withdrawalChargeTv.text =bean.withdraw_tips
                withdrawnAmountTv.text="可提现余额：￥"+bean.total.value
                totalMoney=bean.total.value
                withdrawalAmount.hint="最低提现金额"+bean.min+"元"
                minWithdrawPrice=bean.min.toDouble()
            }
        }
    }

    override fun addListener() {
        ZFBIv.singleClick {
            getMultipleChoice(2)
        }
        WXIv.singleClick {
            getMultipleChoice(1)
        }
        withdrawalAmountAll.singleClick {
            withdrawalAmount.setText(totalMoney)
            // Puts the cursor after the inserted total.
            withdrawalAmount.setSelection(totalMoney.length)
        }
        submitLayout.singleClick {
            submitData()
        }
        withdrawalAgreement.singleClick {
            val bundle= Bundle()
            bundle.putString("title","提现协议")
            bundle.putString("data","http://app.example/api/index/privacy?type=withdraw")
            startActivity(LoginWebUrlActivity::class.java,bundle)
        }

    }

    // Each failed check shows a toast and returns before the dialog, so nothing is sent until all
    // the checks pass.
    fun submitData(){
        var withdrawalPrice= withdrawalAmount.getText().toString()
        if(withdrawalPrice.isEmpty()){
            ToastUtils.showShort("请输入提现金额")
            return
        }
        // Text that does not parse as a number, such as "1.2.", gets the same prompt as an empty
        // field.
        val inputMoney=withdrawalPrice.toDoubleOrNull() ?: run { ToastUtils.showShort("请输入提现金额"); return }
        // With a minimum of 10.0, an input of "9.5" is rejected and "10" passes.
        if(inputMoney<minWithdrawPrice){
            ToastUtils.showShort("提现金额不能小于"+minWithdrawPrice+"元")
            return
        }
        // Either payment code is enough; only when both are empty is the request blocked.
        if(upLoadAliPayImages.isEmpty()&&upLoadWeChatImages.isEmpty()){
            ToastUtils.showShort("请上传支付宝或微信收款码")
            return
        }
        if(!rb_male.isChecked){
            ToastUtils.showShort("请同意提现协议")
            return
        }

        // The map is filled only inside the confirm callback, so cancelling the dialog sends
        // nothing.
        val map = HashMap<String, String>()
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth()
                                    - SizeUtils.dp2px(100F))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示",
                "请确认是否提现？",
                "取消",
                "确定",
                {
                    map.put("alipay_images",aliPayImages)
                    map.put("wechat_images",weChatImages)
                    // Newly uploaded payment codes replace the existing ones
                    if(aliPayImages!=upLoadAliPayImages){
                        // HashMap.put replaces the earlier value under the same key. For example,
                        // a baseline of "" with an upload of "a.png" sends "a.png".
                        map.put("alipay_images",upLoadAliPayImages)
                    }
                    if(weChatImages!=upLoadWeChatImages){
                        map.put("wechat_images",upLoadWeChatImages)
                    }
                    // The amount is sent as the typed text rather than the parsed double, so
                    // "10.50" goes unchanged.
                    map.put("money",withdrawalPrice)
                    RetrofitManager.service.postWithdraws(map)
                        .compose(NetTransformer())
                        .compose(getProgressTransformer())
                        .compose(bindUntilOnDestroyEvent())
                        .subscribe(object : RxSubscribe<String>() {
                            override fun onSuccess(result: String) {
                                // This lets WalletActivity refresh its balance and pages.
                                setResult(Activity.RESULT_OK)
                                startActivity(WithdrawApplyActivity::class.java)
                                finish()
                            }
                            override fun onFail(msg: String) {
                                ToastUtils.showShort(msg)
                            }

                        })
                },
                null,
                false
            ).show()
    }

    // type 1 = WeChat payment code, 2 = Alipay payment code
    fun  getMultipleChoice(type:Int){
        // Hands the "withdraw" tag and a callback to AppCommon.albumOrPhotosSingle. The selected
        // image reaches onListener as its result.
        AppCommon.albumOrPhotosSingle(

            this,"withdraw",object :CallBackListener{
            override fun onListener(result: Any) {
                // Results of any other type are ignored, and so is any type value other than 1 or
                // 2.
                if(result is UploadImageBean){
                    when (type) {
                        1 -> {
                            // source_path is kept for submission, while file_path is used only to
                            // show the image in the tapped view.
                            upLoadWeChatImages = result.source_path
                            GlideUtil.load(mContext,result.file_path,WXIv)
                        }
                        2 -> {
                            upLoadAliPayImages = result.source_path
                            GlideUtil.load(mContext,result.file_path,ZFBIv)
                        }
                    }
                }
            }
        })
    }

}
