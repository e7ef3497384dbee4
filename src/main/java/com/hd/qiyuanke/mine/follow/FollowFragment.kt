/*
 * Shows a paged list of the users the current user follows and lets each row be unfollowed or
 * followed again. The first visible load calls refreshLoad, while getListData builds the page
 * request whose result passes through network, refresh-layout, status-view and lifecycle
 * transformers before filling the adapter. Toggling a row sends a follow or unfollow request and,
 * on success, flips that row's is_follow and redraws only that row. Tapping a row opens
 * FansSpreadActivity for that user.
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
import java.util.HashMap

class FollowFragment:BaseFragment() {
    companion object{
        /**
         * Returns a new fragment with no arguments set.
         */
        fun getInstance():FollowFragment{
            return FollowFragment()
        }
    }


    override fun getLayoutId()= R.layout.layout_common_list_rv
    private val fansAdapter = FollowAdapter()
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        with(commonRv){
            layoutManager= LinearLayoutManager(activity)
            adapter=fansAdapter
        }
        (commonRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


    override fun initData() {

    }

    /**
     * Loading and click wiring run from onLazyLoadOnce rather than initData, so they are set up
     * once, when the page first loads.
     */
    override fun onLazyLoadOnce() {
        refreshLoad()
        fansAdapter.addChildClickViewIds(R.id.itemFollowLayout)
        fansAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
               // The position comes from the click; the request callbacks later write back to that
               // same index.
               val id= fansAdapter.data[position]
                // A followed row (is_follow == 1) sends unfollow, and any other value sends
                // follow.
                if(id.is_follow==1){
                    postUnfollowed(id.user_id.toString(),position)
                }else{
                    postFollowed(id.user_id.toString(),position)
                }
            }
        }
        fansAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val id= fansAdapter.data[position]
                val bundle=Bundle()
                // The id is passed as a string under the key "userId".
                bundle.putString("userId",id.user_id.toString())
                startActivity(FansSpreadActivity::class.java,bundle)
            }
        }
    }

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh,commonStatusView)
    }

    override fun getListData() {
        // The superclass step runs first, and the page value is read after it.
        super.getListData()
        val map= HashMap<String?, Any?>()
        map["page"]=page
        getMyFollow(map)
    }

    /**
     * The transformers run in the order given, and the subscription is bound to the fragment's
     * destroy event, so a reply that arrives after that does not reach the views.
     */
    private fun getMyFollow(params: Map<String?, Any?>){
        RetrofitManager.service.getMyFollow(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<FansBean>(){
                override fun onSuccess(result: FansBean) {
                    getMyFollow(result.data)
                    // The has flag from the response decides whether another page can be pulled.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * Every user from this list is already followed, so is_follow is forced to 1 to show "已关注". An
     * empty first page shows the empty view.
     */
    fun getMyFollow(data: List<FansBean.Data>){
        // A non-empty page shows the content; page 1 replaces the list, and later pages append to
        // it. An empty later page changes nothing; for example, if page 2 comes back empty, the
        // page-1 rows stay on screen.
        if (data.isNotEmpty()){
            data.forEach {
                it.is_follow=1
            }
            commonStatusView.showContent()
            if (page == 1) {
                fansAdapter.setList(data)
            } else {
                fansAdapter.addData(data)
            }

        }else if (page == 1){
            commonStatusView.showEmpty()
        }
    }


    private fun postFollowed(followed_id: String,position:Int){
        RetrofitManager.service.postFollowed(followed_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    // The flag is changed only after the server accepts the request, and then that
                    // single row is redrawn so its label turns to the followed text.
                    fansAdapter.data[position].is_follow=1
                    fansAdapter.notifyItemChanged(position)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun postUnfollowed(followed_id: String,position:Int){
        RetrofitManager.service.postUnfollowed(followed_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer("请稍候..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    // On success the row stays in the list and only its label switches back to the
                    // follow text, so it can be followed again from here.
                    fansAdapter.data[position].is_follow=0
                    fansAdapter.notifyItemChanged(position)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // The refresh transformer is tied to this layout's commonSmartRefresh view.
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // The status-view transformer is tied to this layout's commonStatusView, the same view
        // that getMyFollow switches between content and empty.
        return MultipleStatusViewTransformer(commonStatusView)
    }



}
