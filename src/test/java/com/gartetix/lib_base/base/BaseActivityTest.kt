/*
 * Tests BaseActivity through ListActivity, a small list screen that records each page the base
 * asks it to load. The first test checks singleClick: a second tap inside the gap is dropped, a
 * backdated mark lets the next tap count, and a CheckBox counts every toggle. The second test
 * traces the page number across load-more, refresh and a retry tapped on the error view.
 */
package com.gartetix.lib_base.base

import android.os.Bundle
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BaseActivityTest {

    /** A list screen as the app writes them: it asks for the page the base keeps. */
    class ListActivity : BaseActivity() {
        /**
         * Holds the value of page at each getListData call, in call order, so one assertion covers
         * the whole sequence.
         */
        val requestedPages = mutableListOf<Int>()
        lateinit var statusView: MultipleStatusView

        override fun getLayoutId() = android.R.layout.simple_list_item_1

        override fun initData(bundle: Bundle?) {
            statusView = MultipleStatusView(this)
            // Binds the status view with no refresh layout, so that the retry tapped on its error
            // view in the second test leads back to loading.
            refreshAndStatus(null, statusView)
            // This first load at creation is the leading 1 in the expected pages.
            refreshLoad()
        }

        override fun getListData() {
            requestedPages.add(page)
        }
    }

    @Test
    fun secondClickWithinTheGapIsDropped() {
        val activity = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        var clicks = 0
        val button = TextView(activity).apply { singleClick { clicks++ } }
        button.performClick()
        button.performClick()
        assertEquals(1, clicks)
        // Once the gap has passed the next click counts again.
        button.setLastClickTime(System.currentTimeMillis() - 600)
        button.performClick()
        assertEquals(2, clicks)
        // A checkable view is never throttled, so no toggle is lost.
        var toggles = 0
        val box = CheckBox(activity).apply { singleClick { toggles++ } }
        box.performClick()
        box.performClick()
        assertEquals(2, toggles)
    }

    @Test
    fun loadMoreAsksForTheNextPageAndRefreshOrRetryStartsAgain() {
        val activity = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        // Pages asked for: 1 at creation, then 2 and 3 from the two loadMore calls, then 1 from
        // refreshLoad and 1 from the retry.
        activity.loadMore()
        activity.loadMore()
        activity.refreshLoad()
        activity.statusView.showError()
        // After showError the first child of the status view is the view whose tap retries, and
        // idling the main looper runs the reload that the tap posts.
        activity.statusView.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2, 3, 1, 1), activity.requestedPages)
    }
}
