/*
 * Runs the phone-number and SMS-code login screen. The text watchers keep the submit button
 * enabled only while both fields hold text. The get-code button checks the input, then asks the
 * server for a code; once the server accepts, a countdown on the shared GetCodeCountDownManager
 * locks that button until it ends. Submitting checks the input again, then sends the login
 * request. A success stores the session in Common, broadcasts LoginSuccessEvent and opens the main
 * activity. Both network calls pass through NetTransformer, then the progress transformer, and are
 * bound to this activity's destroy event.
 */
package com.hd.qiyuanke.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.event.LoginSuccessEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GetCodeCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.AppMainActivity
import com.hd.qiyuanke.R

import kotlinx.android.synthetic.main.activity_login_code.*

import org.greenrobot.eventbus.EventBus

class LoginCodeActivity : BaseActivity() {
    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Lets the shared countdown instance receive this activity's lifecycle events;
        // getCodeCountDown starts its countdowns on that same instance.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
        // Starts disabled because both inputs begin empty; only the watchers below turn it back
        // on.
        loginCodeBtn.isEnabled = false
    }

    override fun addListener() {
        loginCodeClose.singleClick {
            finish()
        }

        loginCodeGetCode.singleClick {
            getCode()
        }

        loginCodeRegister.singleClick {
            startActivity(LoginRegisterActivity::class.java)
        }

        // Like the close button, this only finishes the activity.
        loginCodePwdLogin.singleClick {
            finish()
        }
        // Each watcher tests its own text and the other field's, so the order of typing does not
        // matter. For example, a mobile number typed while the code is empty keeps the button
        // disabled, and the first code digit then enables it.
        loginCodeInputMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty() || loginCodeInputCode.text.isNullOrEmpty()) {
                    loginCodeBtn.isEnabled = false
                    loginCodeBtn.setLayoutBackground(Color.parseColor("#C5DDF4"))
                } else {
                    loginCodeBtn.isEnabled = true
                    loginCodeBtn.setGradientColor(
                        Color.parseColor("#4FA7FF"),
                        Color.parseColor("#3375FC")
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        loginCodeInputCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty() || loginCodeInputMobile.text.isNullOrEmpty()) {
                    loginCodeBtn.isEnabled = false
                    loginCodeBtn.setLayoutBackground(Color.parseColor("#C5DDF4"))
                } else {
                    loginCodeBtn.isEnabled = true
                    loginCodeBtn.setGradientColor(
                        Color.parseColor("#4FA7FF"),
                        Color.parseColor("#3375FC")
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        userAgreement.singleClick {
            seeUserAgreement(LoginWebUrlActivity::class.java)
        }
        privacyAgreement.singleClick {
            seePrivacyPolicy(LoginWebUrlActivity::class.java)
        }

        loginCodeWeChat.singleClick {

        }

        loginCodeBtn.singleClick {
            submitData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_code
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun isDarkFont(): Boolean {
        return true //设置状态栏深色字体图标
    }

    override fun initData(bundle: Bundle?) {
        // LoginPwdActivity hands on its agreement box under "isChecked".
        bundle?.let { loginAgreement.isChecked = it.getBoolean("isChecked", false) }
    }

    /**
     * The checks run in order (empty phone, then phone format, then agreement) and stop at the
     * first failure with a toast, so no request is sent.
     */
    fun getCode() {
        val phone = loginCodeInputMobile.text.toString()
        if (phone.isNullOrEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        if (!loginAgreement.isChecked) {
            ToastUtils.showShort("请同意服务条款")
            return
        }
        // The purpose string "login" goes to the server together with the number.
        sendMsg("login", phone)
    }

    /**
     * The toast and the countdown run only in onSuccess. On failure the server's message is shown
     * and the get-code button stays usable.
     */
    private fun sendMsg(type: String, phone: String) {
        RetrofitManager.service.sendMsg(type, phone)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("验证码发送成功")
                    getCodeCountDown()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)

                }
            })
    }


    /**
     * The callback is set on the value returned by startCountDown. Each onNext disables the button
     * and shows the remaining seconds, so a time of 59 shows "59s重新获取". onComplete re-enables the
     * button and restores its label.
     */
    private fun getCodeCountDown() {
        GetCodeCountDownManager.getInstance().startCountDown(AppCommon.COUNT_DIWN_TIME).setCallback(object : GetCodeCountDownManager.callback() {
            override fun onNext(time: Long) {
                loginCodeGetCode.isEnabled = false
                loginCodeGetCode.text = "${time}s重新获取"
            }

            override fun onComplete() {
                loginCodeGetCode.isEnabled = true
                loginCodeGetCode.text = "获取验证码"
            }
        })
    }

    /**
     * This checks the agreement box first, unlike getCode. The button's enabled state already
     * depends on both fields, but emptiness is checked again here, and the phone format is checked
     * too.
     */
    fun submitData() {
        if (!loginAgreement.isChecked) {
            ToastUtils.showShort("请同意服务条款")
            return
        }
        val phone = loginCodeInputMobile.text.toString()
        if (ObjectUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }

        val pwd = loginCodeInputCode.text.toString()
        if (ObjectUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入验证码")
            return
        }

        // Request body: the entered mobile number, the entered code, and type fixed to "code".
        val params = HashMap<String, Any>()
        params["mobile"] = phone
        params["code"] = pwd
        params["type"] = "code"
        login(params)
    }


    private fun login(params: HashMap<String, Any>) {
        RetrofitManager.service.login(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    ToastUtils.showShort("登录成功")
                    // Common is updated before LoginSuccessEvent is posted, so subscribers that
                    // read it see the new user id and token. The phone number comes from the
                    // request params, not from the response.
                    Common.userId = result.user_id
                    Common.token = result.token
                    Common.phone = params["mobile"].toString()
                    EventBus.getDefault().post(LoginSuccessEvent())
                    // The main activity is started first, then this one finishes so it does not
                    // remain behind it.
                    startActivity(AppMainActivity::class.java)
                    finish()
                }


                // On a failed login only the message is shown; the fields and Common are left
                // unchanged.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


}
