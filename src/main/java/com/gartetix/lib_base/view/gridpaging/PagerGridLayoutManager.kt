/*
 * Positions RecyclerView items from a single scroll offset along the paging axis. Each item's cell
 * rectangle is computed from its position (page, row, column), and fill lays out only the items
 * whose cells overlap the visible window. Layout, scrolling and scrollToPosition all set or clamp
 * offset. The first two then refill and call updatePages, which tells the listener when the page
 * count or the nearest page changes. Smooth scrolls and the snap helper aim at page starts through
 * distanceToPage.
 */
package com.gartetix.lib_base.view.gridpaging

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Lays items out in pages of rows x columns, filled row by row, the pages side by side
 * (HORIZONTAL) or one under another (VERTICAL). A PagerGridSnapHelper makes it scroll page by
 * page; the listener hears the page count and the page shown.
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int, private val orientation: Int) :
    RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }

    /**
     * Both callbacks fire only when their value changes, and again when a listener is set.
     */
    interface PageListener {
        fun onPageSizeChanged(pageSize: Int)

        fun onPageSelect(pageIndex: Int)
    }

    private var pageListener: PageListener? = null
    /**
     * Pixels scrolled along the paging axis from the start of page 0. Layout and scrolling keep it
     * between 0 and maxOffset.
     */
    private var offset = 0
    /**
     * -1 means nothing has been reported yet, so the first updatePages call always reports a
     * count.
     */
    private var pageCount = -1
    private var currentPage = -1
    /**
     * Height of one row, measured in onMeasure for a horizontal grid without an exact height.
     * itemRect uses it only when the page height is not positive.
     */
    private var itemHeight = 0

    /** Items on one page. */
    val onePage get() = rows * columns
    private val pageWidth get() = width - paddingLeft - paddingRight
    private val pageHeight get() = height - paddingTop - paddingBottom
    /**
     * Length of one page along the scroll axis. Scrolling one page changes offset by exactly this
     * amount.
     */
    private val pageLength get() = if (orientation == HORIZONTAL) pageWidth else pageHeight

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
        // A listener set after layout hears the current count and page at once instead of waiting
        // for the next change.
        if (pageCount >= 0) listener?.onPageSizeChanged(pageCount)
        if (currentPage >= 0) listener?.onPageSelect(currentPage)
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = orientation == HORIZONTAL

    override fun canScrollVertically() = orientation == VERTICAL

    /**
     * Auto-measure is off, so the onMeasure below decides the size.
     */
    override fun isAutoMeasureEnabled() = false

    /** Without a fixed height, a horizontal grid is rows items high. */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val width = View.MeasureSpec.getSize(widthSpec)
        var height = View.MeasureSpec.getSize(heightSpec)
        // Example: rows 2, an item 48 px high with margins 4 and 4, padding 8 and 8. Then wanted
        // is 2 * 56 + 16 = 128, and under an AT_MOST limit of 100 the height becomes 100.
        if (orientation == HORIZONTAL && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            itemHeight = 0
            if (state.itemCount > 0) {
                // Only the first item is measured, and every row is taken to be its height.
                val child = recycler.getViewForPosition(0)
                // Passing height 0 makes measureItem use UNSPECIFIED, so the item picks its own
                // height.
                measureItem(child, (width - paddingLeft - paddingRight) / columns, 0)
                itemHeight = getDecoratedMeasuredHeight(child) +
                    (child.layoutParams as RecyclerView.LayoutParams).let { it.topMargin + it.bottomMargin }
                recycler.recycleView(child)
            }
            val wanted = rows * itemHeight + paddingTop + paddingBottom
            height = if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST) minOf(wanted, height) else wanted
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Nothing is laid out in the pre-layout pass; only the real pass places children.
        if (state.isPreLayout) return
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            offset = 0
            updatePages()
            return
        }
        // Clamped because items may have been removed since the last scroll. Example: 3 pages of
        // 300 px scrolled to 600, then items drop to 2 pages, so offset becomes 300.
        offset = offset.coerceIn(0, maxOffset())
        fill(recycler)
        updatePages()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dx, recycler)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dy, recycler)

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        // Returns only the part of delta that was used, which lets RecyclerView detect the edge.
        // Example: offset 250, max 300, delta 100 gives consumed 50.
        val consumed = (offset + delta).coerceIn(0, maxOffset()) - offset
        offset += consumed
        fill(recycler)
        updatePages()
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        // Jumps to the start of the item's page, not to its row. requestLayout lets
        // onLayoutChildren refill.
        offset = (pageOf(position) * pageLength).coerceIn(0, maxOffset())
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                // Aims at the target's page start rather than at the item, so the page lines up
                // with the view.
                val distance = distanceToPage(getPosition(targetView))
                val time = calculateTimeForDeceleration(maxOf(abs(distance[0]), abs(distance[1])))
                // Time is 0 when the distance is 0, and then the action is left as it was.
                if (time > 0) action.update(distance[0], distance[1], time, mDecelerateInterpolator)
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        // Only the sign matters here. The smooth scroller keeps moving that way until the target
        // view is laid out.
        val direction = Integer.signum(pageOf(targetPosition) * pageLength - offset).toFloat()
        return if (orientation == HORIZONTAL) PointF(direction, 0f) else PointF(0f, direction)
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State) = offset

    /**
     * The range is the total length of all pages, so the scrollbar thumb stands for one page.
     */
    override fun computeHorizontalScrollRange(state: RecyclerView.State) = maxOffset() + pageLength

    override fun computeHorizontalScrollExtent(state: RecyclerView.State) = pageLength

    override fun computeVerticalScrollOffset(state: RecyclerView.State) = offset

    override fun computeVerticalScrollRange(state: RecyclerView.State) = maxOffset() + pageLength

    override fun computeVerticalScrollExtent(state: RecyclerView.State) = pageLength

    /**
     * Example: rows 2, columns 3 gives 6 items per page, so position 13 is on page 2.
     */
    fun pageOf(position: Int) = position / onePage

    /** The page that fills most of the view. */
    fun nearestPage() = if (pageLength <= 0) 0 else (offset + pageLength / 2) / pageLength

    /** How far to scroll [x, y] to show the page of the item at position. */
    fun distanceToPage(position: Int): IntArray {
        // Negative when the page starts before offset. Example: page length 300, offset 450, item
        // on page 1 gives -150.
        val distance = pageOf(position) * pageLength - offset
        return if (orientation == HORIZONTAL) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    /** A shown item of the given page, the first one if it is shown. */
    fun findViewOnPage(page: Int): View? =
        findViewByPosition(page * onePage)
            ?: (0 until childCount).mapNotNull { getChildAt(it) }.firstOrNull { pageOf(getPosition(it)) == page }

    /**
     * Ceiling division: 13 items at 6 per page give 3 pages, and 0 items give 0.
     */
    private fun pages() = (itemCount + onePage - 1) / onePage

    /**
     * Start of the last page, or 0 when there are one or no pages.
     */
    private fun maxOffset() = maxOf(0, (pages() - 1) * pageLength)

    private fun itemRect(position: Int): Rect {
        // Integer division leaves width % columns pixels unused at the right of each page. Cells
        // are in content coordinates from page 0, before padding and offset are applied.
        val itemWidth = pageWidth / columns
        val height = if (pageHeight > 0) pageHeight / rows else itemHeight
        val index = position % onePage
        val left = (index % columns) * itemWidth
        val top = (index / columns) * height
        val page = pageOf(position) * pageLength
        return if (orientation == HORIZONTAL) Rect(page + left, top, page + left + itemWidth, top + height)
        else Rect(left, page + top, left + itemWidth, page + top + height)
    }

    /** Adds the items of the pages in view, placed for the current offset. */
    private fun fill(recycler: RecyclerView.Recycler) {
        // Every child is scrapped first, and those still in view come back from the scrap through
        // getViewForPosition.
        detachAndScrapAttachedViews(recycler)
        if (pageLength <= 0) return
        // The window is one page long, so only this page and the next can be seen. Example: offset
        // 450 and page length 300 give pages 1 and 2, which are positions 6 to 17 at 6 per page.
        val firstPage = offset / pageLength
        val from = firstPage * onePage
        val to = minOf(itemCount, (firstPage + 2) * onePage)
        val visible = if (orientation == HORIZONTAL) Rect(offset, 0, offset + pageWidth, pageHeight)
        else Rect(0, offset, pageWidth, offset + pageHeight)
        for (position in from until to) {
            val rect = itemRect(position)
            // Cells outside the window get no view bound.
            if (!Rect.intersects(rect, visible)) continue
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureItem(view, rect.width(), rect.height())
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val dx = if (orientation == HORIZONTAL) offset else 0
            val dy = if (orientation == VERTICAL) offset else 0
            // Subtracting offset brings the window to the view's origin, and padding moves it into
            // the padded area. Margins shrink the item inside its cell.
            layoutDecorated(
                view,
                rect.left - dx + paddingLeft + lp.leftMargin,
                rect.top - dy + paddingTop + lp.topMargin,
                rect.right - dx + paddingLeft - lp.rightMargin,
                rect.bottom - dy + paddingTop - lp.bottomMargin
            )
        }
        // Scrapped views not taken back are recycled. The list is copied because recycling a
        // scrapped view removes it from scrapList.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }

    /** Measures a child to the cell's width, and its height when given (else as the child likes). */
    private fun measureItem(view: View, width: Int, height: Int) {
        val insets = Rect()
        calculateItemDecorationsForChild(view, insets)
        val lp = view.layoutParams as RecyclerView.LayoutParams
        // Decoration insets and margins come out of the cell. The result is clamped at 0, so a
        // too-small cell never gives a negative size.
        val w = maxOf(0, width - insets.left - insets.right - lp.leftMargin - lp.rightMargin)
        val heightSpec = if (height > 0)
            View.MeasureSpec.makeMeasureSpec(maxOf(0, height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), heightSpec)
    }

    private fun updatePages() {
        val count = pages()
        if (count != pageCount) {
            pageCount = count
            pageListener?.onPageSizeChanged(count)
        }
        // offset never passes maxOffset, so the nearest page stays within the count. With no items
        // the page is -1, and -1 is never sent to onPageSelect.
        val page = if (count == 0) -1 else nearestPage().coerceAtMost(count - 1)
        if (page != currentPage) {
            currentPage = page
            if (page >= 0) pageListener?.onPageSelect(page)
        }
    }
}
