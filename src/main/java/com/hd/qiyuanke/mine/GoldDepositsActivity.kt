/*
 * Lets the user top up their balance. They pick a preset amount, or enter a custom amount, then
 * choose WeChat or Alipay. initData loads the preset amounts and appends a "其他" entry for a custom
 * amount. It also wires the grid and the two payment checkboxes so that only one of each is
 * selected at a time. The payment button reads the selected amount and sends it, with a payment
 * type, to the matching recharge request. The server response is handed to PayUtils. When a
 * PaySuccessEvent arrives on the event bus, the activity asks for the user info to be refreshed,
 * opens SubmitSuccessActivity with a success message and finishes.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.RechargeBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.event.PaySuccessEvent
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.MoneyInputFilter
import com.gartetix.lib_base.utils.MoneyInputFilter2
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.PayUtils
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.GoldDepositsAdapter
import com.lihang.ShadowLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoldDepositsActivity : BaseActivity() {
    /**
     * The adapter's data list holds the selection state. Each RechargeBean.check flag is read back
     * by the payment button, so the grid and the payment step share this one source of truth.
     */
    val goldDepositsAdapter = GoldDepositsAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_gold_deposits
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("余额充值")
        // The grid shows three amount tiles per row.
        findViewById<RecyclerView>(R.id.goldDepositsRv)
            .layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.goldDepositsRv).adapter = goldDepositsAdapter
        MoneyInputFilter.getInputFilter()
        // The 30000.00 cap is set on the shared MoneyInputFilter2 instance before its filters are
        // attached to the custom-amount field.
        MoneyInputFilter2.getInstance().setMaxValue((30000.00))
        findViewById<EditText>(R.id.goldDepositsEt).setFilters(MoneyInputFilter2.getInputFilter())
    }

    override fun initData(bundle: Bundle?) {
        getRechargeActivity()

        val wXPayCheckBox = findViewById<CheckBox>(R.id.wXPayCheckBox)
        wXPayCheckBox.setOnClickListener {
            // Ignore repeated clicks within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // CheckBox implements Checkable, so this condition is always true here. Every click on
            // the WeChat box unchecks the Alipay box. The same holds for the mirror handler below.
            if (currentTimeMillis - wXPayCheckBox.getLastClickTime() > 500L || wXPayCheckBox is Checkable) {
                wXPayCheckBox.setLastClickTime(currentTimeMillis)
                findViewById<CheckBox>(R.id.zFBPayCheckBox).isChecked = false
            }
        }
        val zFBPayCheckBox = findViewById<CheckBox>(R.id.zFBPayCheckBox)
        zFBPayCheckBox.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - zFBPayCheckBox.getLastClickTime() > 500L || zFBPayCheckBox is Checkable) {
                zFBPayCheckBox.setLastClickTime(currentTimeMillis)
                findViewById<CheckBox>(R.id.wXPayCheckBox).isChecked = false
            }
        }
        // Tapping a tile flips that tile's check flag and clears all the others, so at most one
        // amount is selected. For example, if tile 0 is already checked and the user taps it
        // again, it becomes unchecked and no amount is selected at all.
        goldDepositsAdapter.setOnItemClickListener { adapter, view, i ->
            var i1 =0
            for (any in goldDepositsAdapter.data) {
                val rechargeBean = any
                if (i1 == i){
                    rechargeBean.check = !rechargeBean.check
                }else{
                    rechargeBean.check = false
                }
                i1++
            }
            goldDepositsAdapter.notifyDataSetChanged()
            // The custom-amount row follows the tapped tile, not its new check state. Tapping "其他"
            // clears the field and shows the row even when that tap has just unchecked it.
            if (goldDepositsAdapter.data[i].price == "其他"){
                findViewById<EditText>(R.id.goldDepositsEt).setText("")
                findViewById<LinearLayout>(R.id.otherGoldDeposits).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.otherGoldDeposits).visibility = View.GONE
            }
        }
        val paymentBtn = findViewById<ShadowLayout>(R.id.goldDepositsPaymentBtn)
        paymentBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - paymentBtn.getLastClickTime() > 500L || paymentBtn is Checkable) {
                paymentBtn.setLastClickTime(currentTimeMillis)
                // This finds the first checked item. If there is none, the amount toast is shown
                // and nothing is sent.
                val rechargeBean = goldDepositsAdapter.data.firstOrNull { it.check }
                if ( rechargeBean==null){
                    ToastUtils.showShort("请选择要支付的金额")
                    return@setOnClickListener
                }
                // For the "其他" entry the amount comes from the text field. For example, typing "
                // 88 " gives "88". For preset tiles the amount is the tile's own price string.
                var money = if (rechargeBean.price == "其他"){
                    findViewById<EditText>(R.id.goldDepositsEt).text.toString().trim()
                }else{
                    rechargeBean.price
                }
                // An empty custom field gets the same toast as having no selection.
                if (money.isNullOrEmpty()){
                    ToastUtils.showShort("请选择要支付的金额")
                    return@setOnClickListener
                }else{
                    val map = HashMap<String,Any>()
                    map.put("money",money)
                    // WeChat is tested first, so it wins if both boxes are checked. If neither box
                    // is checked, no request is made.
                    if (findViewById<CheckBox>(R.id.wXPayCheckBox).isChecked){
                        map.put("type","wechat")
                        cashRechargeWeChat(map)
                    }else if(findViewById<CheckBox>(R.id.zFBPayCheckBox).isChecked){
                        map.put("type","alipay")
                        cashRechargeZfb(map)
                    }else{
                        ToastUtils.showShort("请选择支付方式")
                        return@setOnClickListener
                    }

                }
            }
        }
    }


    override fun useEventBus(): Boolean {
        return true
    }

    override fun keyboardEnable(): Boolean {
        return false
    }
    private fun getRechargeActivity(){
        RetrofitManager.service.getRechargeActivity()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<RechargeBean>>(){
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: List<RechargeBean>) {
                    // result + RechargeBean builds a new list, so the custom-amount entry is
                    // always the last tile, after every server item.
                    goldDepositsAdapter.setList(result +
                        RechargeBean(
                            10101,
                            "其他",
                            10101,
                            "其他",
                            false
                        )
                    )
                }
            })
    }
    fun cashRechargeWeChat(params:Map<String,Any>){
        RetrofitManager.service.cashRechargeWeChat(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<VipPayMentBean>(){
                override fun onSuccess(result: VipPayMentBean) {
                    // The payment bean returned by the server is passed straight to PayUtils to
                    // start the WeChat payment. No success handling happens here; completion comes
                    // back through PaySuccessEvent.
                    PayUtils.doWeChat(mContext, result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun cashRechargeZfb(params:Map<String,Any>){
        RetrofitManager.service.cashRechargeZfb(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>(){
                override fun onSuccess(result: String) {
                    // The Alipay request returns a string, which is handed to PayUtils to start
                    // the Alipay payment.
                    PayUtils.doAliPay(mContext, result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    /**
     * Runs on the main thread, so the screen calls and finish() below happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: PaySuccessEvent) {
        // Posting RefreshInfoEvent with "userInfo" asks any subscribers to reload the user's data
        // after the top-up.
        EventBus.getDefault().post(RefreshInfoEvent("userInfo"))
        val bundle = Bundle()
        bundle.putString("content", "恭喜您！充值成功")
        bundle.putBoolean("btnShow", false)
        bundle.putString("title", "充值成功")
        // The result is set before finish(), so a caller that started this activity for a result
        // receives RESULT_OK.
        setResult(RESULT_OK)
        startActivity(SubmitSuccessActivity::class.java, bundle)
        finish()
    }
}
