/*
 * Shows the user's wallet: the account balance fetched from the server, plus a pager with two
 * pages, one for balance details and one for withdrawal records. The fragments list is shared
 * state. initView fills it, and onActivityResult walks it again when WithdrawActivity returns
 * RESULT_OK. Each page is then refreshed and the balance is reloaded.
 */
package com.hd.qiyuanke.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.bean.BalanceBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.fragment.BalancesDetailsFragment
import com.hd.qiyuanke.mine.fragment.WithdrawRecordFragment
import kotlinx.android.synthetic.main.activity_mine_wallet.*

public class WalletActivity : BaseActivity() {

    // Tab titles are matched by position to the fragments list, so the first title labels the
    // first fragment added in initView.
    private val tabText = arrayOf("余额明细","提现记录" )
    // Filled in initView. onActivityResult iterates over it, so every page added here is refreshed
    // after a successful withdrawal.
    private val fragments: MutableList<BaseFragment> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_wallet
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun keyboardEnable(): Boolean {
       return false
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("我的钱包")
        // Fully transparent ARGB colour for the title bar's root view.
        rxTitle.setRootBackgroundColor(Color.parseColor("#00000000"))
        // Cleared before adding, so a repeated initView call does not append duplicate pages.
        fragments.clear()

        fragments.add(BalancesDetailsFragment.getInstance())
        fragments.add(WithdrawRecordFragment.getInstance())

        balanceViewPager.setAdapter(BaseFragmentAdapter(supportFragmentManager, fragments))
        // A limit equal to the page count keeps every page alive. This means refreshLoad in
        // onActivityResult reaches fragments that already exist.
        balanceViewPager.setOffscreenPageLimit(fragments.size)
        balanceTabLayout.setViewPager(balanceViewPager, tabText)
        // Bolds the title of the first tab, which is the one selected when the screen opens.
        balanceTabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
    }

    override fun initData(bundle: Bundle?) {
        getUserAccount()
    }

    override fun addListener() {
        rxTitle.setRightOnClickListener {
            startActivity(BalancesDetailsActivity::class.java)
        }
        goldDepositsPayment.singleClick {
            startActivity(GoldDepositsActivity::class.java)
        }
        withdrawDepositsPayment.singleClick {
            // Started for a result so that onActivityResult can refresh the pages once the
            // withdrawal screen reports RESULT_OK.
            startActivityForResult(WithdrawActivity::class.java, requestCode1024)
        }
    }

    // The request passes through the network, progress and lifecycle transformers.
    // bindUntilOnDestroyEvent stops updates to walletTv after the activity is destroyed.
    private fun getUserAccount(){
        RetrofitManager.service.getUserAccount()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<BalanceBean>() {
                override fun onSuccess(result: BalanceBean) {
                    walletTv.setText(result.balance.value)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the OK result and the matching request code are required. A cancelled or unrelated
        // result leaves the balance and pages unchanged.
        if (resultCode == Activity.RESULT_OK) {
                if (requestCode == requestCode1024) {
                    for (fragment in fragments) {
                        fragment.refreshLoad()
                    }
                    getUserAccount()
                }
        }
    }
}
