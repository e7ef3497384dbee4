/*
 * Lets the user close their account after verifying an SMS code sent to the phone number stored in
 * Common.phone. The get-code click checks that number and requests a code of type "destruction".
 * When the server confirms the send, the shared GetCodeCountDownManager singleton starts a
 * countdown that disables and relabels the button on each tick. The confirm click first shows a
 * confirmation dialog. Only after the user accepts is the typed code read and posted, and success
 * broadcasts a TokenFailureEvent over EventBus.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GetCodeCountDownManager
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

class CancelAccountActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Registers the same singleton that getCodeCountDown later starts, so it receives this
        // activity's lifecycle events.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
        findViewById<TitleView>(R.id.rxTitle).setTitle("注销账号")
    }

    override fun initData(bundle: Bundle?) {
        // Shows only a masked form of the stored number, because getCode sends the code to that
        // number and the user never types one on this screen.
        findViewById<TextView>(R.id.closeAccountPhoneText).text = AppCommon.hidePhoneNo(Common.phone)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_close_account
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun addListener() {

        val closeGetCode = findViewById<ShadowLayout>(R.id.closeAccountGetCodeLayout)
        closeGetCode.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms
            if (currentTimeMillis - closeGetCode.getLastClickTime() > 500L || closeGetCode is Checkable) {
                closeGetCode.setLastClickTime(currentTimeMillis)
                getCode()
            }
        }

        val confirmCloseAccount = findViewById<ShadowLayout>(R.id.confirmCloseAccount)
        confirmCloseAccount.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms
            if (currentTimeMillis - confirmCloseAccount.getLastClickTime() > 500L || confirmCloseAccount is Checkable) {
                confirmCloseAccount.setLastClickTime(currentTimeMillis)
                closeAccount()
            }
        }

    }

    private fun closeAccount() {
        // Caps the dialog width at the screen width minus 100 dp, for example 1080 px − 300 px =
        // 780 px at density 3. The dialog is destroyed on every dismiss, only the confirm button
        // has an action, and cancel does nothing.
        XPopup.Builder(mContext).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", "请确认是否要注销账号？", "取消", R.color.color_66, "确定", R.color.color_themes, {
                    postCloseAccount()
                }, null, false
            ).show()
    }

    private fun postCloseAccount() {
        // The code is read only after the user confirms, so empty input is reported after the
        // dialog. Trimming makes whitespace-only input count as empty.
        val closeAccountCodeText = findViewById<EditText>(R.id.closeAccountCodeText).text.trim().toString()
        if (closeAccountCodeText.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        // Progress display and binding to the destroy event are layered on the request, so the
        // callbacks belong to this activity's lifetime.
        RetrofitManager.service.postCloseAccount(closeAccountCodeText).compose(NetTransformer())
            .compose(getProgressTransformer()).compose(bindUntilOnDestroyEvent()).subscribe(object :
                RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("注销成功")
                    // Reuses the "destruction" tag that the SMS request sends. This activity does
                    // not finish itself, so reacting to the closed account is left to EventBus
                    // subscribers.
                    EventBus.getDefault().post(TokenFailureEvent("destruction"))
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun getCode() {
        val phone = Common.phone
        // Empty or null is checked before format, so only a number that passes isMobileSimple
        // reaches sendMsg.
        if (phone.isNullOrEmpty()) {
            ToastUtils.showShort("请输入手机号")
        } else if (RegexUtils.isMobileSimple(phone)) {
            sendMsg("destruction", phone)
        } else {
            ToastUtils.showShort("手机号格式不正确")
        }
    }

    /**
     * The first parameter is forwarded as the message type the service sends the code for.
     */
    private fun sendMsg(destruction: String, phone: String) {
        RetrofitManager.service.sendMsg(destruction, phone).compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("验证码发送成功")
                    // The countdown starts only on a confirmed send, so a failed request leaves
                    // the button usable for another try.
                    getCodeCountDown()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }

    private fun getCodeCountDown() {
        GetCodeCountDownManager.getInstance().let {
            // The callback is attached to the instance returned by startCountDown, with
            // COUNT_DIWN_TIME as the length.
            it.startCountDown(AppCommon.COUNT_DIWN_TIME)
                .setCallback(object : GetCodeCountDownManager.callback() {
                    override fun onNext(aLong: Long) {
                        // Each tick disables the layout again and shows the remaining seconds, for
                        // example 59 becomes "59s重新获取".
                        findViewById<ShadowLayout>(R.id.closeAccountGetCodeLayout).isEnabled = false
                        findViewById<TextView>(R.id.closeAccountGetCodeTv).text =
                            aLong.toString() + "s重新获取"
                    }

                    override fun onComplete() {
                        // Completion re-enables the button and restores the original label.
                        findViewById<ShadowLayout>(R.id.closeAccountGetCodeLayout).isEnabled = true
                        findViewById<TextView>(R.id.closeAccountGetCodeTv).text = "获取验证码"
                    }
                })
        }


    }

}
