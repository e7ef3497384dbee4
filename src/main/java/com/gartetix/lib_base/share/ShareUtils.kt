package com.gartetix.lib_base.share

import android.app.Activity
import android.graphics.Bitmap
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.ShareBeanData
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

/** Shares pictures, mini program pages and posts to WeChat through Umeng; the outcome is toasted. */
object ShareUtils {

    /** Tells the user how a share ended. */
    private val listener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {}

        override fun onResult(platform: SHARE_MEDIA?) {
            ToastUtils.showShort("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA?, error: Throwable?) {
            ToastUtils.showShort("分享失败：" + error?.message)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            ToastUtils.showShort("取消分享")
        }
    }

    /** Shares a picture. */
    fun share(activity: Activity, platform: SHARE_MEDIA, bitmap: Bitmap) {
        ShareAction(activity).setPlatform(platform).withMedia(UMImage(activity, bitmap)).setCallback(listener).share()
    }

    /** Shares a WeChat mini program page. */
    fun shareUmMin(activity: Activity, platform: SHARE_MEDIA, umMin: UMMin) {
        ShareAction(activity).setPlatform(platform).withMedia(umMin).setCallback(listener).share()
    }

    /**
     * Asks the server for the share picture of the item id of the given type ("demand",
     * "website") and shares it; shareType 2 shares to WeChat moments, any other to a chat.
     */
    fun postShareData(activity: BaseActivity, type: String, id: String, shareType: Int) {
        RetrofitManager.service.getPostShare(mapOf("type" to type, "id" to id, "share_type" to shareType))
            .compose(NetTransformer())
            .compose(activity.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ShareBeanData>() {
                override fun onSuccess(result: ShareBeanData) {
                    val platform = if (shareType == 2) SHARE_MEDIA.WEIXIN_CIRCLE else SHARE_MEDIA.WEIXIN
                    ShareAction(activity).setPlatform(platform).withMedia(UMImage(activity, result.images))
                        .setCallback(listener).share()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
