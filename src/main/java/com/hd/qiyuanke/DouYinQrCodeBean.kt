/*
 * Models a QR-code reply: a message plus Data holding the qrcode string, its index URL, a token
 * and error fields.
 */
package com.hd.qiyuanke

data class DouYinQrCodeBean(
    val data: Data,
    val message: String
) {
    data class Data(
        val captcha: String,
        val desc_url: String,
        val description: String,
        val error_code: Int,
        val is_frontier: Boolean,
        val qrcode: String,
        val qrcode_index_url: String,
        val token: String
    )
}
