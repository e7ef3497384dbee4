/*
 * Wraps a payload of type T that may be null and extends BaseBean; out lets a HttpResult of a
 * subtype stand in for a HttpResult of its supertype.
 */
package com.gartetix.lib_base.bean

data class HttpResult<out T>(
    val retval: T?,
) : BaseBean()
