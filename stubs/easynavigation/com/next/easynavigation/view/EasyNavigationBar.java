// Stand-in for EasyNavigationBar (com.next.easynavigation, not served by any reachable registry):
// a page area over a bottom row of tabs (icon and title each). build() makes the tabs and shows the
// first fragment; a tap on a tab first asks OnTabClickListener (true keeps the current page), then
// shows that tab's fragment through the given FragmentManager and hides the others.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    /** textSizeType: tabTextSize in dp, or in sp (the default). */
    public static final int TEXT_SIZE_TYPE_DP = 1;
    public static final int TEXT_SIZE_TYPE_SP = 2;

    private final FrameLayout pages;
    private final View line;
    private final LinearLayout tabs;
    private final List<View> tabViews = new ArrayList<>();
    private String[] titleItems;
    private int[] normalIconItems, selectIconItems;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    private int iconSize, tabTextSize, tabTextTop, normalTextColor, selectTextColor;
    private int navigationBackground, navigationHeight, lineColor, textSizeType;
    private ImageView.ScaleType scaleType;
    private boolean hasPadding;
    private OnTabLoadListener onTabLoadListener;
    private OnTabClickListener onTabClickListener;
    private OnCenterTabSelectListener onCenterTabSelectListener;
    private int currentPosition = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pages = new FrameLayout(context);
        pages.setId(View.generateViewId());
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        defaultSetting();
    }

    public EasyNavigationBar defaultSetting() {
        titleItems = new String[0];
        normalIconItems = new int[0];
        selectIconItems = new int[0];
        fragmentList = new ArrayList<>();
        iconSize = 20;
        tabTextSize = 12;
        tabTextTop = 2;
        normalTextColor = Color.GRAY;
        selectTextColor = Color.BLACK;
        navigationBackground = Color.WHITE;
        navigationHeight = 60;
        lineColor = Color.LTGRAY;
        textSizeType = TEXT_SIZE_TYPE_SP;
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        hasPadding = false;
        return this;
    }

    public EasyNavigationBar titleItems(String[] value) { titleItems = value; return this; }
    public EasyNavigationBar normalIconItems(int[] value) { normalIconItems = value; return this; }
    public EasyNavigationBar selectIconItems(int[] value) { selectIconItems = value; return this; }
    public EasyNavigationBar fragmentList(List<Fragment> value) { fragmentList = value; return this; }
    public EasyNavigationBar fragmentManager(FragmentManager value) { fragmentManager = value; return this; }
    /** Icon size in dp. */
    public EasyNavigationBar iconSize(int value) { iconSize = value; return this; }
    public EasyNavigationBar tabTextSize(int value) { tabTextSize = value; return this; }
    /** Space between icon and title in dp. */
    public EasyNavigationBar tabTextTop(int value) { tabTextTop = value; return this; }
    public EasyNavigationBar normalTextColor(int value) { normalTextColor = value; return this; }
    public EasyNavigationBar selectTextColor(int value) { selectTextColor = value; return this; }
    public EasyNavigationBar scaleType(ImageView.ScaleType value) { scaleType = value; return this; }
    public EasyNavigationBar navigationBackground(int value) { navigationBackground = value; return this; }
    /** Pages are swapped, not swiped or scrolled, so these two have nothing to switch. */
    public EasyNavigationBar smoothScroll(boolean value) { return this; }
    public EasyNavigationBar canScroll(boolean value) { return this; }
    /** Height of the tab row in dp. */
    public EasyNavigationBar navigationHeight(int value) { navigationHeight = value; return this; }
    public EasyNavigationBar lineColor(int value) { lineColor = value; return this; }
    /** Vertical padding inside each tab. */
    public EasyNavigationBar hasPadding(boolean value) { hasPadding = value; return this; }
    public EasyNavigationBar textSizeType(int value) { textSizeType = value; return this; }
    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener value) { onTabLoadListener = value; return this; }
    public EasyNavigationBar setOnTabClickListener(OnTabClickListener value) { onTabClickListener = value; return this; }
    /** Kept for a centre tab; this bar is built without one. */
    public EasyNavigationBar setOnCenterTabClickListener(OnCenterTabSelectListener value) { onCenterTabSelectListener = value; return this; }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void build() {
        tabs.removeAllViews();
        tabViews.clear();
        currentPosition = -1;
        tabs.setBackgroundColor(navigationBackground);
        line.setBackgroundColor(lineColor);
        tabs.getLayoutParams().height = dp(navigationHeight);
        for (int i = 0; i < titleItems.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            if (hasPadding) tab.setPadding(0, dp(4), 0, dp(4));
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(scaleType);
            tab.addView(icon, new LayoutParams(dp(iconSize), dp(iconSize)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(textSizeType == TEXT_SIZE_TYPE_DP ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(tabTextTop);
            tab.addView(title, titleParams);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        if (!tabViews.isEmpty()) select(0);
        if (onTabLoadListener != null) onTabLoadListener.onTabLoadCompleteEvent();
    }

    private void onTabClick(int position) {
        View tab = tabViews.get(position);
        if (position == currentPosition) {
            if (onTabClickListener != null) onTabClickListener.onTabReSelectEvent(tab, position);
            return;
        }
        if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(tab, position)) return;
        select(position);
    }

    /** Shows the fragment of the given tab and marks that tab. */
    private void select(int position) {
        currentPosition = position;
        for (int i = 0; i < tabViews.size(); i++) {
            LinearLayout tab = (LinearLayout) tabViews.get(i);
            boolean selected = i == position;
            int[] icons = selected ? selectIconItems : normalIconItems;
            if (i < icons.length) ((ImageView) tab.getChildAt(0)).setImageResource(icons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectTextColor : normalTextColor);
            tab.setSelected(selected);
        }
        if (fragmentManager == null || position >= fragmentList.size()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == position) {
                if (fragment.isAdded()) transaction.show(fragment);
                else transaction.add(pages.getId(), fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    public interface OnTabClickListener {
        /** Return true to stay on the current page. */
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    public interface OnCenterTabSelectListener {
        boolean onCenterTabSelectEvent(View view);
    }
}
