/*
 * Groups statistics into six lists, one per metric, where each entry pairs a date string with that
 * date's counts.
 */
package com.gartetix.lib_base.bean

/**
 * Every list defaults to an empty ArrayList, so a missing list reads as empty rather than null.
 */
data class DouYinUserDataBean(
    val comment: List<Comment> = ArrayList(),
    val fans: List<Fan> = ArrayList(),
    val like: List<Like> = ArrayList(),
    val profile: List<Profile> = ArrayList(),
    val share: List<Share> = ArrayList(),
    val user: List<User> = ArrayList()
) {
    data class Comment(
        val date: String,
        val new_comment: Int
    )

    /**
     * Fan entries carry both the day's new fans and a running total.
     */
    data class Fan(
        val date: String,
        val new_fans: Int,
        val total_fans: Int
    )

    data class Like(
        val date: String,
        val new_like: Int
    )

    data class Profile(
        val date: String,
        val profile_uv: Int
    )

    data class Share(
        val date: String,
        val new_share: Int
    )

    /**
     * User entries mix per-date new counts with the running total_issue.
     */
    data class User(
        val date: String,
        val new_issue: Int,
        val new_play: Int,
        val total_issue: Int
    )
}
