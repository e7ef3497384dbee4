/*
 * Handles the import button by building a list of source entries for the activity's current type
 * and passing it to importSelectedSources in a coroutine. The allContactsSelect checkbox chooses
 * between the whole type list and the adapter rows marked isCheck. When both give nothing, the
 * first quantity entries of the type list are used. Clicks closer than minInterval are dropped
 * unless the view is Checkable.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ImportClickListener(private val clickedView: View, private val minInterval:Long,  private val activity: EnterpriseOperationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - clickedView.getLastClickTime() > minInterval || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)
            val tv = clickedView as TextView
            val import = mutableListOf<CompanySearchBean.Data>()
            // Each type value reads its own list: 0 reads allPhoneNameDetail, 1 reads
            // allPhoneDetail and 2 reads allPlaneDetail; any other value leaves the list empty.
            when(activity.type){
                0 -> {
                    // This is allContactsSelect, a different checkbox from the allSelect read by
                    // GroupSendClickListener.
                    val all = activity.findViewById<CheckBox>(R.id.allContactsSelect)!!
                    if(all.isChecked){
                        for (d in activity.allPhoneNameDetail){
                            import.add(d)
                        }
                    } else{
                        for (d in activity. sourceRegulateOperationAdapter.data){
                            if(d.isCheck){
                                import.add(d)
                            }
                        }
                    }
                    // Nothing selected: fall back to the first `quantity` entries
                    if(import.isEmpty()){
                        for (i in activity.allPhoneNameDetail.indices){
                            // With quantity 3 and a list of 10, indices 0, 1 and 2 are added and
                            // the loop stops at size 3; with quantity 0 nothing is added.
                            if(import.size >= activity.quantity){
                                break
                            }
                            import.add(activity.allPhoneNameDetail[i])

                        }
                    }
                }
                1 -> {
                    val all = activity.findViewById<CheckBox>(R.id.allContactsSelect)!!
                    if(all.isChecked){
                        for (d in activity.allPhoneDetail){
                            import.add(d)
                        }
                    } else{
                        for (d in activity. sourceRegulateOperationAdapter.data){
                            if(d.isCheck){
                                import.add(d)
                            }
                        }
                    }
                    // Same fallback to the first quantity entries, over allPhoneDetail.
                    if(import.isEmpty()){
                        for (i in activity.allPhoneDetail.indices){
                            if(import.size >= activity.quantity){
                                break
                            }
                            import.add(activity.allPhoneDetail[i])

                        }
                    }
                }
                2 -> {
                    val all = activity.findViewById<CheckBox>(R.id.allContactsSelect)!!
                    if(all.isChecked){
                        for (d in activity.allPlaneDetail){
                            import.add(d)
                        }
                    } else{
                        for (d in activity. sourceRegulateOperationAdapter.data){
                            if(d.isCheck){
                                import.add(d)
                            }
                        }
                    }
                    // Same fallback, over allPlaneDetail.
                    if(import.isEmpty()){
                        for (i in activity.allPlaneDetail.indices){
                            if(import.size >= activity.quantity){
                                break
                            }
                            import.add(activity.allPlaneDetail[i])

                        }
                    }
                }
            }
            // The list is empty here only when the type list is empty, quantity is at most zero,
            // or type is outside 0 to 2.
            if(import.size == 0){
                activity.hintPopu("请选择要导入的客源")
            } else{
                // Each click creates a new scope on the main dispatcher, and that scope is not
                // cancelled with the activity.
                CoroutineScope(Dispatchers.Main).launch {
                    importSelectedSources(activity, import)
                }
            }

        }
    }
}
