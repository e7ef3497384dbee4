/*
 * Switches between its own layout children and three state views that it inflates on first use and
 * adds to itself. The added state views are recorded in stateViews, and that list is how
 * showContent tells them apart from the content children. show makes only the chosen view visible
 * and hides every other child, content included. viewStatus records the last show or showContent
 * call, so getViewStatus reports what was asked for last.
 */
package com.gartetix.lib_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartetix.lib_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of four states over a list: its content (the children written in the layout), an
 * empty view, an error view or a loading view. A click on the empty or error view runs the
 * retry listener.
 */
public class MultipleStatusView extends RelativeLayout {

    /**
     * Fills the whole layout. showEmpty(), showError() and showLoading() add their default views
     * with these params.
     */
    public static final RelativeLayout.LayoutParams DEFAULT_LAYOUT_PARAMS =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;

    private int viewStatus = STATUS_CONTENT;
    private View emptyView;
    private View errorView;
    private View loadingView;
    /**
     * The state views added by show. Any child not in this list counts as content.
     */
    private final List<View> stateViews = new ArrayList<>();
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children added by show stay gone, so a state view shown earlier never covers the
            // content.
            child.setVisibility(stateViews.contains(child) ? View.GONE : View.VISIBLE);
        }
    }

    public void showEmpty() {
        if (emptyView == null) emptyView = inflate(R.layout.multiple_status_empty);
        showEmpty(emptyView, DEFAULT_LAYOUT_PARAMS);
    }

    /** Shows the given view as the empty state, in place of the one shown before. */
    public void showEmpty(View view, ViewGroup.LayoutParams layoutParams) {
        // A different empty view replaces the old one. The old one leaves the layout and
        // stateViews, so it neither lingers hidden nor is hidden as a state view later.
        if (emptyView != null && emptyView != view) {
            removeView(emptyView);
            stateViews.remove(emptyView);
        }
        emptyView = view;
        show(STATUS_EMPTY, view, layoutParams, true);
    }

    public void showError() {
        if (errorView == null) errorView = inflate(R.layout.multiple_status_error);
        show(STATUS_ERROR, errorView, DEFAULT_LAYOUT_PARAMS, true);
    }

    public void showLoading() {
        if (loadingView == null) loadingView = inflate(R.layout.multiple_status_loading);
        show(STATUS_LOADING, loadingView, DEFAULT_LAYOUT_PARAMS, false);
    }

    private View inflate(int layoutId) {
        // attachToRoot is false, so the view takes layout params from this parent but is added
        // only later by show.
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private void show(int status, View view, ViewGroup.LayoutParams layoutParams, boolean retry) {
        viewStatus = status;
        // A view already under this layout is not added twice. A view under another parent is
        // detached first, because addView throws for a child that still has a parent.
        if (view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, layoutParams);
            stateViews.add(view);
        }
        if (retry) {
            // The retry listener is read at click time, so one set after show still applies. The
            // loading view gets no click listener.
            view.setOnClickListener(v -> {
                if (onRetryClickListener != null) onRetryClickListener.onClick(v);
            });
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
    }
}
