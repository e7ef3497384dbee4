/*
 * Reacts to a pick in an XPopup selection list by rebuilding the activity's filtered list and its
 * first page. The picked text goes into enterpriseTv and the paging state on the activity is
 * reset. The full list chosen by the activity's type is then filtered into enterpriseSearchDetail.
 * A new PageModelUtils over that list supplies page 1 to the adapter.
 */
package com.hd.qiyuanke.source

import android.widget.TextView
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.R
import com.lxj.xpopup.interfaces.OnSelectListener

internal class EnterpriseSelectListener(private val activity: EnterpriseOperationActivity) : OnSelectListener {

    override fun onSelect(position: Int, text: String) {
            val enterpriseTV = activity.findViewById<TextView>(R.id.enterpriseTv)
            enterpriseTV.text = text
            // Position 0 maps to -1, which keeps every entry; position 3 maps to 3, which keeps
            // only entries whose type contains the picked text.
            activity. enterpriseType = if (position == 0) -1 else position
            activity.pm = null
            activity.page = 1
            activity.enterpriseSearchDetail.clear()
            // pm was cleared just above, so this block runs on every selection.
            if (activity.pm == null) {
                // type picks the source list; for any value other than 0, 1 or 2 no list is built
                // and pm stays null, so the view is left unchanged.
                when(activity. type){
                    0 -> {
                        for (contact in activity.allPhoneNameDetail){
                            if (activity.enterpriseType != -1) {
                                // Matching is by substring of the entry's type, not by equality.
                                if(contact.type.contains(text)) {
                                    activity.enterpriseSearchDetail.add(contact)
                                }
                            } else {
                                activity.enterpriseSearchDetail.add(contact)
                            }
                        }
                        // The page size passed is the list's own size.
                        activity.pm = PageModelUtils(activity.enterpriseSearchDetail, activity.enterpriseSearchDetail.size)
                    }
                    1 -> {
                        for (contact in activity.allPhoneDetail){
                            if (activity.enterpriseType != -1) {
                                if(contact.type.contains(text)) {
                                    activity.enterpriseSearchDetail.add(contact)
                                }
                            } else {
                                activity.enterpriseSearchDetail.add(contact)
                            }
                        }
                        activity.pm = PageModelUtils(activity.enterpriseSearchDetail, activity.enterpriseSearchDetail.size)
                    }
                    2 -> {
                        for (contact in activity.allPlaneDetail){
                            if (activity.enterpriseType != -1) {
                                if(contact.type.contains(text)) {
                                    activity.enterpriseSearchDetail.add(contact)
                                }
                            } else {
                                activity.enterpriseSearchDetail.add(contact)
                            }
                        }
                        activity.pm = PageModelUtils(activity.enterpriseSearchDetail, activity.enterpriseSearchDetail.size)
                    }
                }

            }
            val pm = activity.pm
            if (pm != null) {
                if ( activity.enterpriseSearchDetail.isNotEmpty()) {
                    activity.findViewById<MultipleStatusView>(R.id.commonStatusView)!!.showContent()
                    // Reads page 1, because page was reset to 1 above.
                    val contactsDetail = pm.getObjects(activity.page) as MutableList<CompanySearchBean.Data>
                    activity.sourceRegulateOperationAdapter.setList(contactsDetail)
                } else {
                    // No entry matched, so the status view shows its empty state and the adapter
                    // is not updated.
                    activity.findViewById<MultipleStatusView>(R.id.commonStatusView)!!.showEmpty()
                }
            }
        }

}
