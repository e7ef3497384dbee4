/*
 * Models an access-token reply whose code, done flag and message wrap a Retval.
 */
package com.hd.qiyuanke

data class DouYinAccessTokenBean(
    val code: Int,
    val done: Boolean,
    val msg: String,
    val retval: Retval
) {
    /**
     * Carries the access and refresh tokens with their expiry counts, plus open_id, scope and
     * error fields.
     */
    data class Retval(
        val access_token: String,
        val captcha: String,
        val desc_url: String,
        val description: String,
        val error_code: Int,
        val expires_in: Int,
        val log_id: String,
        val open_id: String,
        val refresh_expires_in: Int,
        val refresh_token: String,
        val scope: String
    )
}
