/*
 * Shows the customer records for one id in a view pager and exports the current page's records to
 * an .xls file that is offered through the system share sheet. initData reads the id, builds one
 * fragment per title and wires the export button. That button asks for storage permission, shows a
 * loading dialog and passes the current fragment's data to exportFile. exportFile writes the
 * workbook on an IO coroutine, then returns to the main thread to share the file or show a toast,
 * and closes the dialog. addListener restyles two tab buttons and switches pages, ignoring quick
 * repeat clicks.
 */
package com.hd.qiyuanke.dyCha

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DouChaBatchLanVCustomerBean
import com.gartetix.lib_base.utils.ExcelUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.hd.qiyuanke.R

import java.io.File

import kotlinx.android.synthetic.main.activity_blue_v_analysis_record.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewCustomerRecordActivity: BaseActivity()  {
    /**
     * Each entry adds one fragment in initData, so the pager has one page per entry, here one.
     */
    private val mTitles = arrayOf("全部")

    /**
     * Filled in the same order as the adapter's pages, because the export button reads it by the
     * pager's current index.
     */
    var fragments = ArrayList<ViewCustomerFragment>()

    /**
     * Stays empty when the bundle is null or lacks the key; every fragment gets this same value.
     */
    private var lanv_id = ""

    /**
     * Passed to ExcelUtil.initExcel as the sheet's header row before any customer rows are
     * written.
     */
    var mPhoneTitleData =arrayOf("ID", "D音昵称", "头像", "电话", "认证", "link","采集时间")


    override fun getLayoutId(): Int {
        return R.layout.activity_blue_v_analysis_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.title = "查询记录"
        rxTitle.setRightText("导出")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#3475FC"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            lanv_id = it.getString("lanv_id","")
        }

        for (title in mTitles) {
            fragments.add(ViewCustomerFragment.getInstance(lanv_id))
        }
        blueVAnalysisRecordVp.setAdapter(
            BaseFragmentAdapter(
                supportFragmentManager,
                fragments
            )
        )
        // Keeps every page's fragment attached, so its data can still be read for export from
        // whichever page is current.
        blueVAnalysisRecordVp.setOffscreenPageLimit(fragments.size)

        rxTitle.setRightOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // If this call or anything after it in the block throws, only the permission
                    // toast is shown.
                    this@ViewCustomerRecordActivity.requestPermissionsForResult(*Common.permissions_1)
                    // 成功授权存储权限
                    showLoadingBaseDialog("正在导出，请稍后")
                    // The current page decides which fragment's records are exported.
                    val position = blueVAnalysisRecordVp.currentItem
                    exportFile(fragments.get(position).getCustomerData())
                } catch (e: Exception) {
                    ToastUtils.showShort("请同意读写存储权限")
                }
            }
        }

    }


    //导出文件
    fun exportFile(customerData:MutableList<DouChaBatchLanVCustomerBean.Data>){
        // Read once before the IO switch and added to the file name, so exports a millisecond or
        // more apart get distinct files, e.g. "企源客Lanv数据12345.xls".
        val last = TimeUtils.getNowMills() //文件名称
        // Workbook creation and writing run off the main thread; UI work goes back to Main below.
        CoroutineScope(Dispatchers.IO).launch{
            val path = PathUtils.getExternalDownloadsPath()//下载目录
            val downloads = File(path)
            // Makes sure the downloads folder exists before the workbook is created there.
            if (!downloads.exists()) {
                downloads.mkdirs()
            } else {
                downloads.delete()
                downloads.mkdirs()
            }

            // Starts with a slash because it is appended directly to the folder path.
            val dy_filePath = "/企源客Lanv数据$last.xls"
            val outPath = path + dy_filePath
            ExcelUtil.initExcel(outPath,"企源客Lanv数据",mPhoneTitleData)
            // Returns whether the rows were written; this flag alone chooses between sharing and
            // the failure toast.
            val status = ExcelUtil.writeObjListToExcelViewCustomer(customerData,outPath,mContext)
            CoroutineScope(Dispatchers.Main).launch{
                if (status){
                    if (mContext != null) {
                        // 通过系统分享导出的表格
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            val file = File(outPath)
                            // The authority must match a FileProvider that this app registers, or
                            // this call throws and the share is skipped.
                            val uri = FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", file)
                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            // A wildcard type lets any app that takes a sent stream appear in the
                            // chooser.
                            intent.type = "*/*"
                            startActivity(Intent.createChooser(intent, "分享到"))
                        } catch (e: Exception) {
                            LogUtils.d(e.message)
                        }
                    }
                }else{
                    ToastUtils.showShort("数据导出表格失败")
                }
                // Runs after both outcomes, so the dialog from the export click always closes once
                // writing ends.
                dismissLoadingDialog()
            }
        }
    }

    override fun addListener() {
        blueVAnalysisRecordAll.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only when more than 500 ms have passed since this view's last
            // accepted click, or when the view is Checkable. For example, with accepted clicks at
            // 1000 ms and 1300 ms, the second is ignored.
            if (currentTimeMillis - blueVAnalysisRecordAll.getLastClickTime() > 500L || blueVAnalysisRecordAll is Checkable) {
                blueVAnalysisRecordAll.setLastClickTime(currentTimeMillis)
                blueVAnalysisRecordAll.setLayoutBackground(Color.parseColor("#3475FC"))
                blueVAnalysisRecordAllTv.setTextColor(Color.parseColor("#FFFFFF"))
                blueVAnalysisRecordUn.setLayoutBackground(Color.parseColor("#F1F5F4"))
                blueVAnalysisRecordUnTv.setTextColor(Color.parseColor("#333333"))
                // false switches the page without a scroll animation.
                blueVAnalysisRecordVp.setCurrentItem(0, false)
            }
        }

        // Mirrors the first handler with the colours swapped, selecting the second tab.
        blueVAnalysisRecordUn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - blueVAnalysisRecordUn.getLastClickTime() > 500L || blueVAnalysisRecordUn is Checkable) {
                blueVAnalysisRecordUn.setLastClickTime(currentTimeMillis)
                blueVAnalysisRecordUn.setLayoutBackground(Color.parseColor("#3475FC"))
                blueVAnalysisRecordUnTv.setTextColor(Color.parseColor("#FFFFFF"))
                blueVAnalysisRecordAll.setLayoutBackground(Color.parseColor("#F1F5F4"))
                blueVAnalysisRecordAllTv.setTextColor(Color.parseColor("#333333"))
                blueVAnalysisRecordVp.setCurrentItem(1, false)
            }
        }

    }
}
