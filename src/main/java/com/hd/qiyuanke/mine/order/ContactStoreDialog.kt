/*
 * Shows a centered popup with a store phone number: the close icon dismisses it, and tapping the
 * contact area dials the number and dismisses. Each click handler ignores a tap that comes within
 * 500 ms of the time stored on that view, and records the new time before acting. The call is
 * placed only when CALL_PHONE is already granted.
 */
package com.hd.qiyuanke.mine.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.PhoneUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class ContactStoreDialog(context: Context, val phone: String?): CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_contact_store
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.contactStoreContent).text = "联系电话：$phone"
        val contactStoreClose = findViewById<ImageView>(R.id.contactStoreClose)
        contactStoreClose.setOnClickListener {
            // 500ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // The stored time moves only when a tap is accepted. A tap 400 ms after an accepted
            // one is ignored, and a tap at 600 ms closes the dialog.
            if (currentTimeMillis - contactStoreClose.getLastClickTime() > 500L || contactStoreClose is Checkable) {
                contactStoreClose.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }
        val contactStoreLayout = findViewById<ShadowLayout>(R.id.contactStoreLayout)
        contactStoreLayout.setOnClickListener {
            // 500ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - contactStoreLayout.getLastClickTime() > 500L || contactStoreLayout is Checkable) {
                contactStoreLayout.setLastClickTime(currentTimeMillis)
                // No permission is requested here, so without CALL_PHONE the tap is used up and
                // the dialog stays open.
                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CALL_PHONE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    phone?.let {
                        PhoneUtils.call(it)
                    }
                    dismiss()
                }
            }
        }
    }
}
