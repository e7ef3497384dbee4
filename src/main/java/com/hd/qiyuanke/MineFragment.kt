/*
 * Builds the user's "mine" screen: it fetches the personal-center index and fills the profile
 * header, counters, adapter lists and bottom banner from it. It also queries the upload type once
 * to set AppCommon.local_type. The fetched MineBean is kept in mineBean and read by setUserInfo,
 * so each successful fetch replaces it before rendering. Pull-to-refresh and a "userInfo"
 * RefreshInfoEvent re-run the same fetch, while an "openStore" event queries the shop application
 * status and routes to one of three store screens. Every network subscription here is bound to the
 * fragment's destroy event.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.bean.UploadTypeBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.mine.MineSettingsActivity
import com.hd.qiyuanke.mine.PersonalActivity
import com.hd.qiyuanke.mine.adapter.MineCenterOrderAdapter
import com.hd.qiyuanke.mine.adapter.MineCenterSystemAdapter
import com.hd.qiyuanke.mine.adapter.MineCenterToolsAdapter
import com.hd.qiyuanke.mine.adapter.MineTopAdapter
import com.hd.qiyuanke.mine.adapter.MineTopBannerAdapter
import com.hd.qiyuanke.mine.openStore.MineOpenShopActivity
import com.hd.qiyuanke.mine.openStore.MineOpenShopAuditActivity
import com.hd.qiyuanke.mine.openStore.MineStoreActivity
import com.youth.banner.Banner
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Last successful center-index result. It stays null until the first fetch succeeds, and while
     * it is null setUserInfo renders nothing.
     */
    private var mineBean: MineBean? = null

    companion object {
        /**
         * Returns a new fragment on each call, with no arguments bundle.
         */
        fun getInstance(): MineFragment = MineFragment()
    }

    private val mineTopAdapter = MineTopAdapter()
    private val mineCenterOrderAdapter = MineCenterOrderAdapter()
    private val mineCenterToolsAdapter = MineCenterToolsAdapter()
    private val mineCenterSystemAdapter = MineCenterSystemAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Load-more is turned off, so the refresh layout only offers pull-to-refresh.
        mineSmartRefresh.setEnableLoadMore(false)
        // The top shortcuts, orders and tools use five-column grids, while system services are a
        // single vertical list.
        mineTopRecycler.layoutManager = GridLayoutManager(requireContext(), 5)
        mineTopRecycler.adapter = mineTopAdapter

        //我的订单
        mineOrdersRecycler.layoutManager = GridLayoutManager(requireContext(), 5)
        mineOrdersRecycler.adapter = mineCenterOrderAdapter

        //常用
        mineToolsRecycler.layoutManager = GridLayoutManager(requireContext(), 5)
        mineToolsRecycler.adapter = mineCenterToolsAdapter

        //系统服务
        mineSystemRecycler.layoutManager = LinearLayoutManager(requireContext())
        mineSystemRecycler.adapter = mineCenterSystemAdapter
    }

    override fun initData() {
        // The refresh listener and the first load share getCenterIndex. The upload-type query runs
        // only here, not on later refreshes.
        mineSmartRefresh.setOnRefreshListener { getCenterIndex() }
        getCenterIndex()
        getUploadType()
    }

    /**
     * The body runs with mineAvatar as receiver. Each nested with block switches the receiver, so
     * each singleClick attaches to the view named in that block.
     */
    override fun addListener() = with(mineAvatar) {
        singleClick {
            //个人中心
            startActivity(PersonalActivity::class.java)
        }
        with(mineSettings) {
            singleClick {
                //设置中心
                startActivity(MineSettingsActivity::class.java)
            }
        }
        with(mineChat) {
            singleClick {
                //消息
                ActivityUtil.startActivity(activity as BaseActivity, "native", "message/index")
            }
        }
        with(mineMember) {
            singleClick {
                //开通会员
                ActivityUtil.startActivity(activity as BaseActivity, "native", "vip/index")
            }
        }
        with(joinIndex) {
            singleClick {
                ActivityUtil.startActivity(activity as BaseActivity, "native", "join/index")
            }
        }

        // Passes the clicked position as the "tab" extra, so the fourth item (position 3) opens
        // its target with tab = 3. Navigation happens only when CheckDoubleUtils.isFastClick()
        // returns true.
        mineTopAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val data = mineTopAdapter.data.get(position)
                val bundle = Bundle()
                bundle.putInt("tab", position)
                ActivityUtil.startActivity(
                    requireActivity() as BaseActivity,
                    data.module,
                    data.mdata,
                    "",
                    "",
                    bundle
                )
            }
        }

        // System and tool items pass only their module and mdata, without the empty strings and
        // bundle that the top grid adds.
        mineCenterSystemAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val data = mineCenterSystemAdapter.data.get(position)
                ActivityUtil.startActivity(
                    requireActivity() as BaseActivity,
                    data.module,
                    data.mdata
                )
            }
        }
        mineCenterToolsAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val data = mineCenterToolsAdapter.data.get(position)
                ActivityUtil.startActivity(
                    requireActivity() as BaseActivity,
                    data.module,
                    data.mdata
                )
            }
        }
    }

    private fun getCenterIndex() {
        // With no token the request is skipped, so the refresh indicator is stopped here directly.
        // Otherwise getRefreshTransformer attaches mineSmartRefresh to the request.
        if (Common.token.isNullOrEmpty()) {
            mineSmartRefresh.finishRefresh()
            return
        }
        RetrofitManager.service.getCenterIndex()
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineBean>() {
                // Stores the result before calling setUserInfo, because that method reads mineBean
                // instead of taking a parameter.
                override fun onSuccess(result: MineBean) {
                    mineSmartRefresh.finishRefresh()
                    mineBean = result
                    setUserInfo()
                }

                // A failure only shows a toast and leaves mineBean as it was, so the last rendered
                // data stays on screen.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun setUserInfo() {
        mineBean?.let { item ->
            //头像
            GlideUtil.loadUserAvatar(requireContext(), item.user.logo, mineAvatar)
            //所在行业
            mineBusiness.text = "所在行业：" + if (item.company.industry.isNullOrEmpty()) {
                "--"
            } else {
                item.company.industry
            }
            //主营业务
            mineMain.text = "主营业务：" + if (item.company.business.isNullOrEmpty()) {
                "--"
            } else {
                item.company.business
            }
            //昵称
            mineNickName.text = if (item.user.nickname.isNullOrEmpty()) {
                item.user.mobile
            } else {
                item.user.nickname
            }
            //会员时间
            if (item.vip.has == 1) {
                mineVipLayout.visibility = View.VISIBLE
                mineVipTime.text = "到期时间：" + item.vip.time_str
            } else {
                mineVipLayout.visibility = View.GONE
                mineVipTime.text = "开会员，享权益"
            }
            // Common.showModule == 1 forces Common.openVIP to 1 whatever vip.has is, and shows
            // mineView in place of the member layout. Otherwise openVIP copies vip.has.
            if (Common.showModule == 1) {
                Common.openVIP = 1
                mineView.visibility = View.VISIBLE
                mineMemberLayout.visibility = View.GONE
            } else {
                Common.openVIP = item.vip.has
                mineView.visibility = View.GONE
                mineMemberLayout.visibility = View.VISIBLE
            }
            //收藏数
            mineFlume.text = item.statics.collect.value.toString()
            mineChecked.text = item.statics.company.value.toString()
            mineImport.text = item.statics.import.value.toString()
            mineExport.text = item.statics.export.value.toString()

            // setList replaces each adapter's data on every fetch rather than appending to it.
            mineTopAdapter.setList(item.top.data)
            mineCenterToolsAdapter.setList(item.center.data)
            mineCenterSystemAdapter.setList(item.system.data)

            // A new banner adapter and click listener are set on every successful fetch, built
            // from a mutable copy of item.bottom.
            val adapter = MineTopBannerAdapter(requireContext(), item.bottom.toMutableList())
            (mineBottomBanner as Banner<MineBean.Bottom, MineTopBannerAdapter>).run {
                // Registers this fragment as the banner's lifecycle owner.
                addBannerLifecycleObserver(this@MineFragment)
                setAdapter(adapter)
                setOnBannerListener { data, position ->
                    val bean = data as MineBean.Bottom
                    if (CheckDoubleUtils.isFastClick()) {
                        ActivityUtil.startActivity(
                            requireActivity() as BaseActivity,
                            bean.module,
                            bean.mdata
                        )
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: RefreshInfoEvent) {
        // Only the "openStore" and "userInfo" types do anything; any other type is ignored.
        if (event.type == "openStore") {
            getMallApply()
        } else if (event.type == "userInfo") {
            getCenterIndex()
        }
    }

    private fun getMallApply() {
        RetrofitManager.service.getMallApply()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ShopApplyStatusBean>() {
                override fun onSuccess(result: ShopApplyStatusBean) {
                    // Delegates to the public overload, which picks the screen to open.
                    getMallApply(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * A non-null auth with a non-empty status picks the screen and returns early. "pass" opens the
     * store, while "wait" or any other status opens the audit screen. A null auth or an empty
     * status falls through to the open-shop screen, which gets result.action under the "data" key.
     */
    fun getMallApply(result: ShopApplyStatusBean) {
        result.auth?.apply {
            if (!status.isNullOrEmpty()) {
                if (ObjectUtils.equals(status, "wait")) {
                    startActivity(MineOpenShopAuditActivity::class.java)
                } else if (ObjectUtils.equals(status, "pass")) {
                    startActivity(MineStoreActivity::class.java)
                }else{
                    startActivity(MineOpenShopAuditActivity::class.java)
                }
                return
            }
        }
        val bundle = Bundle()
        bundle.putString("data", result.action)
        startActivity(MineOpenShopActivity::class.java, bundle)
    }

    private fun getUploadType() {
        // Skips the query when there is no token, which leaves AppCommon.local_type unchanged.
        if (Common.token.isNullOrEmpty()) return
        getUploadIndex("logo", object : CallBackListener {
            override fun onListener(result: Any) {
                // local_type becomes true only when type is "local", and any other type sets it to
                // false. A result that is not an UploadTypeBean leaves it as it was.
                if (result is UploadTypeBean) AppCommon.local_type = result.type == "local"
            }
        })
    }

    /**
     * Forwards the UploadTypeBean to the callback only on success. A failure just shows a toast,
     * so the callback is not invoked.
     */
    private fun getUploadIndex(type: String, callBackListener: CallBackListener) {
        RetrofitManager.service.getUploadIndex(type)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadTypeBean>() {
                override fun onSuccess(result: UploadTypeBean) {
                    callBackListener.onListener(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Overrides the base transformer so that requests composed with it drive mineSmartRefresh.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(mineSmartRefresh)
    }
}
