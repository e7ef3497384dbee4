package com.gartetix.lib_base.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gartetix.lib_base.bean.UploadImageBean;
import com.gartetix.lib_base.callback.CallBackListener;
import com.gartetix.lib_base.net.RetrofitManager;
import com.gartetix.lib_base.net.UrlConstant;
import com.gartetix.lib_base.rx.RxSubscribe;
import com.gartetix.lib_base.rx.transformer.NetTransformer;
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer;
import com.gartetix.lib_base.rx.transformer.ProgressTransformer;
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer;
import com.gartetix.lib_base.utils.AppManager;
import com.gartetix.lib_base.utils.RequestBodyUtils;
import com.gartetix.lib_base.view.MultipleStatusView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.ObservableTransformer;

/**
 * Template of every screen: sets the layout, the status bar and EventBus up, then calls
 * initView, initData (with the extras it was started with) and addListener. It also holds the
 * loading dialog and the paging of list screens (refreshLoad, getListData, page).
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /** Request code of the screens that are started for a result. */
    public static final int requestCode1024 = 1024;

    public Context mContext;

    /** Page that getListData asks for: refreshLoad sets it to 1, a load-more adds one. */
    private int page = 1;

    private boolean darkFont;

    private BasePopupView loadingBaseDialog;

    private SmartRefreshLayout smartRefreshLayout;

    private MultipleStatusView multipleStatusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        darkFont = isDarkFont();
        setImmersionBar();
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            if (height > 0) showKeyboard();
        });
        if (useEventBus()) EventBus.getDefault().register(this);
        initView(savedInstanceState);
        initData(getIntent().getExtras());
        addListener();
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public Context getMContext() {
        return mContext;
    }

    protected abstract int getLayoutId();

    public void initView(@Nullable Bundle savedInstanceState) {
    }

    /** @param bundle the extras the screen was started with (startActivity(Class, Bundle)) */
    public void initData(@Nullable Bundle bundle) {
    }

    public void addListener() {
    }

    /** A screen with @Subscribe methods returns true to be registered while it lives. */
    public boolean useEventBus() {
        return false;
    }

    /*********************************** status bar and keyboard ***********************************/

    /** Colour resource of the status bar. */
    public int getColorTheme() {
        return android.R.color.white;
    }

    /** false lets the content draw under the status bar. */
    public boolean fitsSystemWindows() {
        return true;
    }

    /** Dark status bar icons and text, for light bars. */
    public boolean isDarkFont() {
        return true;
    }

    /** true resizes the content when the soft keyboard opens. */
    public boolean keyboardEnable() {
        return true;
    }

    /** true hides the soft keyboard when a touch lands outside the focused input. */
    public boolean hideKeyboardEnable() {
        return true;
    }

    /** true opens the soft keyboard when the screen opens (search screens). */
    public boolean isAutoShowKeyboard() {
        return false;
    }

    /** Focuses the input and opens the soft keyboard for it. */
    public void showInput(View view) {
        view.requestFocus();
        view.post(() -> KeyboardUtils.showSoftInput(view));
    }

    /** Called each time the soft keyboard opens. */
    public void showKeyboard() {
    }

    public void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    /** Takes effect at the next setImmersionBar. */
    public void setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
    }

    public void setImmersionBar() {
        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, fitsSystemWindows());
        window.setStatusBarColor(ContextCompat.getColor(this, getColorTheme()));
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(darkFont);
        int softInputMode = (keyboardEnable() ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : 0)
                | (isAutoShowKeyboard() ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : 0);
        if (softInputMode != 0) window.setSoftInputMode(softInputMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hideKeyboardEnable()) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) hideKeyboard(focus);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Hook for screens that ask for a permission again before they go on (photos, export...). */
    public void recheckPermissions() {
    }

    /*********************************** navigation and rx ***********************************/

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /** Opens the user agreement in cls, a web page screen that reads "title" and "data". */
    public void seeUserAgreement(Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "用户协议");
        bundle.putString("data", UrlConstant.USER_AGREEMENT);
        startActivity(cls, bundle);
    }

    /** Opens the privacy policy in cls, a web page screen that reads "title" and "data". */
    public void seePrivacyPolicy(Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐私政策");
        bundle.putString("data", UrlConstant.USER_PRIVACY);
        startActivity(cls, bundle);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, @Nullable Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /** Ends the stream when the screen is destroyed. */
    public <T> LifecycleTransformer<T> bindUntilOnDestroyEvent() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /** Shows the loading dialog while the stream runs. */
    public <T> ProgressTransformer<T> getProgressTransformer() {
        return new ProgressTransformer<>(this, "正在加载...");
    }

    public <T> ProgressTransformer<T> getProgressTransformer(String content) {
        return new ProgressTransformer<>(this, content);
    }

    public void showLoadingBaseDialog() {
        showLoadingBaseDialog("正在加载...");
    }

    /** Shows one loading dialog with the given text; a second call replaces the first dialog. */
    public void showLoadingBaseDialog(String content) {
        dismissLoadingDialog();
        loadingBaseDialog = new XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new LoadingBasePopupView(this, content))
                .show();
    }

    public void dismissLoadingDialog() {
        if (loadingBaseDialog != null) {
            loadingBaseDialog.dismiss();
            loadingBaseDialog = null;
        }
    }

    /**
     * Uploads a picture file under the given type ("logo", ...) and hands the listener the
     * server's UploadImageBean.
     */
    public void uploadIndex(File file, String type, CallBackListener listener) {
        RetrofitManager.INSTANCE.getService()
                .postUploadIndex(RequestBodyUtils.INSTANCE.convertToRequestImageTextBody("file", file, "type", type))
                .compose(new NetTransformer<>(0))
                .compose(getProgressTransformer("正在上传..."))
                .compose(bindUntilOnDestroyEvent())
                .subscribe(new RxSubscribe<UploadImageBean>() {
                    @Override
                    public void onSuccess(UploadImageBean result) {
                        listener.onListener(result);
                    }

                    @Override
                    public void onFail(@NonNull String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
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

    /** List screens request page {@link #getPage()} here. */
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

    /** Ends the refresh or load-more of the layout given to refreshAndStatus. */
    public <VT> ObservableTransformer<VT, VT> getRefreshTransformer() {
        return new SmartRefreshTransformer<>(smartRefreshLayout);
    }

    /** Shows the empty, error or content state on the view given to refreshAndStatus. */
    public <VT> ObservableTransformer<VT, VT> getStatusViewTransformer() {
        return new MultipleStatusViewTransformer<>(multipleStatusView);
    }
}
