/*
 * Paging callbacks: the first layout is done, a page is left, a page is selected.
 */
package com.hd.qiyuanke.home.jiaozi;

import android.view.View;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position, View view);

    void onPageSelected(int position, boolean isBottom,View view);
}
