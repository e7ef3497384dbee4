/*
 * Fragment that only gives the fragment_source_data layout to BaseFragment; its data and view
 * setup hooks are empty, and getInstance returns a new instance on each call.
 */
package com.hd.qiyuanke.source

import android.os.Bundle
import android.view.View
import com.gartetix.lib_base.base.BaseFragment
import com.hd.qiyuanke.R

class SourceDataFragment : BaseFragment() {

    companion object {
        fun getInstance() = SourceDataFragment()
    }

    override fun getLayoutId() = R.layout.fragment_source_data

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
    }
}
