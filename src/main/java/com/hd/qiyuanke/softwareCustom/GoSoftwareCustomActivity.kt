/*
 * Lets the user fill in a software customisation request for one goods item and submit it.
 * initData reads goodsId from the launch bundle before any click can call submit. submit reads
 * four text fields in a fixed order and stops at the first empty one with a toast. Otherwise it
 * builds a parameter map and passes it to goSoftwareCustom, which sends it through
 * RetrofitManager.service. On success it opens ConfirmOrderSuccessActivity with a fixed message
 * and finishes this screen. On failure it shows the returned message.
 */
package com.hd.qiyuanke.softwareCustom

import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.store.ConfirmOrderSuccessActivity
import com.lihang.ShadowLayout

class GoSoftwareCustomActivity : BaseActivity() {

    /**
     * Stays 0 unless the launch bundle carries goodsId, and is sent as goods_id.
     */
    private var goodsId = 0

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("填写信息")
    }

    override fun initData(bundle: Bundle?) {
        bundle?.run {
            // Bundle.getInt returns 0 when the key is absent, so a missing id is sent as 0.
            goodsId = getInt("goodsId")
        }
    }

    override fun addListener() {
        val view = findViewById<ShadowLayout>(R.id.goSoftwareCustomBtn)
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms; checkable views always pass
            if (currentTimeMillis - view.getLastClickTime() > 500L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                submit()
            }
        }
    }

    /**
     * The field text is not trimmed, so a field holding only spaces passes the isEmpty check and
     * is sent as entered.
     */
    fun submit() {
        val realName = findViewById<EditText>(R.id.goSoftwareCustomName).text.toString()
        if (realName.isEmpty()) {
            ToastUtils.showShort("请输入您的真实姓名")
            return
        }

        val mobile = findViewById<EditText>(R.id.goSoftwareCustomMobile).text.toString()
        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入您的联系方式")
            return
        }

        val budget = findViewById<EditText>(R.id.goSoftwareCustomBudget).text.toString()
        if (budget.isEmpty()) {
            ToastUtils.showShort("请输入您的预算")
            return
        }

        val remarks = findViewById<EditText>(R.id.goSoftwareCustomRemarks).text.toString()
        if (remarks.isEmpty()) {
            ToastUtils.showShort("请输入您的备注信息")
            return
        }

        // The map keys are the request field names, and goods_id is the only value that is not a
        // String.
        val map = HashMap<String, Any>()
        map["goods_id"] = goodsId
        map["real_name"] = realName
        map["mobile"] = mobile
        map["budget"] = budget
        map["remark"] = remarks

        goSoftwareCustom(map)

    }

    private fun goSoftwareCustom(params: HashMap<String, Any>) {
        // The request passes through NetTransformer, then bindUntilOnDestroyEvent, then the
        // progress transformer, before the subscriber receives onSuccess or onFail.
        RetrofitManager.service
            .goSoftwareCustom(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    val bundle = Bundle()
                    // The two false flags and the two strings configure what
                    // ConfirmOrderSuccessActivity shows. Calling finish afterwards removes this
                    // form from the back stack, so pressing back does not return to an already
                    // submitted form.
                    bundle.putBoolean("checkOrder", false)
                    bundle.putBoolean("backHomepage", false)
                    bundle.putString("content", "稍后客服会跟您联系，请耐心等候~")
                    bundle.putString("hint", "提交成功")
                    startActivity(ConfirmOrderSuccessActivity::class.java, bundle)
                    finish()
                }

                override fun onFail(msg: String) {
                    // The form stays open with its input intact, so the user can correct it and
                    // tap submit again.
                    ToastUtils.showShort(msg)
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_go_software_custom
    }

    override fun keyboardEnable(): Boolean {
        return false
    }
}
