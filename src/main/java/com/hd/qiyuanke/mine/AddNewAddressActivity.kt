/*
 * Shows a delivery-address form that creates a new address or, when the launching bundle holds an
 * AddressListBean under "address", pre-fills the fields and edits that record. initData loads the
 * form and records addressId and area_id, and the city picker replaces area_id with the chosen
 * county's id. The submit button runs postAddressAdd, which validates the fields and then calls
 * the add or the edit endpoint depending on whether addressId is empty. On success the activity
 * returns RESULT_OK and finishes; on failure it shows the server message and stays open.
 */
package com.hd.qiyuanke.mine

import android.app.Activity
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_mine_add_address.*
import java.util.HashMap

class AddNewAddressActivity : BaseActivity() {

    /**
     * The last picked province, city and county indices, passed back to the picker so it reopens
     * at the previous choice; they start at 0 and initData does not set them.
     */
    private var options1 = 0
    private var options2 = 0
    private var options3 = 0

    /**
     * Sent to the server as "1" or "0"; a new address starts as "1".
     */
    var is_default: String = "1"
    /**
     * Empty until an address is loaded or a county is picked; postAddressAdd refuses to submit
     * while it is empty.
     */
    private var area_id: String = ""
    /**
     * An empty value means add mode; a non-empty value switches postAddressAdd to the edit call
     * and is sent as addr_id.
     */
    private var addressId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("添加收货地址")
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            val bean = bundle.getSerializable("address")
            if (bean != null) {
                // The cast throws ClassCastException if something other than an AddressListBean is
                // stored under "address".
                val data = bean as AddressListBean
                addressId = data.address_id
                area_id = data.area_id
                addAddressContact.setText(data.consignee)
                // Each setSelection puts the cursor at the end of the pre-filled text.
                addAddressContact.setSelection(data.consignee.length)
                addAddressTelephone.setText(data.mobile)
                addAddressTelephone.setSelection(data.mobile.length)
                // Dashes are removed, so "A-B-C" shows as "ABC", the same form the picker writes.
                addAddressCity.text = data.area_name.replace("-", "")
                addAddressDetailsAddress.setText(data.detail)
                addAddressDetailsAddress.setSelection(data.detail.length)
                addAddressDefault.setImageResource(if(data.is_default == "1") R.drawable.my_icon_62 else R.drawable.my_icon_63)
                // Copying the stored flag makes the first toggle start from the saved value.
                is_default = data.is_default
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_add_address
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    // Each listener ignores repeated clicks within 500 ms
    override fun addListener() {
        addAddressCity.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addAddressCity.getLastClickTime() > 500L || addAddressCity is Checkable) {
                addAddressCity.setLastClickTime(currentTimeMillis)
                showCityPicker()
            }
        }
        addAddressDefault.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addAddressDefault.getLastClickTime() > 500L || addAddressDefault is Checkable) {
                addAddressDefault.setLastClickTime(currentTimeMillis)
                // Flips between "1" and "0"; my_icon_62 is shown for "1" and my_icon_63 for "0".
                is_default = if (is_default == "1") "0" else "1"
                addAddressDefault.setImageResource(if(is_default == "1") R.drawable.my_icon_62 else R.drawable.my_icon_63)
            }
        }
        addAddressLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addAddressLayout.getLastClickTime() > 500L || addAddressLayout is Checkable) {
                addAddressLayout.setLastClickTime(currentTimeMillis)
                postAddressAdd()
            }
        }
    }

    /**
     * Validates the form, then adds a new address or edits the existing one.
     */
    fun postAddressAdd() {
        // The text is trimmed before the empty check, so whitespace-only input counts as empty.
        val consignee = addAddressContact.text.trim().toString()
        if (consignee.isEmpty()) {
            ToastUtils.showShort("请输入收件人姓名")
            return
        }
        val mobile = addAddressTelephone.text.trim().toString()
        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入收件人电话")
            return
        }
        // Only numbers that pass RegexUtils.isMobileSimple reach the request.
        if (RegexUtils.isMobileSimple(mobile) == false) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        // The checks run in order and return at the first failure, so only one toast appears per
        // tap.
        if (area_id.isEmpty()) {
            ToastUtils.showShort("请选择省/市/区")
            return
        }
        val detail = addAddressDetailsAddress.text.trim().toString()
        if (detail.isEmpty()) {
            ToastUtils.showShort("请输入详细地址")
            return
        }
        // These five keys are sent in both modes.
        val bodyMap = HashMap<String, Any>()
        bodyMap["consignee"] = consignee
        bodyMap["mobile"] = mobile
        bodyMap["area_id"] = area_id
        bodyMap["detail"] = detail
        bodyMap["is_default"] = is_default
        if (addressId.isEmpty()) {
            RetrofitManager.service.postAddressAdd(bodyMap)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("添加成功")
                        // Reports success to the launching activity before closing the form.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
        } else {
            // addr_id is added only in edit mode and names the record to update.
            bodyMap["addr_id"] = addressId
            RetrofitManager.service.postAddressEdit(bodyMap)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("修改成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }

    fun showCityPicker() {
        // The callback gets nested indices, for example (2, 0, 3). It reads the province name from
        // getProvinceList()[2], the city from getCityListAddress()[2][0] and the county from
        // getCountyListAddress()[2][0][3], and stores that county's areaId as area_id.
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, options3, _, v ->
            this@AddNewAddressActivity.options1 = options1
            this@AddNewAddressActivity.options2 = option2
            this@AddNewAddressActivity.options3 = options3
            val provinceName = Common.getProvinceList()[options1].areaName
            val cityName = Common.getCityListAddress()[options1][option2].areaName
            val countyName = Common.getCountyListAddress()[options1][option2][options3].areaName
            val countyId = Common.getCountyListAddress()[options1][option2][options3].areaId
            area_id = countyId
            // The three names are joined with no separator.
            findViewById<TextView>(R.id.addAddressCity).setText(provinceName + cityName + countyName)
        }
            .setSubCalSize(16)
            .setTitleSize(18)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("")
            .setLineSpacingMultiplier(2.5f)
            .setTextColorCenter(resources.getColor(R.color.color_33)) //设置选中项文字颜色
            .setContentTextSize(16)
            .setSelectOptions(options1, options2, options3)
            .build<Any>()
        // The indices returned to the callback refer to these three nested lists.
        pvOptions.setPicker(Common.getProvinceListAddress(), Common.getCityListAddress(), Common.getCountyListAddress())
        pvOptions.show()
    }

}
