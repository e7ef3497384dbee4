/*
 * Starts mass sending for the ticked rows after a debounced click and a passing
 * AppCommon.hintPrivilege() check. It walks marketTalkAdapter.data and takes each ticked row's
 * phone via AppCommon.getPhone. From these it builds both a list and a comma-joined string. With
 * no ticked row it shows a toast and stops; otherwise both forms go in a Bundle to
 * GroupHelperSourceActivity.
 */
package com.hd.qiyuanke.home.market

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.home.groupHelper.GroupHelperSourceActivity

/**
 * 群发
 */
class MarketTalkSingleClickListener9 internal constructor(private val singleClickView: View, private val time: Long, private val activity: MarketTalkActivity) : View.OnClickListener {


    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // A click is accepted only after more than time ms since the last accepted one, or always
        // for a Checkable view.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as TextView
            if (AppCommon.hintPrivilege()) {
                val phoneList: MutableList<String> = ArrayList()

                //选中号码，以逗号分隔
                val builder = StringBuffer()
                for (item in activity.marketTalkAdapter.data) {
                    if (item.isCheck) {
                        val phone = AppCommon.getPhone(item)
                        // The comma goes before every number but the first, so rows with phones p1
                        // and p2 give "p1,p2" with no leading or trailing comma.
                        if (builder.length > 0) {
                            builder.append(",")
                        }
                        builder.append(phone)


                        //保存选中的电话，直接传递给群发
                        phoneList.add(phone)
                    }
                }


                // Each ticked row adds exactly one entry, so an empty list means no row was
                // ticked.
                if (phoneList.size == 0) {
                    ToastUtils.showShort("请先选择数据")
                    return
                }
                val bundle = Bundle()
                // "Mass" carries the list as JSON, such as ["p1","p2"], while "builder" carries
                // the same numbers as "p1,p2".
                bundle.putString("Mass", GsonUtils.toJson(phoneList))
                bundle.putString("builder", builder.toString())

                activity.startActivity(GroupHelperSourceActivity::class.java, bundle)
            }
        }
    }


}
