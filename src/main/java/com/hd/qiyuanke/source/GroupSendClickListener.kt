/*
 * Handles the button that acts on the checked sources, branching on the activity's operation
 * value. Operation 1 gathers source entries and starts an import coroutine; operation 2 gathers
 * phone values and opens GroupHelperSourceActivity with them. In both cases the allSelect checkbox
 * decides between the whole list for the current type and the adapter rows marked isCheck. An
 * empty result only shows a hint, and clicks closer together than minInterval are dropped.
 */
package com.hd.qiyuanke.source

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.groupHelper.GroupHelperSourceActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GroupSendClickListener(private val clickedView: View, private val minInterval:Long, private val activity: EnterpriseOperationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // With minInterval 500, a last click at 1000 and a new one at 1300, the gap of 300 is not
        // over 500 and the click is ignored, unless clickedView is Checkable, which always passes;
        // the time is tracked on clickedView, not on v.
        if (currentClickTime - clickedView.getLastClickTime() > minInterval || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)
            val tv = clickedView as TextView
            if(activity.operation == 1){
                val import = mutableListOf<CompanySearchBean.Data>()
                val all = activity.findViewById<CheckBox>(R.id.allSelect)!!
                // With allSelect checked, the full list for the current type is taken and the row
                // checks are ignored.
                if(all.isChecked){
                    when(activity.type){
                        0 -> {
                            for (d in activity.allPhoneNameDetail){
                                import.add(d)
                            }
                        }
                        1 -> {
                            for (d in activity.allPhoneDetail){
                                import.add(d)
                            }
                        }
                        2 -> {
                            for (d in activity.allPlaneDetail){
                                import.add(d)
                            }
                        }
                    }

                } else{
                    for (d in activity.sourceRegulateOperationAdapter.data){
                        if(d.isCheck){
                            import.add(d)
                        }
                    }
                }
                if(import.size == 0){
                    activity.hintPopu("请选择要导入的客源")
                } else{
                    // Each click creates a new scope on the main dispatcher to run the import, and
                    // that scope is not cancelled with the activity.
                    CoroutineScope(Dispatchers.Main).launch {
                        ContactsImportTask(activity, import).run()
                    }
                }
            } else if(activity.operation == 2){
                val phone = mutableListOf<Any>()
                // builder is filled only in the allSelect branch; when rows are checked one by one
                // it stays empty and only Mass carries the phones.
                val builder = StringBuffer()
                val all = activity.findViewById<CheckBox>(R.id.allSelect)!!
                if(all.isChecked){
                    when(activity.type){
                        0 -> {
                            // Takes element 21 (可用电话) of each entry. With entries whose element 21
                            // is a, b and c, the joined text is "a,b,c".
                            for (p in ( activity.allDetail)){
                                phone.add(p[21])
                                if(builder.isNotEmpty()){
                                    builder.append(",")
                                }
                                builder.append(p[21])
                            }
                        }
                        1 -> {
                            // Same element 21 as above, read from phoneDetail.
                            for (p in ( activity.phoneDetail)){
                                phone.add(p[21])
                                if(builder.isNotEmpty()){
                                    builder.append(",")
                                }
                                builder.append(p[21])
                            }
                        }
                        2 -> {
                            for (p in ( activity.planeDetail)){
                                phone.add(p[21])
                                if(builder.isNotEmpty()){
                                    builder.append(",")
                                }
                                builder.append(p[21])
                            }
                        }
                    }
                } else{
                    for (d in ( activity.sourceRegulateOperationAdapter.data)){
                        if(d.isCheck){
                            // AppCommon derives the phone value from telephone and
                            // other_telephone, both cast to String.
                            phone.add(AppCommon.getSourceDetailsPhone(d.telephone as String, d.other_telephone as String))
                        }
                    }
                }
                if(phone.size == 0){
                    activity.hintPopu("请选择发短信的客源")
                } else {
                    val bundle = Bundle()
                    // Mass holds the phone list as JSON and builder holds the comma-joined text;
                    // GroupHelperSourceActivity receives both keys.
                    bundle.putString("Mass", GsonUtils.toJson(phone))
                    bundle.putString("builder", builder.toString())
                    activity.startActivity(GroupHelperSourceActivity::class.java,bundle)
                }
            }

        }
    }
}
