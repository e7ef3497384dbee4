/*
 * Pairs a phone and its encode_phone form with an add time and a nested User profile.
 */
package com.gartetix.lib_base.bean

data class DouChaLanVBean(
    val add_time: Long,
    val encode_phone: String,
    val phone: String,
    val user: User
) {
    /**
     * Counts such as aweme_count and follower_count are Int, while age and the uid, user_id and
     * sec_uid identifiers are kept as String.
     */
    data class User(
        val age: String,
        val avatar_url: String,
        val aweme_count: Int,
        val digg_count: Int,
        val enterprise_verify_reason: String,
        val follower_count: Int,
        val following_count: Int,
        val ip_location: String,
        val nickname: String,
        val school_name: String,
        val sec_uid: String,
        val signature: String,
        val uid: String,
        val user_id: String,
        val lanv_id: Int
    )
}
