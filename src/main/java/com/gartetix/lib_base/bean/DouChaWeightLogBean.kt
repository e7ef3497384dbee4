/*
 * Holds a list of nested records plus a boolean flag as immutable value objects. Neither class has
 * behaviour beyond what Kotlin data classes generate from their constructor properties: equality,
 * hashing, copy and toString.
 */
package com.gartetix.lib_base.bean

/**
 * data defaults to a new empty ArrayList, so callers may leave it out, while has has no default
 * and must always be passed.
 */
data class DouChaWeightLogBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean
) {
    /**
     * Every property is a non-null val with no default, so building a Data in Kotlin needs all of
     * them. Counts and identifiers such as weight and id are Int, while the rest, including rates
     * and times, are kept as String.
     */
    data class Data(
        val account_level: Int,
        val addtime: String,
        val age: String,
        val age_level: String,
        val avatar_url: String,
        val aweme_count: Int,
        val aweme_level: String,
        val digg_count: Int,
        val digg_rate: String,
        val enterprise_verify_reason: String,
        val enterprise_verify_reason_level: String,
        val fans_age: String,
        val fans_age_rate: String,
        val fans_city: String,
        val fans_city_rate: String,
        val fans_mobile: String,
        val fans_mobile_rate: String,
        val fans_sex: String,
        val fans_sex_rate: String,
        val fans_time: String,
        val follower_count: Int,
        val follower_level: String,
        val following_count: Int,
        val following_level: String,
        val host_id: Int,
        val id: Int,
        val ip_addr: String,
        val ip_location: String,
        val jiexi_url: String,
        val label: String,
        val link: String,
        val nickname: String,
        val price: String,
        val school_name: String,
        val sec_uid: String,
        val sex: String,
        val signature: String,
        val signature_level: String,
        val status: Int,
        val store_id: Int,
        val uid: String,
        val update_time: String,
        val uptime: String,
        val user_id: String,
        val weight: Int,
        val weight_id: Int,
        val weight_level: String
    )
}
