/*
 * Models a store order list: each Data entry holds its goods lines, totals, status, time and a
 * nested ExtmInfo block of location, address, mobile and consignee, beside a has flag. Money
 * values stay strings, while ids and counts are ints.
 */
package com.gartetix.lib_base.bean

data class MallStoreOrderBean(val data: List<Data> = ArrayList(),
                                val has: Boolean = false) {

    /**
     * Only mobile and remark lack defaults, so every Data construction must pass them; the other
     * fields fall back to zero, empty or a blank ExtmInfo.
     */
    data class Data(val goods: List<Good> = ArrayList(),
                    val goods_amount: String = "",
                    val goods_quantity: Int = 0,
                    val order_id: Int = 0,
                    val order_sn: String = "",
                    val status: Int = 0,
                    val add_time: Long = 0L,
                    val extm_info: ExtmInfo = ExtmInfo(),
                    val mobile: String,
                    val remark: String) {

        data class Good(val goods_amount: String = "",
                        val goods_id: Int = 0,
                        val goods_images: String = "",
                        val goods_name: String = "",
                        val price: String = "",
                        val quantity: Int = 0)

        data class ExtmInfo(val location_text: String = "",
                            val address: String = "",
                            val mobile: String = "",
                            val consignee: String = "")

    }
}
