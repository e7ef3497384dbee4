/*
 * Password-reset screen: the user asks for an SMS code for a phone number, then submits the
 * number, the code and a new password typed twice. Both actions check the inputs locally first.
 * Each failed check shows a short toast and stops at the first problem. Both then call the network
 * service through the same chain of transformers. A confirmed code request starts a countdown on
 * the shared RegisterCountDownManager singleton, which initView registers as a lifecycle observer.
 * A successful reset closes the screen.
 */
package com.hd.qiyuanke.login

import android.os.Bundle
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RegisterCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class LoginForGetActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_forget_pwd
    override fun fitsSystemWindows(): Boolean = false
    override fun keyboardEnable(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // Attaches the countdown singleton to this activity's lifecycle; getCodeCountDown later
        // starts this same instance.
        lifecycle.addObserver(RegisterCountDownManager.getInstance())

    }
    override fun initData(bundle: Bundle?) {


    }
    override fun addListener() {

        loginForgetClose.singleClick {
            finish()
        }

        loginForgetGetCode.singleClick {
            getCode()
        }
        loginForgetBtn.singleClick {
            submitData()
        }

    }

    // Trims all four fields and checks them in order: mobile present, mobile format, code present,
    // both passwords present, passwords equal. Only the mobile, the code and the first password
    // are sent, under the keys mobile, code and passwd.
    fun submitData(){
        var mobile=loginForgetInputMobile.text.toString().trim()
        var code=loginForgetInputCode.text.toString().trim()
        var psw=loginForgetInputPwd.text.toString().trim()
        var psw2=loginForgetInputPwd2.text.toString().trim()
        if (mobile.isEmpty()){
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileSimple(mobile)){
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        if (code.isEmpty()){
            ToastUtils.showShort("请输入验证码")
            return
        }
        if (psw.isEmpty()|| psw2.isEmpty()){
            ToastUtils.showShort("请输入新密码")
            return
        }
        if (psw!=psw2){
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }
        var map= HashMap<String,Any>()
        map["mobile"]=mobile
        map["code"]=code
        map["passwd"]=psw
        forget(map)

    }
    private fun forget( map:HashMap<String,Any>){
        // The response passes through NetTransformer and a progress transformer, and
        // bindUntilOnDestroyEvent ties the subscription to this activity's destroy event.
        RetrofitManager.service.forget(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<String>(){
                override fun onSuccess(result :String) {
                    ToastUtils.showShort("密码重置成功")
                    finish()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getCode(){
        // The number is read without trimming, unlike in submitData.
        var mobile=loginForgetInputMobile.text.toString()
        if (mobile.isEmpty()){
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileSimple(mobile)){
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        // Requests a code of type "forget" for this number.
        sendMsg("forget",mobile)

    }
    private fun sendMsg(type:String,mobile:String){
        RetrofitManager.service.sendMsg(type,mobile).compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<String>(){
                override fun onSuccess(result :String) {
                    ToastUtils.showShort("验证码发送成功")
                    // The countdown starts only after the server reports that the code was sent,
                    // not when the button is clicked.
                    getCodeCountDown()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * 获取验证码计时
     */
    private fun getCodeCountDown() {
        RegisterCountDownManager.getInstance().startCountDown(AppCommon.COUNT_DIWN_TIME).setCallback(object : RegisterCountDownManager.callback {
            // Each tick disables the button and shows the remaining seconds, so a tick of 59
            // displays "59s重新获取".
            override fun onNext(aLong: Long) {
                loginForgetGetCode.isEnabled = false
                loginForgetGetCode.text = "${aLong}s重新获取"
            }

            // When the countdown ends, the button is enabled again and gets back its original
            // label.
            override fun onComplete() {
                loginForgetGetCode.isEnabled = true
                loginForgetGetCode.text = "获取验证码"
            }
        })
    }
}
