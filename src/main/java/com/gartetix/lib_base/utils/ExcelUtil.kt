package com.gartetix.lib_base.utils

import android.content.Context
import com.blankj.utilcode.util.TimeUtils
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.bean.DouChaBatchLanVCustomerBean
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import jxl.Workbook
import jxl.format.Alignment
import jxl.write.Label
import jxl.write.WritableCellFormat
import jxl.write.WritableFont
import java.io.File

/**
 * Writes exported lists to .xls files: initExcel makes the file with its header row, then one
 * of the writers appends the rows under it, in the column order of that header.
 */
object ExcelUtil {

    /** Makes (or replaces) the file with one sheet whose first row holds the column names. */
    fun initExcel(filePath: String, sheetName: String, colName: Array<String>) {
        val workbook = Workbook.createWorkbook(File(filePath))
        val sheet = workbook.createSheet(sheetName, 0)
        val header = WritableCellFormat(WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD))
        header.alignment = Alignment.CENTRE
        colName.forEachIndexed { column, name -> sheet.addCell(Label(column, 0, name, header)) }
        workbook.write()
        workbook.close()
    }

    /** Companies, in the 26 columns of the company export (name, status, ... business scope). */
    fun writeObjListToExcel(objList: List<CompanySearchBean.Data>, fileName: String, context: Context?): Boolean =
        writeRows(fileName, objList.map {
            listOf(
                it.company_name, it.operation_status, it.legal_representative, it.registered_capital,
                it.paidin_capital, it.incorporation_date.toString(), it.approval_date, it.province, it.city,
                it.county, it.credit_code, it.identification_number, it.register_number, it.organization_code,
                it.insured_number, it.type, it.industry, it.before_name, it.register_address, it.report_address,
                it.website, it.telephone.toString(), it.other_telephone.toString(), it.email, it.other_email,
                it.business_scope
            )
        })

    /** Saved leads: name, phone, address. */
    fun writeObjListToExcelSource(objList: List<SourceRegulateDetailBean>, fileName: String, context: Context?): Boolean =
        writeRows(fileName, objList.map { listOf(it.name, it.phone, it.address) })

    /** Viewers: number from 1, nickname, picture, phone, verification, link, time collected. */
    fun writeObjListToExcelViewCustomer(objList: List<DouChaBatchLanVCustomerBean.Data>, fileName: String, context: Context?): Boolean =
        writeRows(fileName, objList.mapIndexed { index, it ->
            listOf(
                (index + 1).toString(), it.title, it.logo, it.mobile, it.desc, it.link,
                TimeUtils.millis2String(it.collect_time * 1000, "yyyy-MM-dd HH:mm:ss")
            )
        })

    /** Phone numbers, one a row. */
    fun writeObjListToExcelCityWide(objList: List<String>, fileName: String, context: Context?): Boolean =
        writeRows(fileName, objList.map { listOf(it) })

    /** Appends the rows under the header; false when the file can't be read or written. */
    private fun writeRows(fileName: String, rows: List<List<String>>): Boolean {
        return try {
            val file = File(fileName)
            val source = Workbook.getWorkbook(file)
            try {
                val workbook = Workbook.createWorkbook(file, source)
                try {
                    val sheet = workbook.getSheet(0)
                    val first = sheet.rows
                    rows.forEachIndexed { row, cells ->
                        cells.forEachIndexed { column, value -> sheet.addCell(Label(column, first + row, value)) }
                    }
                    workbook.write()
                } finally {
                    workbook.close()
                }
            } finally {
                source.close()
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
