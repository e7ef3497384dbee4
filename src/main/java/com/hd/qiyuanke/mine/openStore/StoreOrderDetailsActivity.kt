/*
 * Shows one store order passed in as JSON under "data": receiver name, phone and address, the
 * first goods entry, order number, time placed and remark. Nothing is filled in when the bundle is
 * missing or parsing gives null. Two tap handlers share a 500 ms per-view throttle. One copies the
 * order number to the clipboard, and the other requests the call permission in a coroutine and
 * dials the receiver's mobile once it is granted.
 */
package com.hd.qiyuanke.mine.openStore

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreOrderDetailsActivity: BaseActivity() {

    /**
     * Set once in initData from the bundle. The click handlers read it later, after the non-null
     * check has passed.
     */
    private var data:MallStoreOrderBean.Data?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_order_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("订单详情")
    }

    override fun initData(bundle: Bundle?) {
        if (bundle!=null){
            // The JSON comes from StoreOrderActivity's item click and is parsed with Gson into
            // MallStoreOrderBean.Data.
            data= GsonUtils.fromJson<MallStoreOrderBean.Data>(bundle.getString("data"),MallStoreOrderBean.Data::class.java)
        }

        if (data!=null){
            findViewById<TextView>(R.id.mineOrderDetailsName).text = "收货人："+data?.extm_info?.consignee
            findViewById<TextView>(R.id.mineOrderDetailsPhone).text = "  "+data?.extm_info?.mobile
            findViewById<TextView>(R.id.mineOrderDetailsAddress).text = "收货地址："+data?.extm_info?.location_text+data?.extm_info?.address

            // Only the first goods entry is shown; its price, amount, quantity and picture all
            // come from index 0.
            findViewById<TextView>(R.id.mineOrderGoodsPrice).text = "￥"+data?.goods?.get(0)?.price

            findViewById<TextView>(R.id.mineOrderGoodsName).text = data?.goods?.get(0)?.goods_name
            findViewById<TextView>(R.id.mineOrderPrice).text ="￥"+ data?.goods?.get(0)?.goods_amount
            findViewById<TextView>(R.id.mineOrderGoodsNumber).text ="x"+ data?.goods?.get(0)?.quantity
            GlideUtil.load(mContext, data?.goods?.get(0)?.goods_images, findViewById<ImageView>(R.id.mineOrderGoodsImages))

            findViewById<ShadowLayout>(R.id.mineOrderNoCopy).setOnClickListener { v: View? ->
                v?.let { safeView ->
                    val currentTime = System.currentTimeMillis()
                    // A tap counts if more than 500 ms have passed since the last accepted tap
                    // stored on that view, or always when the view is Checkable. For example, with
                    // taps at 1000, 1300 and 1600 ms, the first is accepted, the second is ignored
                    // (300 ms), and the third is accepted (600 ms).
                    if (currentTime.minus(safeView.getLastClickTime()) > 500 || safeView is Checkable) {
                        safeView.setLastClickTime(currentTime)
                        //复制文字
                        ClipboardUtils.copyText("Label", data?.order_sn)

                        ToastUtils.showShort("复制成功")
                    }
                }

            }

            findViewById<TextView>(R.id.mineOrderNo).text = data?.order_sn
            // add_time is in seconds and is multiplied by 1000 for the millisecond formatter, so
            // 60 becomes 60000 ms.
            findViewById<TextView>(R.id.mineOrderPlaceOrderTime).text = TimeUtils.millis2String(data!!.add_time*1000)
            findViewById<TextView>(R.id.mineOrderRemarks).text = data?.remark

            findViewById<ImageView>(R.id.mineOrderDetailsCall).setOnClickListener { v: View? ->
                v?.let { safeView ->
                    val currentTime = System.currentTimeMillis()
                    if (currentTime.minus(safeView.getLastClickTime()) > 500 || safeView is Checkable) {
                        safeView.setLastClickTime(currentTime)

                        // Runs on the main dispatcher, so the suspending permission request and
                        // the dialing both happen on the UI thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                requestPermissionsForResult(*Common.permissionsCallPhone)
                                // The permission is checked again after the request returns, and
                                // nothing is dialed unless CALL_PHONE is granted.
                                if (ActivityCompat.checkSelfPermission(
                                        mContext,
                                        Manifest.permission.CALL_PHONE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    return@launch
                                }
                                PhoneUtils.call(data!!.extm_info.mobile)
                            } catch (e: InlineRequestPermissionException) {
                                ToastUtils.showShort("请同意拨打电话权限")

                            }
                        }
                    }

                }
            }

        }
    }

    override fun addListener() {

    }
}
