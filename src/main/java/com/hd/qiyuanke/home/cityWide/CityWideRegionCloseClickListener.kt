/*
 * Closes the region picker on a tap that comes more than time milliseconds after the last accepted
 * one, or on any tap if the view is Checkable; with 500, a tap 300 ms later is ignored.
 */
package com.hd.qiyuanke.home.cityWide

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lihang.ShadowLayout

internal class CityWideRegionCloseClickListener(private val targetView: View, private val time: Long, val activity: CityWideRegionActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime: Long = System.currentTimeMillis()
        val lastClickTime: Long = targetView.getLastClickTime()
        if (currentTime - lastClickTime > time || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            (targetView as ShadowLayout).let {
                activity.finish()
            }
        }
    }
}
