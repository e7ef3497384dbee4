/*
 * Reuses the Umeng WeChat callback activity unchanged, adding no behavior of its own.
 */
package com.hd.qiyuanke.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
