/*
 * Shows one store order passed in as JSON through the extras bundle, filling the receiver, goods,
 * order number, time and remark views from it. initData parses the "data" string into the data
 * field. Only when that yields a non-null object does it bind the views and install two click
 * handlers that read the same field later. The copy button puts order_sn on the clipboard. The
 * delivery button, when the order carries a mobile number, requests the call-phone permissions in
 * a main-thread coroutine and then opens a ContactStoreDialog popup with that number.
 */
package com.hd.qiyuanke.mine.order

import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderDetailsActivity : BaseActivity() {

    /**
     * Holds the parsed order; it stays null when no bundle is given, and then no view is filled
     * and no listener is set.
     */
    private var data: MallStoreOrderBean.Data? = null


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("订单详情")
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // Expects the order serialized as JSON under the "data" key.
            data = GsonUtils.fromJson(bundle.getString("data"), MallStoreOrderBean.Data::class.java)
        }
        if (data != null) {
            findViewById<TextView>(R.id.mineOrderDetailsName).text = "收货人：" + data!!.extm_info.consignee
            findViewById<TextView>(R.id.mineOrderDetailsPhone).text = "  " + data!!.extm_info.mobile
            findViewById<TextView>(R.id.mineOrderDetailsAddress).text = "收货地址：" + data!!.extm_info.location_text + data!!.extm_info.address
            // Only the first goods entry is shown, so the goods list must hold at least one item.
            findViewById<TextView>(R.id.mineOrderGoodsPrice).text = "￥" + data!!.goods[0].price
            findViewById<TextView>(R.id.mineOrderGoodsName).text = data!!.goods[0].goods_name
            findViewById<TextView>(R.id.mineOrderPrice).text = "￥" + data!!.goods[0].goods_amount
            findViewById<TextView>(R.id.mineOrderGoodsNumber).text = "x" + data!!.goods[0].quantity
            GlideUtil.load(mContext,data!!.goods[0].goods_images, findViewById<RoundedImageView>(R.id.mineOrderGoodsImages))
            val copyView = findViewById<ShadowLayout>(R.id.mineOrderNoCopy)
            copyView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated clicks within 500 ms
                if (currentTimeMillis - copyView.getLastClickTime() > 500 || copyView is Checkable) {
                    copyView.setLastClickTime(currentTimeMillis)
                    ClipboardUtils.copyText("Label", data!!.order_sn)
                    ToastUtils.showShort("复制成功")
                }
            }
            findViewById<TextView>(R.id.mineOrderNo).text = data!!.order_sn
            // add_time is in seconds, so multiplying by 1000 gives the milliseconds that TimeUtils
            // formats.
            findViewById<TextView>(R.id.mineOrderPlaceOrderTime).text = TimeUtils.millis2String(data!!.add_time * 1000)
            findViewById<TextView>(R.id.mineOrderRemarks).text = data!!.remark
            val deliveryView = findViewById<ShadowLayout>(R.id.storeOrderDeliveryBtn)
            deliveryView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated clicks within 500 ms
                if (currentTimeMillis - deliveryView.getLastClickTime() <= 500 && deliveryView !is Checkable) {
                    return@setOnClickListener
                }
                deliveryView.setLastClickTime(currentTimeMillis)
                // The timestamp is already updated, so a click on an order without a number still
                // counts toward the throttle but does nothing else.
                if (data?.mobile.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Suspends until the user answers; a refusal arrives as
                        // InlineRequestPermissionException, which ends the coroutine before any
                        // popup appears.
                        requestPermissionsForResult(*Common.permissionsCallPhone)
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                        return@launch
                    }
                    try {
                        // Caps the popup width at 80% of the screen, e.g. 864 px on a 1080 px wide
                        // display.
                        XPopup.Builder(mContext).maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
                            .asCustom(ContactStoreDialog(mContext, data?.mobile)).show()
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }

    }

    override fun addListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_order_details
    }

}
