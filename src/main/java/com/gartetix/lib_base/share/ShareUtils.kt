// Stand-in for sharing through the Umeng share SDK (an outside service that is not rebuilt here):
// no share app is available, so each share tells the user so and sends nothing.
package com.gartetix.lib_base.share

import android.app.Activity
import android.graphics.Bitmap
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.ShareBeanData
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin

/** Shares pictures, mini programs and posts to WeChat. */
object ShareUtils {

    /** Shares a picture. */
    fun share(activity: Activity, platform: SHARE_MEDIA, bitmap: Bitmap) {
        notInstalled()
    }

    /** Shares a WeChat mini program page. */
    fun shareUmMin(activity: Activity, platform: SHARE_MEDIA, umMin: UMMin) {
        notInstalled()
    }

    /**
     * Asks the server for the share content of the item id of the given type ("demand",
     * "website"), then shares it; shareType 2 shares to WeChat moments.
     */
    fun postShareData(activity: BaseActivity, type: String, id: String, shareType: Int) {
        RetrofitManager.service.getPostShare(mapOf("type" to type, "id" to id, "share_type" to shareType))
            .compose(NetTransformer())
            .compose(activity.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ShareBeanData>() {
                override fun onSuccess(result: ShareBeanData) {
                    notInstalled()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun notInstalled() {
        ToastUtils.showShort("未安装微信，无法分享")
    }
}
