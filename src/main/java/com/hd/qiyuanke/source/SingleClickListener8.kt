/*
 * Handles the source screen's action button in one of two ways, chosen by the activity's
 * operation. With operation 1 it collects whole entries and launches SourceOperateCoroutine8 with
 * them. It takes these from the type's full list when allSelect is checked, or from the checked
 * adapter items otherwise. With operation 2 it collects only each chosen entry's phone slot, joins
 * those values with commas, and opens GroupHelperSourceActivity with both forms in a Bundle. Any
 * other operation value does nothing once the click passes the throttle.
 */
package com.hd.qiyuanke.source

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.groupHelper.GroupHelperSourceActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SingleClickListener8(
    private val singleClickView: View,
    private val time: Long,
    private val activity: SourceOperateActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val diff = currentTimeMillis - singleClickView.getLastClickTime()
        // Clicks within time milliseconds of the last accepted one are dropped unless the view is
        // Checkable.
        if (diff > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTimeMillis)
            // The view must be a TextView or the cast throws.
            singleClickView as TextView
            if (activity.operation == 1) {
                val selectList = ArrayList<Any>()
                activity.apply {
                    //全选监听
                    if (findViewById<CheckBox>(R.id.allSelect).isChecked) {
                        // A type outside 0–2 adds nothing, leaving selectList empty so the hint is
                        // shown.
                        when (type) {
                            0 -> {
                                allPhoneNameDetail.forEach {
                                    selectList.add(it)
                                }

                            }
                            1 -> {
                                allPhoneDetail.forEach {
                                    selectList.add(it)
                                }

                            }
                            2 -> {
                                allPlaneDetail.forEach {
                                    selectList.add(it)
                                }

                            }
                        }
                    } else {
                        //手动选择
                        sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                // Whole adapter items are passed on here, not just their fields.
                                selectList.add(it)
                            }
                        }
                    }
                }
                if (selectList.size == 0) {
                    activity.hintPopu("请选择要导入的客源")
                } else {
                    CoroutineScope(Dispatchers.Main).launch(block =  SourceOperateCoroutine8(activity, selectList))

                }

            }else if (activity.operation == 2 ) {
                val selectList = ArrayList<Any>()
                // Builds the comma-separated string alongside selectList, so both hold the same
                // values in the same order.
                val builder = StringBuffer()
                activity.apply {
                    //全选监听
                    if (findViewById<CheckBox>(R.id.allSelect).isChecked) {
                        when (activity.type) {
                            0 -> {
                                allDetail.forEach {
                                    // Index 1 of each row is taken, the same slot the manual
                                    // branch fills from it.phone.
                                    selectList.add(it[1])
                                    // A comma is written only before the second and later values,
                                    // so values A, B, C give "A,B,C" with no leading or trailing
                                    // comma.
                                    if (builder.isNotEmpty()) {
                                        builder.append(",")
                                    }
                                    builder.append(it[1])
                                }

                            }
                            1 -> {
                                phoneDetail.forEach {
                                    selectList.add(it[1])
                                    if (builder.isNotEmpty()) {
                                        builder.append(",")
                                    }
                                    builder.append(it[1])
                                }

                            }
                            2 -> {
                                planeDetail.forEach {
                                    selectList.add(it[1])
                                    if (builder.isNotEmpty()) {
                                        builder.append(",")
                                    }
                                    builder.append(it[1])
                                }

                            }
                        }
                    } else {
                        //手动选择
                        sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                selectList.add(it.phone)
                                if (builder.isNotEmpty()) {
                                    builder.append(",")
                                }
                                builder.append(it.phone)
                            }
                        }
                    }
                }
                if (selectList.size == 0) {
                    activity.hintPopu("请选择发短信的客源")
                } else {
                    val bundle = Bundle()
                    // Mass carries the values as a JSON array produced by GsonUtils, and builder
                    // carries the joined string.
                    bundle.putString("Mass", GsonUtils.toJson(selectList))
                    bundle.putString("builder", builder.toString())
                    activity.startActivity(GroupHelperSourceActivity::class.java,bundle)
                }
            }
        }
    }
}
