/*
 * Registers a new account by phone number, verification code and password. The code button runs
 * checks and then calls sendMsg with the "register" type; once the server confirms, the shared
 * RegisterCountDownManager drives the button's countdown. The submit button checks every field and
 * passes a parameter map to register, which closes the screen on success. Both requests show a
 * progress indicator, are bound to this activity's destroy event, and show any failure message as
 * a toast.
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
import kotlinx.android.synthetic.main.activity_login_register.*

class LoginRegisterActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_login_register

    override fun initView(savedInstanceState: Bundle?) {
        // The countdown manager is one shared instance. Adding it as a lifecycle observer here
        // lets it get this activity's lifecycle events before getCodeCountDown starts it.
        lifecycle.addObserver(RegisterCountDownManager.getInstance())
    }

    override fun fitsSystemWindows(): Boolean = false

    override fun isDarkFont(): Boolean = true

    override fun getColorTheme(): Int = R.color.tou_ming

    override fun keyboardEnable(): Boolean = false

    override fun initData(bundle: Bundle?) {

    }

    override fun addListener() {
        loginRegisterClose.singleClick {
            finish()
        }

        loginRegisterGetCode.singleClick {
            getCode()
        }

        loginRegisterBtn.singleClick {
            submitData()
        }

        userAgreement.singleClick {
            seeUserAgreement(LoginWebUrlActivity::class.java)
        }

        privacyAgreement.singleClick {
            seePrivacyPolicy(LoginWebUrlActivity::class.java)
        }
    }

    // The checks stop at the first failure with a toast, in this order: empty mobile, bad format,
    // then unchecked agreement. No code request is sent until all three pass.
    fun getCode() {
        val mobile = loginRegisterInputMobile.text.toString()
        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        }

        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }

        if (!loginRegisterAgreement.isChecked) {
            ToastUtils.showShort("请同意服务条款")
            return
        }

        sendMsg("register", mobile)
    }

    // The agreement is checked before any field is read. The trimmed fields are then checked in
    // order: mobile, format, code, either password empty, passwords differing. For example, "abc"
    // and "abc " both trim to "abc" and count as matching.
    fun submitData() {
        if (!loginRegisterAgreement.isChecked) {
            ToastUtils.showShort("请同意服务条款")
            return
        }

        val mobile = loginRegisterInputMobile.text.toString().trim()
        val code = loginRegisterInputCode.text.toString().trim()
        val pwd = loginRegisterInputPwd.text.toString().trim()
        val pwd2 = loginRegisterInputPwd2.text.toString().trim()
        val inviteCode = loginRegisterInvite.text.toString().trim()

        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        }

        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }

        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }

        if (pwd.isEmpty() || pwd2.isEmpty()) {
            ToastUtils.showShort("请输入登录密码")
            return
        }

        if (pwd != pwd2) {
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }

        // The invite code is always put into the map, as an empty string when the field is blank.
        // The password goes under the key "passwd".
        val params = hashMapOf<String, Any>()
        params["mobile"] = mobile
        params["code"] = code
        params["passwd"] = pwd
        params["invite_code"] = inviteCode

        register(params)
    }

    /**
     * 注册
     */
    private fun register(params: HashMap<String, Any>) {
        RetrofitManager.service.register(params).compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                // On success the activity closes. On failure it stays open with the form still
                // filled, so the user can try again.
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("注册成功")
                    finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 验证码
     */
    private fun sendMsg(type: String, mobile: String) {
        RetrofitManager.service.sendMsg(type, mobile).compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button usable.
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("验证码发送成功")
                    getCodeCountDown()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Each onNext tick disables the button and shows the remaining seconds; for example, time 42
    // shows "42s重新获取". onComplete enables the button again and resets its label to "获取验证码".
    private fun getCodeCountDown() {
        RegisterCountDownManager.getInstance().startCountDown(AppCommon.COUNT_DIWN_TIME)
            .setCallback(object : RegisterCountDownManager.callback {
                override fun onNext(time: Long) {
                    loginRegisterGetCode.isEnabled = false
                    loginRegisterGetCode.text = "${time}s重新获取"
                }

                override fun onComplete() {
                    loginRegisterGetCode.isEnabled = true
                    loginRegisterGetCode.text = "获取验证码"
                }

            })

    }



}
