/*
 * Shows the user's delivery addresses in a list loaded from the server, and lets the user add,
 * edit, delete or set a default. When the screen is opened with a non-empty "confirmOrder" extra,
 * tapping a row posts that address on EventBus and closes the screen. initData reads the extra and
 * then calls getAddressIndex. The same fetch also runs on pull-to-refresh and when the add or edit
 * screen returns RESULT_OK for requestCode1024. The adapter's data list is the shared state: after
 * a server success, set-default and delete change it in place by position instead of fetching
 * again. The refresh and status transformers overridden at the bottom tie the fetch to the
 * SmartRefreshLayout and MultipleStatusView.
 */
package com.hd.qiyuanke.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.DeliveryAddressAdapter
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

/**
 * 收货地址
 */
class AddressListActivity : BaseActivity() {
    /**
     * Holds the address rows, and its data list is indexed by the position passed to
     * postAddressDefault and postAddressDelete.
     */
    private val addressAdapter = DeliveryAddressAdapter()

    /**
     * Stays empty unless initData finds a "confirmOrder" string, and only a non-empty value makes
     * a row tap pick the address and finish.
     */
    private var confirmOrder = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_delivery_address
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<TitleView>(R.id.rxTitle).setTitle("收货地址")
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = addressAdapter

    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // getString with a default returns "" when the key is missing, so confirmOrder is
            // never null.
            confirmOrder = it.getString("confirmOrder", "")
        }
        getAddressIndex()
    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setOnRefreshListener { getAddressIndex() }

        //添加新地址
        findViewById<ShadowLayout>(R.id.addNewAddress).apply {
            setOnClickListener {
                // ignore repeated clicks within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 500L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    // Uses requestCode1024, so onActivityResult reloads the list when this screen
                    // comes back with RESULT_OK.
                    startActivityForResult(AddNewAddressActivity::class.java, requestCode1024)
                }
            }
        }
        //设默认、删除、编辑
        addressAdapter.apply {
            // Only these three child views are registered, so only taps on them reach the
            // child-click listener below.
            addChildClickViewIds(R.id.itemDeliveryAddressEdit, R.id.itemDeliveryAddressDel, R.id.itemDeliveryAddressCheck)
        }.setOnItemChildClickListener { _, view, i ->
            if (CheckDoubleUtils.isFastClick()) {
                // bean and i are captured here, so the delete dialog's confirm callback later uses
                // this row's address_id and index.
                val bean = addressAdapter.data[i]
                when (view.id) {
                    R.id.itemDeliveryAddressCheck -> { //设默认地址
                        // Only a row whose is_default is "0" sends a request, so tapping the
                        // current default ("1") does nothing.
                        if (bean.is_default == "0") {
                            postAddressDefault(bean.address_id, i)
                        }
                    }
                    R.id.itemDeliveryAddressDel -> { //删除
                        XPopup.Builder(mContext).isDestroyOnDismiss(true)
                            .asConfirm(
                                "提示",
                                "确定要删除该地址吗？",
                                "取消",
                                0,
                                "确定",
                                R.color.color_themes,
                                {
                                    postAddressDelete(bean.address_id, i)
                                },
                                null,
                                false
                            ).show()
                    }
                    R.id.itemDeliveryAddressEdit -> { //编辑
                        startActivityForResult(
                            AddNewAddressActivity::class.java, Bundle().apply {
                                // The row travels under the key "address", and edits return
                                // through the same requestCode1024 as adding.
                                putSerializable("address", bean)
                            },
                            requestCode1024
                        )
                    }
                }
            }
        }

        addressAdapter.setOnItemClickListener { _, _, i ->
            if (CheckDoubleUtils.isFastClick()) {
                if (confirmOrder.isNotEmpty()) {
                    // Posts the chosen AddressListBean itself on the default EventBus, and then
                    // the screen closes.
                    EventBus.getDefault().post(addressAdapter.data[i])
                    finish()
                }
            }
        }
    }

    /**
     * The refresh and status transformers are applied before NetTransformer, and
     * bindUntilOnDestroyEvent ties the subscription to the activity's destroy event.
     */
    private fun getAddressIndex() {
        RetrofitManager.service
            .getAddressIndex()
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<AddressListBean>>() {
                override fun onSuccess(result: List<AddressListBean>) {
                    // An empty result shows the empty-state image and text instead of the content.
                    if (result.isEmpty()) {
                        AppCommon.showEmpty(this@AddressListActivity, findViewById(R.id.commonTitleStatusView), R.drawable.my_img_16, "您还没有收货地址呢~")
                    } else {
                        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                        // setList replaces every row, so a reload after an add or an edit shows
                        // the server's current list.
                        addressAdapter.setList(result)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun postAddressDefault(addressId: String, position: Int) {
        RetrofitManager.service
            .postAddressDefault(addressId)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("设置成功")
                    // For example, with three rows and position 2, rows 0 and 1 become "0" and row
                    // 2 becomes "1", so exactly one row is marked default without fetching again.
                    for ((index, item) in addressAdapter.data.withIndex()) {
                        if (index == position) item.is_default = "1" else item.is_default = "0"
                    }
                    // A full notify is used because any row's default flag may have changed.
                    addressAdapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    private fun postAddressDelete(addressId: String, position: Int) {
        RetrofitManager.service
            .postAddressDelete(addressId)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("删除成功")
                    // Removes by the position captured at tap time; removing the only remaining
                    // row empties data and switches to the empty view below.
                    addressAdapter.removeAt(position)
                    if (addressAdapter.data.isNullOrEmpty())
                        AppCommon.showEmpty(this@AddressListActivity, findViewById(R.id.commonTitleStatusView), R.drawable.my_img_16, "您还没有收货地址呢~")
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as backing out of the add screen, leaves the list
        // as it is.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    requestCode1024 -> {
                        getAddressIndex()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Builds a new transformer over the same refresh layout on each call, one for every
        // getAddressIndex request.
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh))
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.commonTitleStatusView))
    }
}
