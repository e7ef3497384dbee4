/*
 * Gathers the contacts to export when the bound view is clicked and hands them to
 * AddListener4Body. activity.type picks the source list: 0 uses allPhoneNameDetail, 1 uses
 * allPhoneDetail and 2 uses allPlaneDetail. Within that branch, a checked allContactsSelect takes
 * the whole list; otherwise the checked adapter rows are taken. If the result is empty, it falls
 * back to the first activity.quantity entries of the source list. An empty final list shows a hint
 * popup instead.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 开始导出
 */
class AddListenerSingleClick4 : View.OnClickListener {
    private var time: Long
    private var thisSingleClick:View //这里声明变量保存当前View
    private var activity:SourceOperateActivity
    constructor( thisSingleClick:View,
                 time: Long,
                 activity:SourceOperateActivity) { //通过构造方法给This赋值
        this.thisSingleClick = thisSingleClick
        this.time = time
        this.activity = activity
    }

    override fun onClick(p0: View?) {
        val currentTime = System.currentTimeMillis()
        //防重复点击事件
        if (currentTime - thisSingleClick.getLastClickTime() > time
            || thisSingleClick is Checkable
        ) {
            thisSingleClick.setLastClickTime(currentTime)

            // A fresh list is built on each click and filled only by the type branch below. Any
            // other type leaves it empty and ends at the hint.
            val sourceRegulateDetailBeen: MutableList<SourceRegulateDetailBean> = ArrayList()
            when (activity.type) {
                0 -> {
                    if (activity.findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        for (sonBean in activity.allPhoneNameDetail) {
                            sourceRegulateDetailBeen.add(sonBean)
                        }
                    } else {
                        // Only adapter rows with isCheck set are taken. The adapter's data is read
                        // whatever the type, rather than the type's own source list.
                        for (sonBean in activity.sourceRegulateOperationAdapter.data) {
                            if (sonBean.isCheck) {
                                sourceRegulateDetailBeen.add(sonBean)
                            }
                        }
                    }
                    // This fallback runs when nothing was picked. The size check runs before each
                    // add, so at most quantity items are taken. Example: quantity 3 with 5 entries
                    // gives entries 0 to 2, and quantity 0 adds none. An empty source gives the
                    // range 0..-1, which does not run.
                    if (sourceRegulateDetailBeen.isEmpty()) {
                        for (i in 0..activity.allPhoneNameDetail.size - 1) {
                            if (sourceRegulateDetailBeen.size >= activity.quantity) {
                                break
                            }
                            sourceRegulateDetailBeen.add(activity.allPhoneNameDetail.get(i))
                        }
                    }
                }
                // Same steps as type 0, drawing on allPhoneDetail.
                1 -> {
                    if (activity.findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        for (sonBean in activity.allPhoneDetail) {
                            sourceRegulateDetailBeen.add(sonBean)
                        }
                    } else {
                        for (sonBean in activity.sourceRegulateOperationAdapter.data) {
                            if (sonBean.isCheck) {
                                sourceRegulateDetailBeen.add(sonBean)
                            }
                        }
                    }
                    if (sourceRegulateDetailBeen.isEmpty()) {
                        for (i in 0..activity.allPhoneDetail.size -1) {
                            if (sourceRegulateDetailBeen.size >= activity.quantity) {
                                break
                            }
                            sourceRegulateDetailBeen.add(activity.allPhoneDetail.get(i))
                        }
                    }
                }
                // Same steps again, with allPlaneDetail as the source.
                2 -> {
                    if (activity.findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        for (sonBean in activity.allPlaneDetail) {
                            sourceRegulateDetailBeen.add(sonBean)
                        }
                    } else {
                        for (sonBean in activity.sourceRegulateOperationAdapter.data) {
                            if (sonBean.isCheck) {
                                sourceRegulateDetailBeen.add(sonBean)
                            }
                        }
                    }
                    if (sourceRegulateDetailBeen.isEmpty()) {
                        for (i in 0..activity.allPlaneDetail.size - 1) {
                            if (sourceRegulateDetailBeen.size >= activity.quantity) {
                                break
                            }
                            sourceRegulateDetailBeen.add(activity.allPlaneDetail.get(i))
                        }
                    }
                }
                else -> {
                }
            }
            // The list is empty here when the type is not 0, 1 or 2, when the source list is
            // empty, or when quantity is zero or less with nothing checked.
            if (sourceRegulateDetailBeen.size == 0) {
                activity.hintPopu("请选择要导入的客源")
            } else {
                // AddListener4Body runs inside a coroutine started on the main dispatcher, and
                // receives the activity and the collected list.
                CoroutineScope(Dispatchers.Main).launch {
                    AddListener4Body(activity, sourceRegulateDetailBeen)
                }
            }
        }
    }
}
