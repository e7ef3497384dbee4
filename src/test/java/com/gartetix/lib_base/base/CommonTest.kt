/*
 * Tests Common, the app's shared settings and data. Its stored properties first read their
 * defaults and then read back what was assigned. The province list that the app loads at start
 * gets extra entries: "全省" as a province's first city, "全省" as that entry's only county, and "全区县"
 * as the first county of each real city.
 */
package com.gartetix.lib_base.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonTest {

    @Test
    fun delegatesReadDefaultsThenWhatWasStored() {
        // These defaults hold only while nothing is stored yet, and the values assigned below then
        // stay stored.
        assertEquals("", Common.token)
        assertEquals(1, Common.recommendPush)
        assertFalse(Common.guide)
        assertEquals(0L, Common.time)

        Common.token = "t-1"
        Common.recommendPush = 0
        Common.guide = true
        Common.time = 42L

        assertEquals("t-1", Common.token)
        assertEquals(0, Common.recommendPush)
        assertTrue(Common.guide)
        assertEquals(42L, Common.time)
    }

    @Test
    fun jsonCityAddsWholeProvinceAndWholeDistrict() {
        // the application loads the list when it starts
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s because the list fills after the application starts, then waits 200
        // ms more so that filling can finish after the first entry appears.
        while (Common.getProvinceList().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(200)

        val guangdong = Common.getProvinceList().first { it.areaName == "广东省" }
        assertEquals(listOf("全省", "广州市", "深圳市"), guangdong.cities.map { it.areaName })
        // The "全省" city entry carries the single county "全省", not a list of districts.
        assertEquals(listOf("全省"), guangdong.cities[0].counties.map { it.areaName })
        assertEquals(listOf("全区县", "越秀区", "天河区"), guangdong.cities[1].counties.map { it.areaName })
    }
}
