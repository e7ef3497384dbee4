/*
 * Shows a partial-shadow popup for picking five extra enterprise filters, with section titles in a
 * left list and each section's options in a right list. The caller's IntArray seeds one selected
 * index per section. When the user resets or confirms, the same array is written back and passed
 * to the callback, and then the popup dismisses. Tapping a left title scrolls the right list to
 * that section, and scrolling the right list highlights and scrolls to the matching left title, so
 * both lists rely on the five sections sharing one order.
 */
package com.hd.qiyuanke

import android.content.Context
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.home.adapter.FilterMoreLeftAdapter
import com.hd.qiyuanke.home.adapter.FilterMoreRightAdapter
import com.lihang.ShadowLayout
import com.lxj.xpopup.impl.PartShadowPopupView

/*
    筛选更多弹出框，继承于PartShadowPopupView
 */
class FilterMoreDialog(
    context: Context,
    private val intArray: IntArray,
    val callBackListener: CallBackListener
) : PartShadowPopupView(context) {

    /**
     * One slot per section, in left-list order; -1 is the value a reset writes. onCreate replaces
     * this array with the constructor array.
     */
    var selectorMoreList = intArrayOf(-1, -1, -1, -1, -1)

    var enterpriseTypeData = arrayOf("企业状态", "联系方式", "成立年限", "注册资本", "企业类型")

    var enterpriseTypeData1 =
        arrayOf("全部", "存续", "在营", "开业", "在业", "吊销", "注销", "停业", "撤销", "迁入", "迁出")

    var enterpriseTypeData2 = arrayOf("全部", "有联系方式")

    var enterpriseTypeData3 = arrayOf("不限", "1年内", "1-5年", "5年以上")

    var enterpriseTypeData4 = arrayOf("100万以下", "100-200万", "200-500万", "500-1000万", "1000万以上")

    var enterpriseTypeData5 = arrayOf(
        "全部",
        "有限责任公司",
        "股份有限公司",
        "集体所有制",
        "股份合作制",
        "国有企业",
        "个体工商户",
        "个人独资企业",
        "有限合伙",
        "普通合伙",
        "外商投资企业",
        "港澳台",
        "联营企业",
        "私营企业"
    )

    val filterMoreLeftAdapter = FilterMoreLeftAdapter()
    val filterMoreRightAdapter = FilterMoreRightAdapter()

    override fun onCreate() {
        super.onCreate()

        // This assigns the reference, not a copy, so filling or writing slots below also changes
        // the caller's array.
        selectorMoreList = intArray

        // 防重复点击：两次点击间隔需超过500毫秒
        val resetView = findViewById<ShadowLayout>(R.id.filterListReset)
        resetView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - resetView.getLastClickTime() > 500L || resetView is Checkable) {
                resetView.setLastClickTime(currentTimeMillis)
                // Reset sets all five sections back to -1 and reports at once, without touching
                // the right adapter's beans.
                selectorMoreList.fill(-1)
                callBackListener.onListener(selectorMoreList)
                dismiss()
            }
        }
        val confirmView = findViewById<ShadowLayout>(R.id.filterListConfirm)
        confirmView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - confirmView.getLastClickTime() > 500L || confirmView is Checkable) {
                confirmView.setLastClickTime(currentTimeMillis)

                // Copies each right bean's current index into the slot at the same position, so
                // bean i must be section i; with five beans, slots 0 to 4 are written.
                filterMoreRightAdapter.data.forEachIndexed { index, filterMoreRightBean ->
                    selectorMoreList[index] = filterMoreRightBean.index
                }
                callBackListener.onListener(selectorMoreList)

                dismiss()
            }
        }

        //创建一个线性布局管理器
        val layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.filterFirstRecycler).layoutManager =
            LinearLayoutManager(context)
        // The right list's manager is kept in a variable because the left click handler and the
        // scroll listener both need its positions.
        findViewById<RecyclerView>(R.id.filterSecondRecycler).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.filterFirstRecycler).adapter = filterMoreLeftAdapter
        findViewById<RecyclerView>(R.id.filterSecondRecycler).adapter = filterMoreRightAdapter

        filterMoreLeftAdapter.setList(enterpriseTypeData.toMutableList())

        // Builds the five sections in the same order as enterpriseTypeData, each preselected from
        // its slot; for example, slot 2 holding 1 preselects 1年内 under 成立年限.
        val arrayListOf = arrayListOf<FilterMoreRightBean>()
        arrayListOf.add(
            FilterMoreRightBean(
                "企业状态",
                enterpriseTypeData1.toMutableList(),
                selectorMoreList[0]
            )
        )
        arrayListOf.add(
            FilterMoreRightBean(
                "联系方式",
                enterpriseTypeData2.toMutableList(),
                selectorMoreList[1]
            )
        )
        arrayListOf.add(
            FilterMoreRightBean(
                "成立年限",
                enterpriseTypeData3.toMutableList(),
                selectorMoreList[2]
            )
        )
        arrayListOf.add(
            FilterMoreRightBean(
                "注册资本",
                enterpriseTypeData4.toMutableList(),
                selectorMoreList[3]
            )
        )
        arrayListOf.add(
            FilterMoreRightBean(
                "企业类型",
                enterpriseTypeData5.toMutableList(),
                selectorMoreList[4]
            )
        )

        filterMoreRightAdapter.setList(arrayListOf)

        // Example: tapping position 3 (注册资本) highlights it and brings right-list section 3 to the
        // top, since the offset is 0.
        filterMoreLeftAdapter.setOnItemClickListener { _, _, position ->
            //设置点中的状态
            filterMoreLeftAdapter.setSelIndex(position)
            //这里利用滑动到指定位置的功能
            layoutManager.scrollToPositionWithOffset(position, 0)
        }

        findViewById<RecyclerView>(R.id.filterSecondRecycler).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            /**
             * 右侧列表滑动时监听
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


                // Uses the right list's first visible item as the current section; the value is -1
                // when nothing is laid out, so the guard returns early.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                if (firstVisibleItemPosition == -1) {
                    return
                }
                //滑动右侧RecyclerView 根据第一个显示的条目改变也让左侧RecyclerView达到示例所示联动效果
                findViewById<RecyclerView>(R.id.filterFirstRecycler).smoothScrollToPosition(
                    firstVisibleItemPosition
                )
                filterMoreLeftAdapter.setSelIndex(firstVisibleItemPosition)
            }
        })
    }

    /**
     * This layout must contain the filterListReset, filterListConfirm, filterFirstRecycler and
     * filterSecondRecycler ids looked up in onCreate.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_filter_list_layout
    }


}
