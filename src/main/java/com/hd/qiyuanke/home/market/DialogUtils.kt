package com.hd.qiyuanke.home.market

import android.content.Context
import androidx.core.content.ContextCompat
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AreaBean
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup

/** Area picker with three lists: province, city and county. */
const val TYPE_AUTO_ADDRESS = 3

/**
 * The choosers of the keyword-leads screen.
 */
object DialogUtils {

    /** Contact filters sent to the search, in the order of the screen's contact labels. */
    private val contactValues = arrayOf("all", "telphone", "mobile")

    /**
     * Picks an area from the bundled area lists, down to [levels] lists (2: province and city,
     * [TYPE_AUTO_ADDRESS]: also the county). With [wholeEntries] the lists start with the
     * "全省" and "全区县" entries. The listener gets the deepest picked area's id, the joined name,
     * then the province, city and county names ("" for a level not shown).
     */
    fun area(
        context: Context,
        wholeEntries: Boolean,
        levels: Int,
        listener: (areaId: String, name: String, province: String, city: String, county: String) -> Unit
    ) {
        val provinces = if (wholeEntries) Common.getProvinceList() else Common.getProvinceListAddress()
        if (provinces.isEmpty()) return
        val cities = provinces.map { it.cities.orEmpty().ifEmpty { listOf(AreaBean.CitiesBean()) } }
        val counties = cities.map { list -> list.map { it.counties.orEmpty().ifEmpty { listOf(AreaBean.CitiesBean.CountiesBean()) } } }
        val picker = OptionsPickerBuilder(context) { o1, o2, o3, _, _ ->
            val province = provinces[o1]
            val city = cities[o1][o2]
            val county = if (levels >= TYPE_AUTO_ADDRESS) counties[o1][o2][o3] else null
            val areaId = county?.areaId?.ifEmpty { null } ?: city.areaId.ifEmpty { province.areaId }
            listener(
                areaId, province.areaName + city.areaName + (county?.areaName ?: ""),
                province.areaName, city.areaName, county?.areaName ?: ""
            )
        }
            .setTitleColor(ContextCompat.getColor(context, R.color.color_33))
            .setSubmitColor(ContextCompat.getColor(context, R.color.color_themes))
            .setCancelColor(ContextCompat.getColor(context, R.color.color_66))
            .build<Any>()
        if (levels >= TYPE_AUTO_ADDRESS) picker.setPicker(provinces, cities, counties) else picker.setPicker(provinces, cities)
        picker.show()
    }

    /**
     * Picks the contact filter among [labels] (the filter now in use, [current], titles the list).
     * The listener gets "label|filter", e.g. "全部|all". The caller's export columns,
     * [exportFields], stay as they are.
     */
    fun selectContact(
        context: Context,
        exportFields: Array<String>,
        labels: Array<String>,
        current: String,
        dismissOnTouchOutside: Boolean,
        listener: (String) -> Unit
    ) {
        val title = labels.getOrNull(contactValues.indexOf(current)) ?: labels.first()
        XPopup.Builder(context)
            .dismissOnTouchOutside(dismissOnTouchOutside)
            .isDestroyOnDismiss(true)
            .asCenterList(title, labels) { position, text -> listener("$text|${contactValues[position]}") }
            .show()
    }
}
