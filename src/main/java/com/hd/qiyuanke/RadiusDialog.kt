/*
 * Part-shadow popup that lists ten radius labels in a three-column grid. A tap wraps the label and
 * its index in a RadiusBean for the callback, then dismisses the popup.
 */
package com.hd.qiyuanke

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.home.adapter.RadiusAdapter
import com.lxj.xpopup.impl.PartShadowPopupView

/***
 * 带阴影的局部弹窗，选择半径后通过回调返回所选项及其位置.
 */
class RadiusDialog(context: Context, private val callBackListener: CallBackListener) : PartShadowPopupView(context) {
    private val radiusAdapter = RadiusAdapter()

    /**
     * Index i holds (i+1)km, so tapping position 2 sends RadiusBean("3km", 2).
     */
    private var mRadiusData = arrayOf(
        "1km",
        "2km",
        "3km",
        "4km",
        "5km",
        "6km",
        "7km",
        "8km",
        "9km",
        "10km",
    )

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.radiusRecycler).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.radiusRecycler).adapter = radiusAdapter
        radiusAdapter.setList(mRadiusData.toMutableList())
        // The label is read back from the adapter's data, so it matches mRadiusData only while the
        // list set above is left unchanged.
        radiusAdapter.setOnItemClickListener { adapter, view, position ->
            callBackListener.onListener(RadiusBean(radiusAdapter.data[position],position))
            dismiss()
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.z_dailog_radius
    }
}
