/*
 * Shows an OpenVipDialog through XPopup, with its width capped at the screen width minus 80dp and
 * the popup destroyed on dismiss. Confirming calls ActivityUtil.startActivity with native and
 * vip/index.
 */
package com.hd.qiyuanke

import android.content.Context
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.callback.CallBackListener
import com.lxj.xpopup.XPopup

class PrivilegePopup {
    companion object{
        fun hintPrivilege(mContext: Context){
            XPopup.Builder(mContext)
                .maxWidth((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f)))
                .isDestroyOnDismiss(true)
                .asCustom(OpenVipDialog(mContext, object : CallBackListener {
                    override fun onListener(result: Any) {
                        // The cast requires the Context passed to hintPrivilege to be a
                        // BaseActivity.
                        ActivityUtil.startActivity(mContext as BaseActivity, "native","vip/index")
                    }
                }))
                .show()
        }
    }

}
