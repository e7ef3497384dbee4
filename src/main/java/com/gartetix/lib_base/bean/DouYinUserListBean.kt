/*
 * Holds a page of account entries plus a has flag; both classes implement Serializable.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class DouYinUserListBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean
) : Serializable {
    /**
     * userCheck is the only var here, so it can change after construction.
     */
    data class Data(
        val access_token: String,
        val auth_id: Int,
        val avatar: String,
        val is_expires: Int,
        val nickname: String,
        var userCheck: Boolean
    ) : Serializable
}
