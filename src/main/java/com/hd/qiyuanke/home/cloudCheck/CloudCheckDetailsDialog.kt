/*
 * Shows a bottom popup with a company's phone numbers, email, registered address and website,
 * taken from the CompanySearchBean.Data passed in. The phone numbers fill a
 * CloudDetailsPhoneAdapter list, and each row's buttons either copy that number to the clipboard
 * or place a call. A separate button copies the email. Both click paths filter out repeated taps
 * before acting.
 */
package com.hd.qiyuanke.home.cloudCheck

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.BottomPopupView

/**
 * 描述:云查详情弹框
 */
class CloudCheckDetailsDialog(private var context: Context, val companyBean: CompanySearchBean.Data ) : BottomPopupView(context){

    /**
     * Created with the dialog and filled in onCreate; its data list is what the row click handler
     * indexes by position.
     */
    private val cloudDetailsPhoneAdapter = CloudDetailsPhoneAdapter()


    override fun getImplLayoutId(): Int {
        return  R.layout.z_popup_cloud_details_info
    }

    override fun onCreate() {
        super.onCreate()
        // 初始化
        findViewById<RecyclerView>(R.id.cloudDetailsPhoneRv).setLayoutManager(LinearLayoutManager(context))
        findViewById<RecyclerView>(R.id.cloudDetailsPhoneRv).setAdapter(cloudDetailsPhoneAdapter)
        // telephone may hold either a single String or a list; a single number is wrapped in a
        // one-element list so the adapter gets a list in both cases.
        if (companyBean.telephone is String){
            val list = arrayListOf(companyBean.telephone as String)
            cloudDetailsPhoneAdapter.setList(list)
        }else{
            val list = companyBean.telephone as MutableList<String>
            cloudDetailsPhoneAdapter.setList(list)
        }
        cloudDetailsPhoneAdapter.addChildClickViewIds(R.id.cloudDetailsWechat,R.id.cloudDetailsCall)
        // A tap is handled only when CheckDoubleUtils.isFastClick() returns true; otherwise it is
        // dropped before any copy or call.
        cloudDetailsPhoneAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val data = cloudDetailsPhoneAdapter.data[position]
            when (view.id){
                R.id.cloudDetailsWechat ->{
                    ClipboardUtils.copyText("Label", data)
                    ToastUtils.showShort("复制成功，去微信添加吧")
                }
                R.id.cloudDetailsCall -> {
                    // Without the CALL_PHONE permission the tap does nothing; no permission
                    // request is made here.
                    if (ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return@setOnItemChildClickListener
                    PhoneUtils.call(data)
                }
            }
        }
        findViewById<TextView>(R.id.cloudDetailsMailbox).text = companyBean.email
        findViewById<TextView>(R.id.cloudDetailsAddress).text = companyBean.register_address
        findViewById<TextView>(R.id.cloudDetailsWeb).text = companyBean.website

        val view = findViewById<ShadowLayout>(R.id.cloudDetailsMailboxCopy)
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Per-view debounce: the last accepted time is stored on the view itself, so a
                // second tap 300 ms later is ignored while one 600 ms later copies again.
                val curClickTime = System.currentTimeMillis()
                if ((curClickTime - v.getLastClickTime()) > 500 || v is Checkable) {//判断当前点击时间距离上次大于500ms 或者view为Checkable的子类(不加会发现CheckBox很难点)
                    v.setLastClickTime(curClickTime)
                    ClipboardUtils.copyText("Label", companyBean.email)
                    ToastUtils.showShort("复制成功，去微信添加吧")
                }
            }
        })
    }
}
