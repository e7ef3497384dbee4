/*
 * Resets the login password through an SMS verification code sent to the phone number held in
 * Common.phone. initView sets the title and registers the GetCodeCountDownManager singleton as a
 * lifecycle observer, and initData shows the masked number and wires two click handlers that drop
 * repeat clicks. The code button checks the stored phone, requests a "forget" SMS and, on success,
 * starts a countdown that locks the button. The submit button checks the three fields and posts
 * them to the forget endpoint, closing the screen on success. Both requests pass through
 * NetTransformer, a progress transformer and bindUntilOnDestroyEvent.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import android.widget.Checkable

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GetCodeCountDownManager
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_update_password.*

/**
 * 账户安全
 */
class AccountSecurityActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("修改登录密码")
        // This is the same singleton instance that getCodeCountDown later starts.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
    }

    override fun initData(intent: Bundle?) {
        passwordPhoneText.text = AppCommon.hidePhoneNo(Common.phone)
        // Ignore repeated clicks within 500 ms
        getCodeLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A view that is Checkable skips the time window. For example, clicks at 1000 ms and
            // 1300 ms are only 300 ms apart, so the second click is dropped unless the view is
            // Checkable.
            if (currentTimeMillis - getCodeLayout.getLastClickTime() > 500L || getCodeLayout is Checkable) {
                // The timestamp is updated only when a click is accepted, so the window counts
                // from the last accepted click.
                getCodeLayout.setLastClickTime(currentTimeMillis)
                getCode()
            }
        }
        rePasswordBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rePasswordBtn.getLastClickTime() > 500L || rePasswordBtn is Checkable) {
                rePasswordBtn.setLastClickTime(currentTimeMillis)
                submitData()
            }
        }
    }

    // The checks run in order and only the first failure is shown. Values are trimmed first, so a
    // field holding only spaces counts as empty.
    fun submitData() {
        val passwordCode = passwordCodeText.text.toString().trim()
        val password = passwordText.text.toString().trim()
        val passwordAgain = passwordAgainText.text.toString().trim()

        if (passwordCode.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
        } else if (password.isEmpty() || passwordAgain.isEmpty()) {
            ToastUtils.showShort("请输入登录密码")
        } else if (password != passwordAgain) {
            ToastUtils.showShort("两次输入的密码不一致")
        } else {
            // The password and its confirmation are both sent, even though they have already been
            // checked as equal.
            val hashMap = HashMap<String, Any>()
            hashMap["mobile"] = Common.phone
            hashMap["code"] = passwordCode
            hashMap["passwd"] = password
            hashMap["confirm_passwd"] = passwordAgain
            postSetLoginPasswd(hashMap)
        }
    }

    private fun sendMsg(type: String, mobile: String?) {
        RetrofitManager.service.sendMsg(type, mobile)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("验证码发送成功")
                        // The countdown starts only after the server confirms the send, so a
                        // failed send leaves the button enabled.
                        getCodeCountDown()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    fun getCode() {
        val phone = com.gartetix.lib_base.base.Common.phone
        // The phone comes from Common rather than from an input field, so this message appears
        // only when no number is stored.
        if (phone.isNullOrEmpty()) {
            ToastUtils.showShort("请输入手机号")
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式不正确")
        } else {
            sendMsg("forget", phone)
        }
    }

    private fun getCodeCountDown() {
        GetCodeCountDownManager.getInstance().startCountDown(AppCommon.COUNT_DIWN_TIME).setCallback(object : GetCodeCountDownManager.callback() {
            override fun onNext(time: Long) {
                // Every tick disables the button again and shows the seconds left. For example, at
                // time 59 the text reads "59s重新获取".
                getCodeLayout.isEnabled = false
                getCodeTv.text = ("${time}s重新获取")
            }

            override fun onComplete() {
                getCodeLayout.isEnabled = true
                getCodeTv.text = ("获取验证码")
            }
        })
    }

    private fun postSetLoginPasswd(params: HashMap<String, Any>) {
        RetrofitManager.service.forget(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("登录密码修改成功")
                        // On failure the screen stays open and the fields keep what the user
                        // typed.
                        finish()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    override fun keyboardEnable() = false
    override fun getLayoutId() = R.layout.activity_update_password
}
