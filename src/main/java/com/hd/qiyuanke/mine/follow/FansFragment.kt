/*
 * Shows the user's fans in a paged list with pull-to-refresh, where each row can follow or
 * unfollow that fan or open their page. getListData sends the current page number, and the
 * response goes to getMyFans(data). That method replaces the list on page 1 and appends the
 * results on later pages. The follow button calls postFollowed or postUnfollowed depending on
 * is_follow. On success, the request updates the entry at the clicked position and rebinds only
 * that row. Load-more stays enabled only while the response's has flag is true.
 */
package com.hd.qiyuanke.mine.follow

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.FansBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.hd.qiyuanke.R

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_common_list_rv.*

/**
 * 粉丝列表
 */
class FansFragment : BaseFragment() {

    // This is the one adapter for the fragment's lifetime; the follow callbacks read and write its
    // data by position.
    private val fansAdapter = FansAdapter()

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {

        commonRv.layoutManager = LinearLayoutManager(activity)
        // After the adapter is attached, change animations are turned off so that
        // notifyItemChanged after a follow toggle redraws the row without a cross-fade. The cast
        // assumes the list uses a SimpleItemAnimator.
        commonRv.adapter = fansAdapter
        (commonRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initData() {

    }

    // The first load runs once, on lazy load, because initData does nothing.
    override fun onLazyLoadOnce() {
        refreshLoad()
    }

    override fun addListener() {

        // Gives the refresh layout and status view to the base class's refresh handling.
        refreshAndStatus(commonSmartRefresh, commonStatusView)

        // Only taps on itemFollowLayout reach the child listener; other taps on the row go to the
        // item click listener below.
        fansAdapter.addChildClickViewIds(R.id.itemFollowLayout)
        fansAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val entity = fansAdapter.data[position]
                if (entity.is_follow == 1) {
                    // For example, an entry with is_follow 1 sends an unfollow request, and on
                    // success is_follow becomes 0 and the button shows the follow label again.
                    postUnfollowed(entity.user_id.toString(), position)
                } else {
                    postFollowed(entity.user_id.toString(), position)
                }
            }
        }

        fansAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val entity = fansAdapter.data[position]

                val bundle = Bundle()
                // user_id is converted to a string because it is carried as a String extra under
                // "userId".
                bundle.putString("userId", entity.user_id.toString())
                startActivity(FansSpreadActivity::class.java, bundle)
            }
        }
    }

    override fun getListData() {
        super.getListData()
        val map = mutableMapOf<String?, Any?>()
        // page comes from the base class; getMyFans(data) reads the same value to decide between
        // replacing and appending.
        map["page"] = page
        getMyFans(map)
    }

    /**
     * 我的粉丝列表
     */
    private fun getMyFans(params: Map<String?, Any?>) {
        // Each response passes through the net, refresh and status-view transformers and is bound
        // to the destroy event before the result or error reaches the callbacks.
        RetrofitManager.service.getMyFans(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<FansBean>() {
                override fun onSuccess(result: FansBean) {
                    // This calls the overload that takes the list, not the request method again.
                    getMyFans(result.data)
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getMyFans(data: List<FansBean.Data>) {
        // An empty page 1 shows the empty state. An empty later page changes nothing, so for
        // example page 3 returning no items leaves the loaded rows as they are.
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) {
                fansAdapter.setList(data)
            } else {
                fansAdapter.addData(data)
            }
        } else if (page == 1) {
            commonStatusView.showEmpty()
        }
    }


    /**
     * 关注
     */
    private fun postFollowed(followed_id: String, position: Int) {
        RetrofitManager.service.postFollowed(followed_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    // The position was captured at click time; updating the entry and notifying
                    // only that row avoids reloading the list.
                    fansAdapter.data[position].is_follow = 1
                    fansAdapter.notifyItemChanged(position)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 取消关注
     */
    private fun postUnfollowed(followed_id: String, position: Int) {
        RetrofitManager.service.postUnfollowed(followed_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    fansAdapter.data[position].is_follow = 0
                    fansAdapter.notifyItemChanged(position)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // Ties the refresh transformer used in getMyFans to this fragment's refresh layout.
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    // Ties the status-view transformer used in getMyFans to this fragment's status view.
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    companion object {
        /**
         * Returns a new fragment on each call, with no arguments set.
         */
        fun getInstance(): FansFragment {
            return FansFragment()
        }
    }
}
