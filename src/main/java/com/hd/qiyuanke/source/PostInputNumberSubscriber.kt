/*
 * Rx subscriber that toasts failure messages and ignores the Boolean delivered on success.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.rx.RxSubscribe

internal class PostInputNumberSubscriber : RxSubscribe<Boolean>() {

    override fun onFail(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onSuccess(result: Boolean) {

    }
}
