/*
 * Handles the confirm click on the source screen: it gathers the chosen sources into selectList,
 * rebuilds the activity's selHash map, and then either hands the list to SourceOperateCoroutine5
 * or shows a hint when nothing was chosen. The activity's type (0, 1 or 2) picks which pair of
 * data lists is read. The allContactsSelect checkbox decides between taking every entry and taking
 * only the adapter items marked isCheck. If that yields nothing, up to quantity entries are taken
 * in order instead. All the state read and written here lives on the SourceOperateActivity passed
 * in.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView

import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SingleClickListener5(
    private val singleClickView: View,
    private val time: Long,
    private val activity: SourceOperateActivity
) : View.OnClickListener {
    /**
     * A click counts only if more than time milliseconds have passed since the last accepted one,
     * or if the view is Checkable. For example, with time 1000 a click 400 ms after the previous
     * one gives diff 400 and is ignored.
     */
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val diff: Long = currentTimeMillis - singleClickView.getLastClickTime()
        if (diff > time || singleClickView is Checkable) {
            // Stamping the accepted click's time on the view makes the next diff measure from this
            // click.
            singleClickView.setLastClickTime(currentTimeMillis)
            // The view must be a TextView or this cast throws before any selection work starts.
            singleClickView as TextView
            //存放选中的客源
            var selectList = ArrayList<Any>()

            activity.apply {
                //每次点击确定先清空原数据
                selHash.clear()
                // A type outside 0–2 matches no branch, so selectList stays empty and the hint is
                // shown, with selHash already cleared.
                if (type == 0) {
                    // In the select-all state every entry of the full list goes into selectList,
                    // while selHash is keyed by each row's first column; a repeated key overwrites
                    // the earlier row.
                    if (findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        //全选状态
                        allPhoneNameDetail.forEach {
                            selectList.add(it)
                        }
                        for (index in 0..allDetail.size - 1) {
                            this.selHash.put(allDetail[index][0], allDetail[index])
                        }
                    } else {
                        //单独选中状态
                        //获取当前所有选中的客源
                        sourceRegulateOperationAdapter.data.forEach {
                            // Only items marked isCheck are kept; selHash stores a [name, phone]
                            // list under the name, so two items with the same name leave a single
                            // map entry.
                            if (it.isCheck) {
                                //params1 = 客源姓名
                                //params2 = 客源号码
                                val itemList = ArrayList<String>()
                                selectList.add(it)
                                itemList.add(it.name)
                                itemList.add(it.phone)
                                selHash.put(it.name, itemList)
                            }
                        }
                    }
                    if (selectList.isEmpty()) {
                        //选中列表为空时，按顺序填入，最多 quantity 个
                        for (index in 0..allPhoneNameDetail.size - 1) {
                            // quantity!! throws if quantity is null, but only once the list has
                            // entries. With quantity 3 and five entries, indices 0–2 are added and
                            // the loop breaks at 3; an empty list gives the empty range 0..-1 and
                            // adds nothing.
                            if (selectList.size < quantity!!) {
                                selectList.add(allPhoneNameDetail[index])
                            } else {
                                break
                            }
                        }
                        for (index in 0..allDetail.size - 1) {
                            // selHash.size counts distinct keys, so a row whose first column
                            // repeats an earlier key does not raise the size, and the loop moves
                            // on to further rows.
                            if (selHash.size < quantity!!) {
                                this.selHash.put(allDetail[index][0], allDetail[index])
                            } else {
                                break
                            }
                        }
                    }

                } else if (type == 1) {
                    // Same steps as type 0, reading allPhoneDetail and phoneDetail.
                    if (findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        //全选状态
                        allPhoneDetail.forEach {
                            selectList.add(it)
                        }
                        for (index in 0..phoneDetail.size - 1) {
                            this.selHash.put(phoneDetail[index][0], phoneDetail[index])
                        }
                    } else {
                        //单独选中状态
                        //获取当前所有选中的客源
                        sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                //params1 = 客源姓名
                                //params2 = 客源号码
                                val itemList = ArrayList<String>()
                                selectList.add(it)
                                itemList.add(it.name)
                                itemList.add(it.phone)
                                selHash.put(it.name, itemList)
                            }
                        }
                    }
                    if (selectList.isEmpty()) {
                        //选中列表为空时，按顺序填入，最多 quantity 个
                        for (index in 0..allPhoneDetail.size - 1) {
                            if (selectList.size < quantity!!) {
                                selectList.add(allPhoneDetail[index])
                            } else {
                                break
                            }
                        }
                        for (index in 0..phoneDetail.size - 1) {
                            if (selHash.size < quantity!!) {
                                this.selHash.put(phoneDetail[index][0], phoneDetail[index])
                            } else {
                                break
                            }
                        }
                    }

                } else if (type == 2) {
                    // Same steps again, reading allPlaneDetail and planeDetail.
                    if (findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        //全选状态
                        allPlaneDetail.forEach {
                            selectList.add(it)
                        }
                        for (index in 0..planeDetail.size - 1) {
                            this.selHash.put(planeDetail[index][0], planeDetail[index])
                        }
                    } else {
                        //单独选中状态
                        //获取当前所有选中的客源
                        sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                //params1 = 客源姓名
                                //params2 = 客源号码
                                val itemList = ArrayList<String>()
                                selectList.add(it)
                                itemList.add(it.name)
                                itemList.add(it.phone)
                                selHash.put(it.name, itemList)

                            }
                        }
                    }
                    if (selectList.isEmpty()) {
                        //选中列表为空时，按顺序填入，最多 quantity 个
                        for (index in 0..allPlaneDetail.size - 1) {
                            if (selectList.size < quantity!!) {
                                selectList.add(allPlaneDetail[index])
                            } else {
                                break
                            }
                        }
                        for (index in 0..planeDetail.size - 1) {
                            if (selHash.size < quantity!!) {
                                this.selHash.put(planeDetail[index][0], planeDetail[index])
                            } else {
                                break
                            }
                        }
                    }

                }

                // The list is empty here when nothing was chosen and the fallback found no
                // entries, when quantity is zero or less, or when type matched no branch.
                if (selectList.size == 0) {
                    hintPopu("请选择要导入的客源")
                } else {
                    // The coroutine runs on the main dispatcher in a newly created scope,
                    // receiving the activity and the collected list.
                    CoroutineScope(Dispatchers.Main).launch(block =  SourceOperateCoroutine5(activity, selectList))
                }
            }
        }
    }

}
