/*
 * Runs a membership purchase screen: it loads the user's profile header and the list of plans,
 * lets the user pick one plan in a grid and one payment method, then requests a WeChat or Alipay
 * order and hands the result to PayUtils. initView wires the three-column grid to vipAdapter,
 * initData fires the profile and plan requests, and getVipIndex(result) fills the grid and
 * preselects the first plan. The selection lives in each plan item's check flag inside
 * vipAdapter.data, and the pay button reads it from there. A PaySuccessEvent on the EventBus
 * reloads the profile and tells the rest of the app to refresh user info.
 */
package com.hd.qiyuanke.mine.vip

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.event.PaySuccessEvent
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.PayUtils
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipActivity : BaseActivity() {

    /**
     * Its data list holds the selection state: each plan item's check flag, which item clicks and
     * the first-plan preselection keep to at most one true.
     */
    private val vipAdapter: VIPListAdapter = VIPListAdapter()

    /**
     * Set from each plan response in getVipIndex(result).
     */
    private var vipDataBean: VipDataBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setLeftIcon(R.drawable.reverse_white)
        findViewById<TitleView>(R.id.rxTitle).setTitle("示例平台VIP")
        findViewById<TitleView>(R.id.rxTitle).setTitleColor(Color.parseColor("#EFCBAB"))
        findViewById<TitleView>(R.id.rxTitle).getRootLayout().setBackgroundColor(Color.parseColor("#1D202B"))
        findViewById<RecyclerView>(R.id.rvGrid).layoutManager = GridLayoutManager(mContext,3)
        findViewById<RecyclerView>(R.id.rvGrid).adapter = vipAdapter
    }

    override fun initData(bundle: Bundle?) {
        //获取个人中心数据
        getCenterIndex()
        //获取数据
        getVipIndex()
    }

    override fun addListener() {
        //微信选择按钮
        findViewById<CheckBox>(R.id.vipWXPayCheckBox).singleClick {
            // Choosing WeChat clears Alipay so at most one method stays checked; the tapped box
            // still toggles itself, so both can end unchecked.
            findViewById<CheckBox>(R.id.vipZFBPayCheckBox).isChecked = false
        }
        //支付选择按钮
        findViewById<CheckBox>(R.id.vipZFBPayCheckBox).singleClick {
            findViewById<CheckBox>(R.id.vipWXPayCheckBox).isChecked = false
        }
        //业务员推荐码
        findViewById<TextView>(R.id.vipBusinessCodeTv).singleClick {
            // Toggles the code row between VISIBLE and GONE; hiding it does not clear the field,
            // so a code typed earlier is still sent on payment.
            if (findViewById<View>(R.id.vipBusinessCode).visibility == View.VISIBLE) {
                findViewById<View>(R.id.vipBusinessCode).visibility = View.GONE
            } else {
                findViewById<View>(R.id.vipBusinessCode).visibility = View.VISIBLE
            }
        }
        //删除推荐码
        findViewById<ImageView>(R.id.vipBusinessCodeDel).singleClick {
            findViewById<EditText>(R.id.vipBusinessCodeEdit).setText("")
        }

        //立即支付
        findViewById<ShadowLayout>(R.id.vipPayBtn).singleClick {
            //获取用户选择的套餐 id
            val enterprise = vipAdapter.data.find { it.check }

            // Null when no plan is checked, for example an empty plan list or after the user taps
            // the selected plan again to uncheck it.
            if (enterprise == null) {
                ToastUtils.showShort("请选择会员开通类型")
                return@singleClick
            }

            // Request body carries the plan id, the optional code and, below, the payment type.
            val map = hashMapOf<String, Any>()
            map["id"] = enterprise.id
            // Trimmed, so a whitespace-only code is left out of the map.
            val vipCode = findViewById<EditText>(R.id.vipBusinessCodeEdit).text.toString().trim()
            if (vipCode.isNotEmpty()) {
                map["vip_code"] = vipCode
            }

            // WeChat is tested first and each branch returns, so only one payment request is made
            // per tap.
            if (findViewById<CheckBox>(R.id.vipWXPayCheckBox).isChecked) {
                map["type"] = "wechat"
                getVipWXPayment(map)
                return@singleClick
            }

            if (findViewById<CheckBox>(R.id.vipZFBPayCheckBox).isChecked) {
                map["type"] = "alipay"
                getVipAiPayPayment(map)
                return@singleClick
            }
            // Reached only when neither payment box is checked.
            ToastUtils.showShort("请选择支付方式")

        }
    }

    private fun getCenterIndex() {
        // Without a token the profile request is skipped and the header keeps its layout defaults.
        if (Common.token.isNullOrEmpty()) {
            return
        }
        RetrofitManager.service.getCenterIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(t: MineBean) {
                    GlideUtil.loadUserAvatar(mContext, t.user.logo, findViewById<CircleImageView>(R.id.vipPicture))
                    findViewById<TextView>(R.id.vipNickName).text = t.user.nickname

                    // Only has == 1 counts as opened; any other value shows the not-opened text.
                    findViewById<TextView>(R.id.vipOpenStatus).text =
                        if (t.vip.has == 1) "您已开通示例平台VIP" else "您当前暂未开通示例平台VIP"
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Overload that applies a plan response; called from the network success callback of
     * getVipIndex().
     */
    fun getVipIndex(result: VipDataBean) {
        vipDataBean = result
        // With a null or empty list the WebView and price are left untouched and nothing is
        // preselected.
        if (!result.normal.isNullOrEmpty()) {
            // Only the first plan's content is rendered; tapping another plan later does not
            // reload the WebView.
            val data = result.normal[0].content
            val webSetting = findViewById<WebView>(R.id.vipWebView)
            webSetting.loadDataWithBaseURL(
                "about:blank", getHtmlData(data), "text/html",
                "utf-8", null
            )
            // Preselected before setList so the grid shows it checked and the pay button works
            // without a tap.
            result.normal[0].check = true
            findViewById<TextView>(R.id.vipPayMoneyTv).text = result.normal[0].money
        }

        vipAdapter.setList(result.normal)
        // The click listener is set again on each response.
        vipAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick(300)) {
                // Tapping an item flips its own flag and clears all others: with A checked,
                // tapping B leaves only B checked; tapping B again leaves none, and the price
                // shows "0.00".
                vipAdapter.data.forEachIndexed { index, it ->
                    if (index == position) {
                        it.check = !it.check
                    } else {
                        it.check = false
                    }
                }
                findViewById<TextView>(R.id.vipPayMoneyTv).text = (vipAdapter.data.find { it.check }?.money) ?: "0.00"
                // A whole-list refresh, since the old and new selected items may both change.
                vipAdapter.notifyDataSetChanged()
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
    fun getVipIndex() {
        // Unlike getCenterIndex this runs regardless of token; the response is applied by
        // getVipIndex(result).
        RetrofitManager.service.getVipIndex()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VipDataBean>() {
                override fun onSuccess(t: VipDataBean) {
                    getVipIndex(t)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 微信支付
     */

    internal fun getVipWXPayment(params: Map<String, Any>) {
        RetrofitManager.service.getVipWXPayment(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<VipPayMentBean>() {
                // The returned order bean goes straight to PayUtils.doWeChat; any failure message
                // is shown as a toast.
                override fun onSuccess(result: VipPayMentBean) {
                    PayUtils.doWeChat(mContext, result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * 阿里支付
     */
    internal fun getVipAiPayPayment(params: Map<String, Any>) {
        RetrofitManager.service.getVipAiPayPayment(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                // The Alipay response is a plain String passed as-is to PayUtils.doAliPay.
                override fun onSuccess(result: String) {
                    PayUtils.doAliPay(mContext, result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * Delivered because useEventBus returns true; MAIN mode keeps the view updates in
     * getCenterIndex on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: PaySuccessEvent) {
        getCenterIndex()
        // The "userInfo" tag lets other subscribers know the user data changed after payment.
        EventBus.getDefault().post(RefreshInfoEvent("userInfo"))
    }

    private fun getHtmlData(bodyHTML: String): String {
        // The viewport meta and img rule scale pictures to the WebView width.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:100%; height:auto;}</style></head><body style:'height:auto;max-width: 100%; width:auto;'>"
        val end = "</body></html>"
        // The body HTML is inserted as-is between head and end, without escaping.
        return head + bodyHTML + end
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    /**
     * Returning true enables delivery of PaySuccessEvent to onEventBus.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return R.color.color_1D202B
    }

    override fun keyboardEnable(): Boolean {
        return false
    }
}
