/*
 * Tests MultipleStatusViewTransformer: after a request it leaves a MultipleStatusView showing the
 * empty, error or content state. run feeds one source through the transformer and idles the main
 * looper so the state switch has happened, then returns the view's state. A code other than 1000,
 * or a failed source, shows the error state, and code 1000 shows empty or content depending on the
 * list.
 */
package com.gartetix.lib_base.rx

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MultipleStatusViewTransformerTest {

    /**
     * Lazy, so the view is built once the test application exists. The one TextView child plays
     * the content from the layout. A single view serves every run, so each run starts in the state
     * the previous one left.
     */
    private val statusView by lazy {
        MultipleStatusView(ApplicationProvider.getApplicationContext()).apply { addView(TextView(context)) }
    }

    private fun run(source: Observable<HttpResult<List<String>>>): Int {
        // The empty error handler keeps Observable.error from being raised as an unhandled error.
        source.compose(MultipleStatusViewTransformer(statusView)).subscribe({}, {})
        shadowOf(Looper.getMainLooper()).idle()
        return statusView.viewStatus
    }

    private fun answer(code: Int, list: List<String>) = HttpResult<List<String>>(list).apply { this.code = code }

    @Test
    fun showsEmptyErrorOrContentAfterTheAnswer() {
        assertEquals(MultipleStatusView.STATUS_EMPTY, run(Observable.just(answer(1000, emptyList()))))
        assertEquals(MultipleStatusView.STATUS_ERROR, run(Observable.error(IOException("offline"))))
        // A non-empty list still shows the error state, since only code 1000 leads to content.
        assertEquals(MultipleStatusView.STATUS_ERROR, run(Observable.just(answer(1001, listOf("a")))))
        assertEquals(MultipleStatusView.STATUS_CONTENT, run(Observable.just(answer(1000, listOf("a")))))
        // The list written in the layout is shown again, the state views are hidden.
        assertEquals(android.view.View.VISIBLE, statusView.getChildAt(0).visibility)
        // Child 1 is a state view that the status view added during the earlier runs.
        assertEquals(android.view.View.GONE, statusView.getChildAt(1).visibility)
    }
}
