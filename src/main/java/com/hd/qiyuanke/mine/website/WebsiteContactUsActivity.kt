/*
 * Collects up to two values each for mobile, landline, email, address and website, and lets the
 * user reveal or hide the second field of each pair. It receives a JSON map of earlier form values
 * under "params" in the launch bundle, adds five comma-joined entries in submitData, and passes
 * the re-serialized map to WebsiteBusinessActivity. initData must fill params before submitData
 * runs, or the earlier values are lost. A "website" string posted on the event bus closes this
 * screen, and every click goes through singleClick so rapid repeats are dropped.
 */
package com.hd.qiyuanke.mine.website

import android.os.Bundle
import android.view.View
import android.widget.Checkable

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_website_contact_us.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//防重复点击：间隔内的再次点击被忽略，Checkable 视图除外
private inline fun <T : View> T.singleClick(time: Long = 500, crossinline block: (T) -> Unit) {
    // A click passes only when more than time ms have gone by since the stored stamp, and ignored
    // clicks do not update that stamp. With the default 500, clicks at 1000, 1300 and 1600 ms run,
    // are dropped (300 ms gap) and run (600 ms gap). Checkable views skip the gap check but still
    // store their time.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}

class WebsiteContactUsActivity : BaseActivity() {

    /**
     * Starts empty when no bundle arrives; submitData overwrites only its five contact keys and
     * keeps every other entry.
     */
    private var params : HashMap<String, Any?> = HashMap()

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("创建微官网")
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            val json = bundle.getString("params")
            // Gson reads into a raw HashMap here, so numeric values from the previous step come
            // back as Double, not Int.
            params = GsonUtils.fromJson<HashMap<String, Any?>>(json, HashMap::class.java)
        }
    }

    override fun addListener() {
        // Next submits the form, and back simply finishes, so anything typed on this screen is not
        // carried back.
        nextStep2.singleClick {
           submitData()
        }

        lastStep2.singleClick {
            finish()
        }

        //手机添加按钮
        mobileEdit1Add.singleClick {
            val txt = mobileEdit1.text.toString()
            // The second field opens only once the first has text. The visibility check turns a
            // repeat tap into a no-op.
            if (txt.isEmpty()){
                ToastUtils.showShort("请输入联系方式1")
            }else{
                //显示联系方式2输入
                if (mobileEdit2Layout.visibility == View.GONE){
                    // The field is made focusable before focus is requested.
                    mobileEdit2.isFocusable = true
                    mobileEdit2.isFocusableInTouchMode = true
                    mobileEdit2.requestFocus()
                    mobileEdit2Layout.visibility = View.VISIBLE
                    // With the add button hidden, only the subtract button can bring it back, so
                    // each pair shows exactly one of the two controls.
                    mobileEdit1Add.visibility = View.GONE
                }
            }
        }

        //手机减少按钮
        mobileEdit2Subtract.singleClick {
            // Clearing the text matters because submitData reads the second field whether or not
            // it is visible, so hidden text would still be sent.
            mobileEdit2.setText("")
            mobileEdit2Layout.visibility = View.GONE
            mobileEdit1Add.visibility = View.VISIBLE
        }

        //座机添加按钮
        specialPlaneEdit1Add.singleClick {
            // Same reveal rule as the phone pair, for landlines.
            val txt = specialPlaneEdit1.text.toString()
            if (txt.isEmpty()){
                ToastUtils.showShort("请输入联系座机1")
            }else{
                //显示座机2输入
                if (specialPlaneEdit2Layout.visibility == View.GONE){
                    specialPlaneEdit2.isFocusable = true
                    specialPlaneEdit2.isFocusableInTouchMode = true
                    specialPlaneEdit2.requestFocus()
                    specialPlaneEdit2Layout.visibility = View.VISIBLE
                    specialPlaneEdit1Add.visibility = View.GONE
                }
            }
        }

        //座机减少按钮
        specialPlaneEdit2Subtract.singleClick {
            // Cleared for the same reason as mobileEdit2.
            specialPlaneEdit2.setText("")
            specialPlaneEdit2Layout.visibility = View.GONE
            specialPlaneEdit1Add.visibility = View.VISIBLE
        }

        //邮件添加按钮
        eMailEdit1Add.singleClick {
            // Same reveal rule, for email.
            val txt = eMailEdit1.text.toString()
            if (txt.isEmpty()){
                ToastUtils.showShort("请输入邮箱1")
            }else{
                //显示邮箱2输入
                if (eMailEdit2Layout.visibility == View.GONE){
                    eMailEdit2.isFocusable = true
                    eMailEdit2.isFocusableInTouchMode = true
                    eMailEdit2.requestFocus()
                    eMailEdit2Layout.visibility = View.VISIBLE
                    eMailEdit1Add.visibility = View.GONE
                }
            }
        }

        //邮箱减少按钮
        eMailEdit2Subtract.singleClick {
            eMailEdit2.setText("")
            eMailEdit2Layout.visibility = View.GONE
            eMailEdit1Add.visibility = View.VISIBLE
        }

        //地址添加按钮
        addressEdit1Add.singleClick {
            // Same reveal rule, for address.
            val txt = addressEdit1.text.toString()
            if (txt.isEmpty()){
                ToastUtils.showShort("请输入地址1")
            }else{
                //显示地址2输入
                if (addressEdit2Layout.visibility == View.GONE){
                    addressEdit2.isFocusable = true
                    addressEdit2.isFocusableInTouchMode = true
                    addressEdit2.requestFocus()
                    addressEdit2Layout.visibility = View.VISIBLE
                    addressEdit1Add.visibility = View.GONE
                }
            }
        }

        //地址减少按钮
        addressEdit2Subtract.singleClick {
            addressEdit2.setText("")
            addressEdit2Layout.visibility = View.GONE
            addressEdit1Add.visibility = View.VISIBLE
        }


        //网址添加按钮
        netEdit1Add.singleClick {
            // Same reveal rule, for website.
            val txt = netEdit1.text.toString()
            if (txt.isEmpty()){
                ToastUtils.showShort("请输入网址1")
            }else{
                //显示网址2输入
                if (netEdit2Layout.visibility == View.GONE){
                    netEdit2.isFocusable = true
                    netEdit2.isFocusableInTouchMode = true
                    netEdit2.requestFocus()
                    netEdit2Layout.visibility = View.VISIBLE
                    netEdit1Add.visibility = View.GONE
                }
            }
        }


        //网址减少按钮
        netEdit2Subtract.singleClick {
            // Cleared before hiding so a removed website is not submitted.
            netEdit2.setText("")
            netEdit2Layout.visibility = View.GONE
            netEdit1Add.visibility = View.VISIBLE
        }

    }

    /**
     * Each pair is joined with the same rule as the mobile pair below, so no value ever has a
     * leading or trailing comma.
     */
    fun submitData() {
        val mobile1 = mobileEdit1.text.toString()
        val mobile2 = mobileEdit2.text.toString()
        val mobile = StringBuffer()
        if (mobile1.isNotEmpty()) mobile.append(mobile1)
        // When only the second field has text, it is sent alone. "a" and "b" give
        // "a,b", "" and "b" give "b", and two empty fields give "".
        if (mobile2.isNotEmpty()) mobile.append(if (mobile.isEmpty()) mobile2 else ",$mobile2")

        val specialPlane1 = specialPlaneEdit1.text.toString()
        val specialPlane2 = specialPlaneEdit2.text.toString()
        val specialPlane = StringBuffer()
        if (specialPlane1.isNotEmpty()) specialPlane.append(specialPlane1)
        if (specialPlane2.isNotEmpty()) specialPlane.append(if (specialPlane.isEmpty()) specialPlane2 else ",$specialPlane2")

        val eMail1 = eMailEdit1.text.toString()
        val eMail2 = eMailEdit2.text.toString()
        val eMail = StringBuffer()
        if (eMail1.isNotEmpty()) eMail.append(eMail1)
        if (eMail2.isNotEmpty()) eMail.append(if (eMail.isEmpty()) eMail2 else ",$eMail2")

        val address1 = addressEdit1.text.toString()
        val address2 = addressEdit2.text.toString()
        val address = StringBuffer()
        if (address1.isNotEmpty()) address.append(address1)
        if (address2.isNotEmpty()) address.append(if (address.isEmpty()) address2 else ",$address2")

        val net1 = netEdit1.text.toString()
        val net2 = netEdit2.text.toString()
        val net = StringBuffer()
        if (net1.isNotEmpty()) net.append(net1)
        if (net2.isNotEmpty()) net.append(if (net.isEmpty()) net2 else ",$net2")

        // The map keys are what the next screen receives. telphone carries the landline pair and
        // website carries the net pair, and an untouched pair is stored as an empty string rather
        // than left out.
        params["mobile"] = mobile.toString()
        params["telphone"] = specialPlane.toString()
        params["email"] = eMail.toString()
        params["address"] = address.toString()
        params["website"] = net.toString()

        val bundle = Bundle()
        // The whole map, including the entries from the previous step, travels on under the same
        // "params" key it arrived with.
        val json = GsonUtils.toJson(params)
        bundle.putString("params",json)
        startActivity(WebsiteBusinessActivity::class.java, bundle)
    }

    /**
     * Runs on the main thread, so finish is called there. Any string other than "website" is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: String) {
        if (event == "website") {
            finish()
        }
    }

    /**
     * Returning true answers the base class's event-bus hook, and onEventBus depends on that
     * subscription.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_website_contact_us
    }

    override fun keyboardEnable(): Boolean {
        return false
    }
}
