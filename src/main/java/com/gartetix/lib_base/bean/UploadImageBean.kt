/*
 * Holds one uploaded file's details, and all seven fields are required.
 */
package com.gartetix.lib_base.bean

data class UploadImageBean(
    val file_key: String,
    val file_name: String,
    val file_path: String,
    val file_size: Int,
    val file_type: String,
    val old_name: String,
    val source_path: String
)
