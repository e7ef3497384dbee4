/*
 * Password login screen: the submit button stays disabled until both the mobile and password
 * fields hold text, then a tap checks the agreement box, phone format and password before posting
 * a login request of type passwd. On success it stores user id, token and phone in Common, posts
 * LoginSuccessEvent on EventBus, opens the main screen and finishes. The agreement checkbox state
 * moves between this screen and LoginCodeActivity under the "isChecked" bundle key. Every click
 * handler shares one last-click timestamp for debouncing.
 */
package com.hd.qiyuanke.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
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
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppMainActivity
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_login_pwd.*
import org.greenrobot.eventbus.EventBus

class LoginPwdActivity : BaseActivity() {


    override fun initView(savedInstanceState: Bundle?) {
        // Starts disabled because the text watchers only run on edits, so with both fields empty
        // at launch nothing else would disable it.
        loginPwdBtn.isEnabled = false
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // Restores the agreement state handed over by the other login screen; a missing key
            // gives unchecked, and a null bundle leaves the layout default.
            loginAgreement.isChecked = it.getBoolean("isChecked", false)
        }
    }

    // Ignores repeated clicks within the given interval; checkable views always pass
    private inline fun <T : View> T.singleClick(time: Long = 500, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // With time 500 and a last click at 1000, a click at 1300 is dropped (300 is not over
            // 500) and one at 1600 runs. The timestamp is shared, so a tap on one view can swallow
            // a tap on another view within the window.
            if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
                setLastClickTime(currentTimeMillis)
                block(this)
            }
        }
    }

    override fun addListener() {
        loginPwdClose.singleClick { finish() }
        loginPwdRegister.singleClick { startActivity(LoginRegisterActivity::class.java) }
        loginPwdForget.singleClick { startActivity(LoginForGetActivity::class.java) }
        // Passes the checkbox state on so the code login screen shows the same choice; this screen
        // is not finished and stays below it.
        loginPwdPwdLogin.singleClick {
            val bundle = Bundle()
            bundle.putBoolean("isChecked",loginAgreement.isChecked)
            startActivity(LoginCodeActivity::class.java,bundle)
        }
        // The button is enabled only when both fields are non-empty. Each watcher sees only its
        // own text, so it reads the other field directly.
        loginPwdInputMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty() && !loginPwdInputCode.text.isNullOrEmpty()) {
                    loginPwdBtn.isEnabled = true
                    loginPwdBtn.setGradientColor(
                        Color.parseColor("#4FA7FF"),
                        Color.parseColor("#3375FC")
                    );
                } else {
                    loginPwdBtn.isEnabled = false
                    loginPwdBtn.setLayoutBackground(Color.parseColor("#C5DDF4"));
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Mirror of the mobile watcher; change both together or the button state will depend on
        // which field was edited last.
        loginPwdInputCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty() && !loginPwdInputMobile.text.isNullOrEmpty()) {
                    loginPwdBtn.isEnabled = true
                    loginPwdBtn.setGradientColor(
                        Color.parseColor("#4FA7FF"),
                        Color.parseColor("#3375FC")
                    );
                } else {
                    loginPwdBtn.isEnabled = false
                    loginPwdBtn.setLayoutBackground(Color.parseColor("#C5DDF4"));
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        userAgreement.singleClick { seeUserAgreement(LoginWebUrlActivity::class.java) }
        privacyAgreement.singleClick { seePrivacyPolicy(LoginWebUrlActivity::class.java) }
        loginPwdBtn.singleClick { submitData() }
    }

    private fun submitData() {
        //获取是否同意了条约
        val isChecked = loginAgreement.isChecked
        // The agreement is checked first, so no input message appears until it is accepted.
        if (!isChecked){
            ToastUtils.showShort("请同意服务条款")
            return
        }

        //输入的手机号
        val phone = loginPwdInputMobile.text.toString()
        if (ObjectUtils.isEmpty(phone)){
            ToastUtils.showShort("请输入手机号")
            return
        }

        // The format check comes after the emptiness check, so empty input gets its own message
        // rather than a format error.
        if (!RegexUtils.isMobileSimple(phone)){
            ToastUtils.showShort("手机号格式不正确")
            return
        }

        //输入的密码
        val pwd = loginPwdInputCode.text.toString()
        if (ObjectUtils.isEmpty(pwd)){
            ToastUtils.showShort("请输入登录密码")
            return
        }

        // "type" set to "passwd" marks this as a password login; the same map is read again on
        // success for the phone.
        val params = HashMap<String,Any>()
        params["mobile"] = phone
        params["passwd"] = pwd
        params["type"] = "passwd"
        login(params)
    }

    private fun login(params: HashMap<String, Any>){
        // The request is bound to the destroy event, so its callbacks should not reach this
        // activity after it is destroyed.
        RetrofitManager.service.login(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>(){
                override fun onSuccess(result: LoginBean) {
                    ToastUtils.showShort("登录成功")
                    Common.userId = result.user_id
                    Common.token = result.token
                    // The phone comes from the submitted map, not the field, so edits made while
                    // the request runs are not saved.
                    Common.phone = params["mobile"].toString()
                    EventBus.getDefault().post(LoginSuccessEvent())
                    startActivity(AppMainActivity::class.java)
                    finish()
                }

                // On failure the inputs and button are left as they are, so the user can correct
                // them and retry.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * These overrides only set BaseActivity options for keyboard handling, status bar color, font
     * shade, window insets and layout.
     */
    override fun keyboardEnable() = false

    override fun getColorTheme() = R.color.tou_ming

    override fun isDarkFont() = true

    override fun fitsSystemWindows() = false

    override fun getLayoutId()= R.layout.activity_login_pwd
}
