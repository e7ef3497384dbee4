package com.gartetix.lib_base.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer;
import com.gartetix.lib_base.rx.transformer.ProgressTransformer;
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer;
import com.gartetix.lib_base.view.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.ObservableTransformer;

/**
 * Template of the pages: inflates getLayoutId, then calls initView, initData and addListener
 * once the view exists, and onLazyLoadOnce the first time the page is shown. It holds the same
 * list paging as BaseActivity (refreshLoad, getListData, page).
 */
public abstract class BaseFragment extends RxFragment {

    /** Page that getListData asks for: refreshLoad sets it to 1, a load-more adds one. */
    private int page = 1;

    private boolean lazyLoaded;

    private SmartRefreshLayout smartRefreshLayout;

    private MultipleStatusView multipleStatusView;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView(savedInstanceState, view);
        initData();
        addListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoadOnce();
        }
    }

    @Override
    public void onDestroyView() {
        if (useEventBus()) EventBus.getDefault().unregister(this);
        lazyLoaded = false;
        super.onDestroyView();
    }

    public void initView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
    }

    public void initData() {
    }

    public void addListener() {
    }

    /** Runs once, the first time the page is resumed (shown) after its view was made. */
    public void onLazyLoadOnce() {
    }

    /** A page with @Subscribe methods returns true to be registered while its view lives. */
    public boolean useEventBus() {
        return false;
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, @Nullable Bundle bundle) {
        Intent intent = new Intent(requireContext(), cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /** Ends the stream when the page is destroyed. */
    public <T> LifecycleTransformer<T> bindUntilOnDestroyEvent() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /** Shows the loading dialog while the stream runs. */
    public <T> ProgressTransformer<T> getProgressTransformer() {
        return new ProgressTransformer<>(requireActivity(), "正在加载...");
    }

    public <T> ProgressTransformer<T> getProgressTransformer(String content) {
        return new ProgressTransformer<>(requireActivity(), content);
    }

    /*********************************** list paging ***********************************/

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** Loads the list again from its first page. */
    public void refreshLoad() {
        page = 1;
        getListData();
    }

    /** Loads the next page. */
    public void loadMore() {
        page++;
        getListData();
    }

    /** List pages request page {@link #getPage()} here. */
    public void getListData() {
    }

    /**
     * Pull-to-refresh reloads from the first page, a pull-up loads the next one and the status
     * view's retry reloads; both views also back the default transformers. Either may be null.
     */
    public void refreshAndStatus(@Nullable SmartRefreshLayout refreshLayout, @Nullable MultipleStatusView statusView) {
        smartRefreshLayout = refreshLayout;
        multipleStatusView = statusView;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(layout -> refreshLoad());
            refreshLayout.setOnLoadMoreListener(layout -> loadMore());
        }
        if (statusView != null) statusView.setOnRetryClickListener(v -> refreshLoad());
    }

    public <VT> ObservableTransformer<VT, VT> getRefreshTransformer() {
        return new SmartRefreshTransformer<>(smartRefreshLayout);
    }

    public <VT> ObservableTransformer<VT, VT> getStatusViewTransformer() {
        return new MultipleStatusViewTransformer<>(multipleStatusView);
    }
}
