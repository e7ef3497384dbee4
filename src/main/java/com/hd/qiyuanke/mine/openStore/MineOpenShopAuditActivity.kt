/*
 * Shows the status of the user's shop-opening application. When data loads, it asks the server for
 * that status, and the reply picks the image, title and details shown for the wait, pass or reject
 * case. Only a rejection shows the reason text and the reapply button. That button opens the
 * application form and closes this screen.
 */
package com.hd.qiyuanke.mine.openStore

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_open_store_audit.*

class MineOpenShopAuditActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("申请开店")
    }

    override fun initData(bundle: Bundle?) {
        getMallApply()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        val reapply: View = openStoreAuditReapply
        reapply.setOnClickListener {
            //防止 500ms 内重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 500 ms have passed since the stored time, or always
            // when the view is Checkable. For example, a click at 1,300 ms after one at 1,000 ms
            // is ignored, and the stored time stays at 1,000.
            if (currentTimeMillis - reapply.getLastClickTime() > 500L || reapply is Checkable) {
                reapply.setLastClickTime(currentTimeMillis)
                startActivity(MineApplyOpenShopActivity::class.java)
                // Closing this screen means going back from the form does not return to the old
                // status.
                finish()
            }
        }
    }

    private fun getMallApply() {
        // The lifecycle binding ends the request when the activity is destroyed, so the callbacks
        // below never update views that are gone.
        RetrofitManager.service.getMallApply()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ShopApplyStatusBean>() {
                override fun onSuccess(result: ShopApplyStatusBean) {
                    getMallApply(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getMallApply(result: ShopApplyStatusBean) {
        // A null auth, or a status other than these three strings, leaves every view as the layout
        // set it.
        result.auth?.let {
            when (it.status) {
                "wait" -> {
                    //等待审核
                    GlideUtil.load(this, R.drawable.home_img_11, openStoreAuditIv)
                    openStoreAuditTitle.text = "正在审核中"
                    openStoreAuditInfo.text = it.store_name + "\n" + it.mobile
                }
                "pass" -> {
                    //审核通过
                    GlideUtil.load(this, R.drawable.home_img_12, openStoreAuditIv)
                    openStoreAuditTitle.text = "审核已通过"
                    openStoreAuditInfo.text = it.store_name + "\n" + it.mobile
                }
                "reject" -> {
                    //审核未通过
                    GlideUtil.load(this, R.drawable.home_img_13, openStoreAuditIv)
                    openStoreAuditTitle.text = "审核未通过"
                    openStoreAuditInfo.text = it.store_name + "\n" + it.mobile
                    openStoreAuditContent.text = "审核未通过原因：" + it.message
                    // Only this branch makes the reapply button and the reason visible.
                    openStoreAuditReapply.visibility = View.VISIBLE
                    openStoreAuditContent.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_store_audit
    }
}
