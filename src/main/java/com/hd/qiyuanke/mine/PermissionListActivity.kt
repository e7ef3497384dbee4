package com.hd.qiyuanke.mine

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R

/**
 * 权限列表: the system permissions the app asks for, each with whether it is granted now. A tap
 * opens the app's system settings, where they are changed. Opened by the "authority/index" route.
 */
class PermissionListActivity : BaseActivity() {

    private val permissionAdapter = PermissionAdapter()

    override fun getLayoutId(): Int = R.layout.activity_permission_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.permissionListRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.permissionListRv).adapter = permissionAdapter
    }

    override fun initData(bundle: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle(bundle?.getString("title").takeUnless { it.isNullOrEmpty() } ?: "权限列表")
        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        permissionAdapter.setList(info.requestedPermissions?.toList() ?: emptyList())
    }

    override fun addListener() {
        permissionAdapter.setOnItemClickListener { _, _, _ -> AppUtils.launchAppDetailsSettings() }
    }

    override fun onResume() {
        super.onResume()
        // A permission changed in the system settings shows its new state on return.
        permissionAdapter.notifyDataSetChanged()
    }

    class PermissionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_permission_list) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val granted = ContextCompat.checkSelfPermission(context, item) == PackageManager.PERMISSION_GRANTED
            holder.setText(R.id.itemPermissionName, item.substringAfterLast('.'))
                .setText(R.id.itemPermissionState, if (granted) "已开启" else "未开启")
        }
    }
}
