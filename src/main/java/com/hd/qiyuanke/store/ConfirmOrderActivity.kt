/*
 * Drives a store order confirmation screen: it reads a goods id from the launch bundle, loads the
 * goods details and the user's address list, and fills the goods row and a delivery address. The
 * chosen address id lives in addId, set either from the loaded list or from an AddressListBean
 * delivered through EventBus. The pay button refuses to submit until addId is non-empty.
 * Submitting posts goods_id, quantity, address_id and remark; success broadcasts a
 * RefreshInfoEvent, opens the success screen and finishes, while failure re-enables the button.
 */
package com.hd.qiyuanke.store

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.AddressListActivity
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 商城确认订单
 */
class ConfirmOrderActivity : BaseActivity() {
    /**
     * Stays 0 when no bundle or key is passed, because getInt falls back to 0, and that 0 is still
     * sent to getMallDetail.
     */
    var goodsId = 0
    var quantity = 1
    /**
     * Null until an address is known; the pay handler treats null or empty as no address.
     */
    var addId : String? = null
    private var data: StoreGoodsDetailsBean = StoreGoodsDetailsBean()
    /**
     * Returns true; mineStoreOperationEvent relies on this activity being registered with EventBus
     * to receive address selections.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_order
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("提交订单")
    }

    override fun initData(bundle: Bundle?) {
        if (bundle!=null){
            goodsId = bundle.getInt("goodsId")
        }
        // The two requests are independent, so their responses may arrive in either order.
        getMallDetail(goodsId)
        addressList()
    }

    override fun addListener() {
        // This link and the filled address block below open the same address list with
        // confirmOrder=SubmitOrder. Only one of the two is visible at a time, toggled by
        // getAddressList and mineStoreOperationEvent.
        addConfirmAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - addConfirmAddress.getLastClickTime() > 500
                    || addConfirmAddress is Checkable
                ) {
                    addConfirmAddress.setLastClickTime(currentTimeMillis)
                    val bundle = Bundle()
                    bundle.putString("confirmOrder","SubmitOrder")
                    startActivity(AddressListActivity::class.java,bundle)
                }
            }
        })

        confirmAddressLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - confirmAddressLayout.getLastClickTime() > 500
                    || confirmAddressLayout is Checkable
                ) {
                    confirmAddressLayout.setLastClickTime(currentTimeMillis)
                    val bundle = Bundle()
                    bundle.putString("confirmOrder","SubmitOrder")
                    startActivity(AddressListActivity::class.java,bundle)
                }
            }
        })
        confirmOrderPayNowLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - confirmOrderPayNowLayout.getLastClickTime() > 500
                    || confirmOrderPayNowLayout is Checkable
                ) {
                    confirmOrderPayNowLayout.setLastClickTime(currentTimeMillis)
                    // ObjectUtils.isEmpty is true for both null and an empty string, so either
                    // case stops here with a toast.
                    if (ObjectUtils.isEmpty(addId)){
                        ToastUtils.showShort("请选择收货地址")
                    }else{
                        val params = mutableMapOf<String,Any>()
                        params["goods_id"] = goodsId
                        // Quantity goes out as text, e.g. 1 becomes "1", while goods_id stays an
                        // Int.
                        params["quantity"] = quantity.toString()
                        params["address_id"] = addId!!
                        params["remark"] = confirmOrderRemarks.text.toString()
                        // Disabled before the request so repeated taps cannot post the order again
                        // while it is in flight. Only the failure path turns it back on, since
                        // success finishes the activity.
                        confirmOrderPayNowLayout.isEnabled = false
                        postMallOrder(params)
                    }
                }
            }
        })

    }

    private fun subtractQuantity() {

    }

    private fun plusQuantity() {

    }
    @SuppressLint("CheckResult")
    fun getMallDetail(goods_id: Int){
        RetrofitManager.getService()
            .getMallDetail(goods_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsDetailsBean>(){
                override fun onSuccess(result: StoreGoodsDetailsBean) {
                    // Calls the StoreGoodsDetailsBean overload of the same name, not this method
                    // again.
                    getMallDetail(result)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun postMallOrder(params: Map<String, @JvmSuppressWildcards Any>){
        RetrofitManager.getService().postMallOrder(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    // Calls the parameterless overload, which handles navigation.
                    postMallOrder()
                }
                override fun onFail(msg: String) {
                    confirmOrderPayNowLayout.isEnabled = true
                    ToastUtils.showShort(msg)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun addressList(){
        RetrofitManager.getService()
            .getAddressIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MutableList<AddressListBean>>(){

                override fun onSuccess(result: MutableList<AddressListBean>) {
                    getAddressList(result)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun getMallDetail(result: StoreGoodsDetailsBean) {
        data = result
        // Views are filled only when at least one image exists. With an empty image list, name and
        // price stay unset too, although data is still replaced.
        if (result.goods_images.isNotEmpty()){
            GlideUtil.load(this,result.goods_images[0],itemConfirmOrderGoodsImages)
            itemConfirmOrderGoodsName.text = result.goods_name
            itemConfirmOrderGoodsPrice.text = "￥${result.price}"
            confirmOrderPayNowTv.text = "¥"+result.price
        }
    }
    fun postMallOrder() {
        // Broadcasts a refresh tagged ProductDetailsActivity before leaving, then replaces this
        // screen with the success screen.
        EventBus.getDefault().post(RefreshInfoEvent("ProductDetailsActivity",""))
        startActivity(ConfirmOrderSuccessActivity::class.java)
        finish()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mineStoreOperationEvent(event : AddressListBean){
        // Returns early when ObjectUtils treats the event as empty, leaving the current address
        // unchanged.
        if (ObjectUtils.isEmpty(event)){
            return
        }
        // Replaces addId, so the pay button submits this address until something assigns addId
        // again.
        addId = event.address_id
        confirmAddressName.text = "收货人：${event.consignee}"
        confirmAddressPhone.text = event.mobile
        confirmAddressTv.text = "配送地址：${event.merge_name}"
        addConfirmAddress.visibility = View.GONE
        confirmAddressLayout.visibility = View.VISIBLE
    }
    fun getAddressList(result: MutableList<AddressListBean>) {
        // An empty list leaves the add-address link showing and addId untouched.
        if (result.isNotEmpty()){
            addConfirmAddress.visibility = View.GONE
            confirmAddressLayout.visibility = View.VISIBLE
            for (bean in result){
                // Takes the first entry whose is_default is "1" and stops looking.
                if (bean.is_default == "1"){
                    addId = bean.address_id
                    confirmAddressName.text = "收货人：${bean.consignee}"
                    confirmAddressPhone.text = bean.mobile
                    confirmAddressTv.text = "配送地址：${bean.merge_name}"
                    break
                }
            }
            // Falls back to the first entry only when addId is still empty after the loop. For
            // example, with three addresses and none marked "1", the first one is shown and used.
            if (ObjectUtils.isEmpty(addId)){
                addId = result[0].address_id
                confirmAddressName.text = "收货人：${result[0].consignee}"
                confirmAddressPhone.text = result[0].mobile
                confirmAddressTv.text = "配送地址：${result[0].merge_name}"
            }
        }
    }
}
