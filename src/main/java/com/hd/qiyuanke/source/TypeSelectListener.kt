/*
 * Handles the choice of a list type in a popup by rebuilding the activity's displayed company
 * list. It stores the chosen position as the activity's type and resets the page model and the
 * page. It then refills enterpriseSearchDetail from the source list that matches that type,
 * filtered by the enterprise label, and wraps the result in a new PageModelUtils. Finally it hands
 * page 1 to the adapter or shows the empty state.
 */
package com.hd.qiyuanke.source

import android.widget.TextView
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.R
import com.lxj.xpopup.interfaces.OnSelectListener

class TypeSelectListener(
    private val activity: EnterpriseOperationActivity
) : OnSelectListener {

    override fun onSelect(position: Int, text: String) {
        activity.type = position
        activity.findViewById<TextView>(R.id.normalSourceAll).text = text
        // pm and the page are reset before the list is refilled, so paging from the previously
        // chosen type is not reused.
        activity.pm = null
        activity.setPage(1)
        activity.enterpriseSearchDetail.clear()
        if (activity.pm == null) {
            val enterpriseText = activity.findViewById<TextView>(R.id.enterpriseTv).text
            // Positions 0, 1 and 2 map to allPhoneNameDetail, allPhoneDetail and allPlaneDetail.
            // Any other position leaves pm null, so nothing below runs and the adapter and status
            // view stay as they were. When enterpriseType is not -1, only items whose type
            // contains the enterprise label text are kept; for example, label "X" keeps an item of
            // type "X Y". When it is -1, every item is kept.
            when (activity.type) {
                0 -> {
                    activity.allPhoneNameDetail.forEach {
                        if (activity.enterpriseType != -1) {
                            if (it.type.contains(enterpriseText))
                                activity.enterpriseSearchDetail.add(it)
                        } else {
                            activity.enterpriseSearchDetail.add(it)
                        }
                    }
                    activity.pm = PageModelUtils(
                        activity.enterpriseSearchDetail,
                        activity.enterpriseSearchDetail.size
                    )
                }
                1 -> {
                    activity.allPhoneDetail.forEach {
                        if (activity.enterpriseType != -1) {
                            if (it.type.contains(enterpriseText))
                                activity.enterpriseSearchDetail.add(it)
                        } else {
                            activity.enterpriseSearchDetail.add(it)
                        }
                    }
                    activity.pm = PageModelUtils(
                        activity.enterpriseSearchDetail,
                        activity.enterpriseSearchDetail.size
                    )
                }
                2 -> {
                    activity.allPlaneDetail.forEach {
                        if (activity.enterpriseType != -1) {
                            if (it.type.contains(enterpriseText))
                                activity.enterpriseSearchDetail.add(it)
                        } else {
                            activity.enterpriseSearchDetail.add(it)
                        }
                    }
                    activity.pm = PageModelUtils(
                        activity.enterpriseSearchDetail,
                        activity.enterpriseSearchDetail.size
                    )
                }
            }
        }
        activity.pm?.let {
            // An empty filtered result shows the empty view. Otherwise the adapter receives the
            // first page, because the page was reset to 1 above.
            if (activity.enterpriseSearchDetail.size > 0) {
                if (it.list.size > 0) {
                    activity.findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                    activity.sourceRegulateOperationAdapter.setList(it.getObjects(activity.page) as MutableList<CompanySearchBean.Data>)
                }
            } else {
                activity.findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
            }
        }
    }
}
