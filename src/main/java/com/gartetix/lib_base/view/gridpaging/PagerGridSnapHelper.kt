package com.gartetix.lib_base.view.gridpaging

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Makes a PagerGridLayoutManager stop on whole pages: a fling turns one page, a slow drag
 * settles on the page that fills most of the view.
 */
class PagerGridSnapHelper : SnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
        (layoutManager as PagerGridLayoutManager).distanceToPage(layoutManager.getPosition(targetView))

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val manager = layoutManager as? PagerGridLayoutManager ?: return null
        return manager.findViewOnPage(manager.nearestPage())
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val manager = layoutManager as? PagerGridLayoutManager ?: return RecyclerView.NO_POSITION
        val velocity = if (manager.canScrollHorizontally()) velocityX else velocityY
        val view = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        var page = manager.pageOf(manager.getPosition(view))
        // The nearest page is where a slow fling ends; a fling that goes on moves one further.
        val distance = manager.distanceToPage(manager.getPosition(view)).sum()
        if (velocity > 0 && distance <= 0) page++ else if (velocity < 0 && distance >= 0) page--
        val pages = (manager.itemCount + manager.onePage - 1) / manager.onePage
        page = page.coerceIn(0, maxOf(0, pages - 1))
        return page * manager.onePage
    }
}
