/*
 * Tests PageModelUtils, which splits a list into pages of a given size, numbered from 1. Page
 * numbers outside the range give an empty list. nextPage returns the page after the current one
 * and advances the current page, and isHasNextPage tells whether another page remains.
 */
package com.gartetix.lib_base.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PageModelUtilsTest {

    @Test
    fun splitsIntoPagesWithTheRestOnTheLast() {
        val pages = PageModelUtils(listOf("a", "b", "c", "d", "e"), 2)
        // 5 items at 2 per page make 3 pages, the last holding only "e".
        assertEquals(3, pages.totalPages)
        assertEquals(listOf("a", "b"), pages.getObjects(1))
        assertEquals(listOf("e"), pages.getObjects(3))
        assertEquals(emptyList<String>(), pages.getObjects(4))
        // Page 0 and page 4 are outside 1..3 and give empty lists, without an exception.
        assertEquals(emptyList<String>(), pages.getObjects(0))
    }

    @Test
    fun nextPageWalksFromThePageSetUntilTheLast() {
        val pages = PageModelUtils(listOf(1, 2, 3), 2)
        // Starting at 0 makes the first nextPage return page 1. After the second call the current
        // page is 2, the last one.
        pages.page = 0
        assertEquals(listOf(1, 2), pages.nextPage)
        assertTrue(pages.isHasNextPage)
        assertEquals(listOf(3), pages.nextPage)
        assertEquals(2, pages.page)
        assertFalse(pages.isHasNextPage)
    }

    @Test
    fun anEmptyListHasNoPages() {
        // The callers page a list by its own size, which is 0 for an empty list.
        val pages = PageModelUtils(emptyList<String>(), 0)
        // An empty list with page size 0 gives 0 pages and empty page contents, without an
        // exception.
        assertEquals(0, pages.totalPages)
        assertEquals(emptyList<String>(), pages.getObjects(1))
    }
}
