/*
 * Searches one blogger link and shows the returned record as a one-item list with a dial action.
 * The keyboard action and the search text both call refreshLoad. The overridden getListData reads
 * the field, checks AppCommon.hintPrivilege and posts the link through douChaBatchLanv. Success
 * replaces the adapter list and shows content; failure restores the empty placeholder.
 */
package com.hd.qiyuanke.dyCha

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DouChaLanVBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.BlueVAnalysisAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 蓝V解析
 */
class BlueVAnalysisActivity : BaseActivity() {

    /**
     * Shared by the list and the child-click handler; it holds at most the one bean from the
     * latest successful search, since onSuccess replaces the list wholesale.
     */
    private val blueVAnalysisAdapter = BlueVAnalysisAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_blue_v_analysis;
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Pull-to-refresh and load-more are both disabled since a search yields one record, yet the
     * refresh layout is still handed to refreshAndStatus and getRefreshTransformer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("蓝V解析")
        findViewById<TitleView>(R.id.rxTitle).setRightText("查询记录")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#3475FC"))
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<RecyclerView>(R.id.commonRv).setLayoutManager(LinearLayoutManager(mContext))
        findViewById<RecyclerView>(R.id.commonRv).setAdapter(blueVAnalysisAdapter)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        refreshAndStatus(findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            findViewById(R.id.commonStatusView))
        // The empty placeholder is shown up front so the screen is not blank before the first
        // search; onFail restores the same one.
        AppCommon.showEmpty(this, findViewById(R.id.commonStatusView), R.drawable.home_img_24, "暂无数据~")
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(BlueVAnalysisRecordActivity::class.java)
            }
        })
        val howGetLinkView = findViewById<TextView>(R.id.blueHowGetDloggerlink)
        howGetLinkView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore repeated clicks within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Last click time is stored only when a click is accepted, so clicks at 1000, 1300
                // and 1600 ms run, drop (300 ≤ 500) and run (600 > 500); a Checkable view skips
                // the check.
                if (currentTimeMillis - howGetLinkView.getLastClickTime() > 500L || howGetLinkView is Checkable) {
                    howGetLinkView.setLastClickTime(currentTimeMillis)
                    showDialog()
                }
            }
        })
        // EditTextEditorAction is given the same prompt that getListData toasts on empty input;
        // the listener checks privilege before calling refreshLoad.
        findViewById<EditText>(R.id.dyBlueBloggerLinkSearch).setOnEditorActionListener(
            EditTextEditorAction().setListener(object : CallBackListener {
                override fun onListener(data: Any) {
                    if (!AppCommon.hintPrivilege()) {
                        return
                    }
                    refreshLoad()
                }
            }, "请输入D音博主链接")
        )
        val searchView = findViewById<TextView>(R.id.dyBlueBloggerLinkSearchTv)
        searchView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // ignore repeated clicks within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - searchView.getLastClickTime() > 500L || searchView is Checkable) {
                    searchView.setLastClickTime(currentTimeMillis)
                    refreshLoad()
                }
            }
        })
        // Only the blueVAnalysisValue07 view in each row reports child clicks, and the listener
        // below treats it as the dial button.
        blueVAnalysisAdapter.addChildClickViewIds(R.id.blueVAnalysisValue07);
        blueVAnalysisAdapter.setOnItemChildClickListener({ adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            if (!AppCommon.hintPrivilege()) {
                return@setOnItemChildClickListener
            }
            val model = blueVAnalysisAdapter.data[position]
            // The permission request runs in a main-dispatcher coroutine; a denial surfaced as
            // InlineRequestPermissionException becomes a toast instead of a call.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    (this@BlueVAnalysisActivity as RxAppCompatActivity).requestPermissionsForResult(
                        *Common.permissionsCallPhone
                    )
                    // Grant is rechecked after the request returns, so a call is placed only while
                    // CALL_PHONE is held.
                    if (ActivityCompat.checkSelfPermission(this@BlueVAnalysisActivity,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return@launch
                    }
                    PhoneUtils.call(model.phone)
                } catch (e:InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意拨打电话权限")
                }
            }
        })
    }

    /**
     * An empty field only toasts the prompt, and a failed privilege check stops before any request
     * is built.
     */
    override fun getListData() {
        super.getListData()
        val search: String = findViewById<EditText>(R.id.dyBlueBloggerLinkSearch).getText().toString()
        if (search.isEmpty()) {
            ToastUtils.showShort("请输入D音博主链接")
            return
        }
        if (!AppCommon.hintPrivilege()) {
            return
        }
        // Request body is a single "link" entry holding the raw, untrimmed field text.
        val params = HashMap<String,Any>()
        params["link"] = search
        douChaBatchLanv(params)
    }

    /**
     * Dialog is capped at screen size minus 140 dp tall and 50 dp wide; a 2000 px screen at 3x
     * density allows 2000 − 420 = 1580 px.
     */
    fun showDialog() {
        XPopup.Builder(mContext)
            .maxHeight(ScreenUtils.getScreenHeight() - SizeUtils.dp2px(140f))
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50f))
            .asCustom(AccountWeightDialog(mContext))
            .show();
    }

    /**
     * Result passes through NetTransformer, then the progress transformer, then is bound to end at
     * the activity's destroy event.
     */
    private fun douChaBatchLanv(params: HashMap<String, Any>) {
        RetrofitManager.service.douChaLanv(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaLanVBean>() {
                override fun onSuccess(model: DouChaLanVBean) {
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                    // The response is one bean, so it is wrapped in a new one-item list and
                    // setList replaces the previous search's row.
                    val list = ArrayList<DouChaLanVBean>()
                    list.add(model)
                    blueVAnalysisAdapter.setList(list)
                }

                // The placeholder returns and the message is toasted; old adapter data stays
                // behind the empty view.
                override fun onFail(msg: String) {
                    AppCommon.showEmpty(this@BlueVAnalysisActivity, findViewById(R.id.commonStatusView),
                        R.drawable.home_img_24, "暂无数据~")
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Supplies a transformer bound to the SmartRefreshLayout; getStatusViewTransformer below does
     * the same for the status view.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT>? {
        return SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT>? {
        return MultipleStatusViewTransformer(findViewById(R.id.commonStatusView));
    }
}
