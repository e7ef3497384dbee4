/*
 * Shows the withdrawal result screen: it supplies its layout resource, sets a fixed title on the
 * title view found in that layout, and loads no data.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R

class WithdrawApplyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_apply
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tv: TitleView = findViewById(R.id.rxTitle)
        tv.setTitle("提现申请成功")
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
