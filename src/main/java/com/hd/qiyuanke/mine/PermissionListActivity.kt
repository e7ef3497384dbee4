package com.hd.qiyuanke.mine

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.PermissionUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.PermissionListAdapter
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*

/**
 * 权限列表 (route "authority/index"): the system permissions the app asks for and whether each is
 * granted; a tap opens the app's system settings page, and coming back shows the new states.
 */
class PermissionListActivity : BaseActivity() {

    private val permissionListAdapter = PermissionListAdapter()

    override fun getLayoutId() = R.layout.layout_title_common_list_rv

    override fun initView(savedInstanceState: Bundle?) {
        commonTitle.visibility = View.VISIBLE
        commonTitleRv.layoutManager = LinearLayoutManager(this)
        commonTitleRv.adapter = permissionListAdapter
        commonTitleSmartRefresh.setEnableRefresh(false)
        commonTitleSmartRefresh.setEnableLoadMore(false)
    }

    override fun initData(bundle: Bundle?) {
        val title = bundle?.getString("title")
        rxTitle.setTitle(if (title.isNullOrEmpty()) "权限列表" else title)
        permissionListAdapter.setList(
            listOf(
                PermissionListAdapter.Item("位置信息", "搜索附近的企业与客源", Common.permissionsLocate),
                PermissionListAdapter.Item("相机", "拍摄并上传图片", arrayOf(Manifest.permission.CAMERA)),
                PermissionListAdapter.Item("存储", "选择图片、保存与导出文件", Common.permissions_1),
                PermissionListAdapter.Item("通讯录", "将客源导入手机通讯录", Common.permissionsContacts),
                PermissionListAdapter.Item("电话", "拨打客源电话", Common.permissionsCallPhone),
                PermissionListAdapter.Item("短信", "给客源群发短信", Common.permissionsCallSMS),
                PermissionListAdapter.Item("麦克风", "录制语音", arrayOf(Manifest.permission.RECORD_AUDIO)),
                PermissionListAdapter.Item("设备信息", "识别设备，保障账号安全", Common.deviceStats)
            )
        )
    }

    override fun addListener() {
        permissionListAdapter.setOnItemClickListener { _, _, _ ->
            if (CheckDoubleUtils.isFastClick()) PermissionUtils.launchAppDetailsSettings()
        }
    }

    override fun onResume() {
        super.onResume()
        permissionListAdapter.notifyDataSetChanged()
    }
}
