/*
 * Tests ExcelUtil with jxl: initExcel creates a .xls file whose sheet has the given name and a
 * header row. The write methods then add rows below what is already there and return true. A file
 * never set up by initExcel makes a write return false. The temporary folder is removed after each
 * test.
 */
package com.gartetix.lib_base.utils

import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ExcelUtilTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun writesTheRowsUnderTheHeaderAndTheyReadBack() {
        val path = folder.root.path + "/客源.xls"
        ExcelUtil.initExcel(path, "客源", arrayOf("店名", "电话", "地址"))
        val rows = listOf(
            SourceRegulateDetailBean("甲店", "13800000000", "一路1号", "1"),
            SourceRegulateDetailBean("乙店", "13900000000", "二路2号", "2")
        )
        // Each bean fills three cells of its row, name, phone and address. Its fourth argument
        // does not appear among the row's cells.
        assertTrue(ExcelUtil.writeObjListToExcelSource(rows, path, null))
        assertTrue(ExcelUtil.writeObjListToExcelCityWide(listOf("13700000000"), path, null))

        val sheet = Workbook.getWorkbook(java.io.File(path)).getSheet(0)
        assertEquals("客源", sheet.name)
        assertEquals(listOf("店名", "电话", "地址"), sheet.getRow(0).map { it.contents })
        // Row 0 is the header, so the second bean lands in row 2.
        assertEquals(listOf("乙店", "13900000000", "二路2号"), sheet.getRow(2).map { it.contents })
        // A second writer appends below the rows already there.
        assertEquals("13700000000", sheet.getCell(0, 3).contents)
        // The four rows are the header, two shop rows and the one phone number.
        assertEquals(4, sheet.rows)
    }

    @Test
    fun writingWithoutAnInitialisedFileFails() {
        // Writing to a path that initExcel never created returns false instead of throwing.
        assertFalse(ExcelUtil.writeObjListToExcelCityWide(listOf("1"), folder.root.path + "/none.xls", null))
    }
}
