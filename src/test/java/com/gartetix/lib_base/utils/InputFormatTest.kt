/*
 * Tests NumberFormatUtils.formatBigNum and MoneyInputFilter2. Counts from 10000 up are shortened
 * to 万, and counts from 100000000 up to 亿, with at most one decimal. The money filter is fed typed
 * text through the type helper and allows at most two decimals and no more than the maximum.
 */
package com.gartetix.lib_base.utils

import android.text.SpannedString
import com.gartetix.lib_base.base.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class InputFormatTest {

    @Test
    fun bigCountsAreShortenedToWanAndYi() {
        assertEquals("9999", NumberFormatUtils.formatBigNum("9999"))
        // 12345 / 10000 = 1.2345, shown with one decimal as 1.2万. An exact 10000 gives "1万" with
        // no ".0".
        assertEquals("1.2万", NumberFormatUtils.formatBigNum("12345"))
        assertEquals("1万", NumberFormatUtils.formatBigNum("10000"))
        assertEquals("3.5亿", NumberFormatUtils.formatBigNum("350000000"))
        // Text that is not a number comes back unchanged.
        assertEquals("abc", NumberFormatUtils.formatBigNum("abc"))
    }

    /** Typing text at the end of a field that holds old: null keeps it, "" drops it. */
    private fun MoneyInputFilter2.type(old: String, text: String) =
        filter(text, 0, text.length, SpannedString(old), old.length, old.length)

    @Test
    fun moneyTakesTwoDecimalsUpToTheMaximum() {
        val filter = MoneyInputFilter2.getInstance().apply { setMaxValue(30000.0) }
        assertNull(filter.type("12.3", "4"))
        // "12.345" would have a third decimal, so it is rejected.
        assertEquals("", filter.type("12.34", "5"))
        assertEquals("", filter.type("12", "a"))
        // 30001 exceeds the maximum of 30000, while 30000 itself (next line) is accepted.
        assertEquals("", filter.type("3000", "1"))
        assertNull(filter.type("3000", "0"))
    }
}
