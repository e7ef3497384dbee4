/*
 * Holds two lists of Enterprise entries, enterprise and normal, each empty by default.
 */
package com.gartetix.lib_base.bean

data class VipDataBean(
    val enterprise: List<Enterprise> = listOf(),
    val normal: List<Enterprise> = listOf()
) {
    /**
     * check has no default, so every construction must supply it; discount_list and check are var
     * and can change afterwards.
     */
    data class Enterprise(
        val desc: String = "",
        val icon: String = "",
        val id: Int = 0,
        val money: String = "",
        val name: String = "",
        val type: String = "",
        val content:String = "",
        var discount_list: List<DiscountListBean> = listOf(),
        var check: Boolean
    )
}
