/*
 * Shows Douyin account statistics for the auth_id passed in the launch bundle. initData fetches a
 * DouYinUserDataBean through RetrofitManager, and the bean overload sums each data series into one
 * total per text view. When a DYTokenFailureEvent arrives, the screen opens
 * ShortVideoBindAccountActivity for a result and fetches again with the stored auth_id once that
 * returns RESULT_OK.
 */
package com.hd.qiyuanke.home.douYin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinUserDataBean
import com.gartetix.lib_base.event.DYTokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述: 抖音账号数据
 */
class DouYinUserDataActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activty_dou_yin_user_data

    override fun useEventBus() = true

    /**
     * Kept in a field so the reload after rebinding uses the same id as the first request.
     */
    private var auth_id = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("账号数据")
    }

    override fun initData(bundle: Bundle?) {
        // With a null bundle nothing is requested and the counters keep their layout values.
        bundle?.let {
            auth_id = it.getString("auth_id", "")
            getDouYinUserData(auth_id)
        }
    }

    private fun getDouYinUserData(auth_id: String) {
        // The request goes through NetTransformer, is tied to this activity's destroy event and
        // shows the progress transformer. Success hands the bean to the rendering overload, and
        // failure only toasts the message.
        RetrofitManager.service
            .getDouYinUserData(auth_id)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<DouYinUserDataBean>() {
                override fun onSuccess(result: DouYinUserDataBean) {
                    getDouYinUserData(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getDouYinUserData(result: DouYinUserDataBean) {
        // Each list is summed over all its entries. Fans, comments and likes are clamped at zero,
        // while plays, page views and shares are shown even when negative. For example, new_fans
        // values 5 and -8 give -3, which is displayed as 0.
        var playCount = 0
        result.user.forEach {
            playCount += it.new_play
        }
        findViewById<TextView>(R.id.douYinPlayCount).text = playCount.toString()
        var fansCount = 0
        result.fans.forEach {
            fansCount += it.new_fans
        }
        if (fansCount < 0) fansCount = 0
        findViewById<TextView>(R.id.douYinFansCount).text = fansCount.toString()
        var pageView = 0
        result.profile.forEach {
            pageView += it.profile_uv
        }
        findViewById<TextView>(R.id.douYinPageViewCount).text = pageView.toString()
        var commentCount = 0
        result.comment.forEach {
            commentCount += it.new_comment
        }
        if (commentCount < 0) commentCount = 0
        findViewById<TextView>(R.id.douYinCommentCount).text = commentCount.toString()
        var diggCount = 0
        result.like.forEach {
            diggCount += it.new_like
        }
        if (diggCount < 0) diggCount = 0
        findViewById<TextView>(R.id.douYinDiggCount).text = diggCount.toString()
        var shareCount = 0
        result.share.forEach {
            shareCount += it.new_share
        }
        findViewById<TextView>(R.id.douYinShareCount).text = shareCount.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DYTokenFailureEvent) {
        // Token failure sends the user to rebind the account. The result comes back with
        // requestCode1024 in onActivityResult.
        startActivityForResult(ShortVideoBindAccountActivity::class.java, requestCode1024)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed rebind leaves the last shown figures in place without refetching.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            requestCode1024 -> {
                // Refetches with the stored auth_id after a successful rebind.
                getDouYinUserData(auth_id)
            }
        }
    }

}
