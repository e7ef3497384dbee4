/*
 * Shows customer-service contact details fetched from the server and lets the user copy the WeChat
 * number or call the service phone. initData triggers the fetch, and the one-argument
 * getIndexCustomer writes the contacts, wechat and mobile sections of ContactUsBean into
 * TextViews. The click handlers read those same TextViews rather than the bean, so they act on
 * whatever text is showing, including layout defaults if the fetch failed. Calling runs in a
 * main-thread coroutine that requests the call permission before dialing.
 */
package com.hd.qiyuanke.mine

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.ContactUsBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactUsActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("联系我们")
    }

    override fun initData(bundle: Bundle?) {
        getIndexCustomer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_us;
    }

    override fun addListener() {

        // Wires the title bar's left action to finish this activity.
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)

        val readyCopy = findViewById<ShadowLayout>(R.id.readyCopy)

        readyCopy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms
            if (currentTimeMillis - readyCopy.getLastClickTime() > 500L || readyCopy is Checkable) {
                readyCopy.setLastClickTime(currentTimeMillis)
                // Copies the displayed text under the label "Label", so before the fetch succeeds
                // it copies the layout's initial text.
                val copyText = findViewById<TextView>(R.id.weChatNumber).text.toString()
                ClipboardUtils.copyText("Label", copyText)
                ToastUtils.showShort("复制成功")
            }
        }

        val readyCall = findViewById<ShadowLayout>(R.id.readyCall)
        readyCall.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms
            if (currentTimeMillis - readyCall.getLastClickTime() > 500L || readyCall is Checkable) {
                readyCall.setLastClickTime(currentTimeMillis)
                // The number is captured on the click, before the coroutine suspends for the
                // permission prompt.
                val phoneStr = findViewById<TextView>(R.id.servicePhone).text.toString()
                // A new main-dispatcher scope is created per click so the suspending permission
                // request can run from a listener.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Suspends until the user answers, and a refusal arrives as
                        // InlineRequestPermissionException, which ends the click with a toast.
                        requestPermissionsForResult(*Common.permissionsCallPhone)
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                        return@launch
                    }

                    try {
                        // Re-checks CALL_PHONE after the request, and if it is still not granted,
                        // returns without any message.
                        if (ActivityCompat.checkSelfPermission(
                                this@ContactUsActivity,
                                Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                        PhoneUtils.call(phoneStr)
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }

                }
            }


        }


    }

    /**
     * The no-argument overload performs the request, and its onSuccess hands the bean to the
     * public overload below, which only fills views.
     */
    private fun getIndexCustomer() {
        RetrofitManager.service.getIndexCustomer().compose(NetTransformer())
            .compose(getProgressTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ContactUsBean>() {
                override fun onSuccess(result: ContactUsBean) {
                    getIndexCustomer(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Maps each bean section to a title TextView and a text TextView, with wechat and mobile also
     * supplying a notice. weChatNumber and servicePhone are the two views the click handlers read.
     */
    fun getIndexCustomer(result: ContactUsBean) {
        findViewById<TextView>(R.id.contacts).text = result.contacts.title
        findViewById<TextView>(R.id.contactsTv).text = result.contacts.text
        findViewById<TextView>(R.id.bigyoyoyo).text = result.wechat.title
        findViewById<TextView>(R.id.bigyoyoyoTv).text = result.wechat.notice
        findViewById<TextView>(R.id.weChatNumber).text = result.wechat.text
        findViewById<TextView>(R.id.serviceTel).text = result.mobile.title
        findViewById<TextView>(R.id.serviceTelTv).text = result.mobile.notice
        findViewById<TextView>(R.id.servicePhone).text = result.mobile.text
    }


}
