/*
 * Shows a company's details from a search record passed in the launch bundle, and hides or shows a
 * VIP overlay depending on the user's privilege. initData sizes the overlay and fills the views
 * through the Data overload of getCompanyDetail. onRestart checks the privilege again. Tapping any
 * contact field runs showInfo in uiScope, which asks for call permission and then shows
 * CloudCheckDetailsDialog for the stored companyBean. uiScope is cancelled in onDestroy.
 */
package com.hd.qiyuanke.home.cloudCheck

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CloudCheckDeatilsBean
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.vip.VipActivity
import com.lxj.xpopup.XPopup
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_cloud_check_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CloudCheckDetailsActivity : BaseActivity() {
    /**
     * Set only in initData from the bundle's "companyBean" entry and stays null if none was
     * passed; showInfo hands it to the dialog.
     */
    private var companyBean: CompanySearchBean.Data? = null
    /**
     * Main-thread coroutine scope for the permission request and dialog; cancelling it in
     * onDestroy stops a pending request once the activity is gone.
     */
    private val uiScope = MainScope()
    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_check_details
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            bundle.getInt("companyId")
            val companyBean = bundle.getSerializable("companyBean")
            companyBean?.let {
                // The cast throws ClassCastException if "companyBean" holds a Serializable of
                // another type.
                this.companyBean = it as CompanySearchBean.Data
                val screenHeight = ScreenUtils.getAppScreenHeight()
                val layoutParams = openVipView.layoutParams
                // The overlay takes 70% of the app screen height, truncated; for example, a 2000
                // px screen gives 1400 px.
                layoutParams.height = (screenHeight * 0.7).toInt()
                openVipView.layoutParams = layoutParams

                // A true result from hintPrivilege() hides the overlay, and false shows it.
                openVipLayout.visibility = if (AppCommon.hintPrivilege()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                this.companyBean?.let { it1 -> getCompanyDetail(it1) }
            }
        }
    }


    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setRootBackgroundColor(Color.parseColor("#00000000"))
        rxTitle.setLeftIcon(R.drawable.reverse_white)
        rxTitle.setTitle("企业详情")
        rxTitle.setTitleColor(Color.parseColor("#ffffff"))
    }

    override fun onRestart() {
        super.onRestart()
        // Runs again when the user returns to this screen, for example from VipActivity, so the
        // overlay reflects the current privilege.
        openVipLayout.visibility = if (AppCommon.hintPrivilege(false)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no launched coroutine outlives the activity.
        uiScope.cancel()
        super.onDestroy()
    }

    override fun addListener() {
        openVipBtn.singleClick {
            startActivity(VipActivity::class.java)
        }
        cloudDetailsOfficialWebsite.singleClick {
            showInfo()

        }
        cloudDetailsAddress.singleClick {
            showInfo()
        }
        cloudDetailsMailbox.singleClick {
            showInfo()

        }
        cloudDetailsPhone.singleClick {
            showInfo()

        }

    }


    // Asks for the call-phone permission, then shows the company info dialog
    fun showInfo() {
        // If requestPermissionsForResult throws InlineRequestPermissionException, the dialog step
        // is skipped and the catch shows a toast instead.
        uiScope.launch {
            try {
                requestPermissionsForResult(*Common.permissionsCallPhone)
                XPopup.Builder(mContext)
                        .asCustom(companyBean?.let {
                            CloudCheckDetailsDialog(mContext,
                                    it
                            )
                        })
                        .show()
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拨打电话权限")
            }
        }
    }

    fun getCompanyDetail(company_id: Int) {

        // NetTransformer runs first, then the progress transformer, and bindUntilOnDestroyEvent
        // ties the subscription to the activity's destroy event.
        RetrofitManager.service.getCompanyDetail(company_id)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<CloudCheckDeatilsBean>() {
                    // A failed request shows only a toast with the message; no view is changed.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                    override fun onSuccess(result: CloudCheckDeatilsBean) {
                    }

                })
    }

    fun getCompanyDetail(data: CompanySearchBean.Data) {

        GlideUtil.load(mContext, R.drawable.logo, cloudDetailsLogo);
        cloudDetailsName.text = data.company_name;
        // The four closed-status words are checked first, so a status that also contains one of
        // the later words still gets red text on a pink background.
        if (data.operation_status.contains("注销") || data.operation_status.contains("吊销") || data.operation_status.contains("停业") || data.operation_status.contains("撤销")) {
            enterpriseState.setBackgroundColor(Color.parseColor("#F7EAEA"))
            enterpriseState.setTextColor(Color.parseColor("#FA0000"))
        } else if (data.operation_status.contains("存续")) {
            enterpriseState.setBackgroundColor(Color.parseColor("#E8F5E7"))
            enterpriseState.setTextColor(Color.parseColor("#1BC623"))
        } else if (data.operation_status.contains("在业")) {
            enterpriseState.setBackgroundColor(Color.parseColor("#E7EBF5"))
            enterpriseState.setTextColor(Color.parseColor("#3475FC"))
        } else {
            enterpriseState.setBackgroundColor(Color.parseColor("#E7EBF5"))
            enterpriseState.setTextColor(Color.parseColor("#3475FC"))
        }
        // The former name is always set to this placeholder; data has no field for it here.
        cloudDetailsOldName.text = "曾用名：--";
        cloudDetailsCorporate.text = data.legal_representative;

        val i: Int
        val calendar = Calendar.getInstance()
        val calendarItem = Calendar.getInstance()
        // incorporation_date is in seconds, so it is multiplied by 1000 to get the milliseconds
        // Calendar expects.
        calendarItem.setTimeInMillis(data.incorporation_date * 1000)
        // Only the calendar years are subtracted, ignoring month and day; a company founded in
        // December of year Y and viewed in January of Y+5 shows 5.
        i = calendar.get(Calendar.YEAR) - calendarItem.get(Calendar.YEAR)


        // Leading separators keep this text apart from the views before it; for example, capital
        // "100万" and i = 5 give "  |  100万  |  成立5年".
        cloudDetailsDatum.text = "  |  ${data.registered_capital}  |  成立${i}年";
        cloudDetailsBusinessType.text = data.type;
        cloudDetailsCreditCode.text = data.credit_code;
        cloudDetailsIndustry.text = data.industry;
        cloudDetailsScope.text = data.business_scope;
    }
}
