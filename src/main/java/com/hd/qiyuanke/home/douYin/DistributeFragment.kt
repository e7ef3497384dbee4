/*
 * Shows a vertical RecyclerView backed by ShortVideoStep2Adapter, which initData fills with two
 * fixed ShortVideoBean entries.
 */
package com.hd.qiyuanke.home.douYin

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetix.lib_base.base.BaseFragment
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShortVideoBean
import kotlinx.android.synthetic.main.layout_common_list_rv.*

class DistributeFragment : BaseFragment() {

    private val shortVideoListAdapter = ShortVideoStep2Adapter()

    // Defaults to 0 and is changed only by getInstance.
    private var type = "0"


    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        commonRv.layoutManager =
            LinearLayoutManager(requireContext())
        commonRv.adapter = shortVideoListAdapter
    }

    override fun initData() {
        val data = mutableListOf<ShortVideoBean>()
        data.add(ShortVideoBean("抖音", R.drawable.douyin))
        data.add(ShortVideoBean("快手", R.drawable.kuaishou))
        // setList replaces the adapter's contents, so running initData again does not duplicate
        // rows.
        shortVideoListAdapter.setList(data)
    }

    override fun getLayoutId(): Int = R.layout.layout_common_list_rv

    companion object {
        /**
         * Creates a fragment with its type assigned directly on the instance.
         */
        fun getInstance(type: String): DistributeFragment {
            val fragment = DistributeFragment()
            fragment.type = type
            return fragment
        }
    }
}
