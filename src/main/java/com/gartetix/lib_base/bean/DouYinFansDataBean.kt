/*
 * Holds fan analytics as a required total fan count plus lists of item/value pairs for activity
 * days, age, device, gender, region and interest, and a list of per-flow fan contributions. Every
 * list field defaults to an empty mutable ArrayList, so callers can omit any of them and still
 * append later, while all_fans_num has no default and must be passed.
 */
package com.gartetix.lib_base.bean

data class DouYinFansDataBean(

    /**
     * 各活跃天数分布统计
     */
    val active_days_distributions: MutableList<ActiveDaysDistribution> = ArrayList(),

    /**
     * 各年龄分布
     */
    val age_distributions: MutableList<AgeDistribution> = ArrayList(),
    /**
     * 所有粉丝数
     */
    val all_fans_num: Int,

    /**
     * 设备分布
     */
    val device_distributions: MutableList<DeviceDistribution> = ArrayList(),

    /**
     * 粉丝流量贡献
     */
    val flow_contributions: MutableList<FlowContribution> = ArrayList(),

    /**
     * 性别分布
     */
    val gender_distributions: MutableList<GenderDistribution> = ArrayList(),
    /**
     * 地区分布
     */
    val geographical_distributions: MutableList<GeographicalDistribution> = ArrayList(),

    /**
     * 兴趣分布
     */
    val interest_distributions: MutableList<InterestDistribution> = ArrayList()
) {
    /**
     * Unlike the sibling distribution classes, item here is a var, so its label can be rewritten
     * after construction while value stays fixed.
     */
    data class ActiveDaysDistribution(
        var item: String,
        val value: Int
    )

    data class AgeDistribution(
        val item: String,
        val value: Int
    )

    data class DeviceDistribution(
        val item: String,
        val value: Int
    )

    /**
     * Pairs fans_sum with all_sum for one flow label; no ratio between them is stored or computed
     * here.
     */
    data class FlowContribution(
        val all_sum: Int,
        val fans_sum: Int,
        val flow: String
    )

    data class GenderDistribution(
        val item: String,
        val value: Int
    )

    data class GeographicalDistribution(
        val item: String,
        val value: Int
    )

    data class InterestDistribution(
        val item: String,
        val value: Int
    )
}
