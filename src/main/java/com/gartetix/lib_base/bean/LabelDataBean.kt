/*
 * Mutable label record; all four properties are var and reassignable.
 */
package com.gartetix.lib_base.bean

data class LabelDataBean(var content: String, var type: Int, var check: Boolean,var labelData:String = "")
