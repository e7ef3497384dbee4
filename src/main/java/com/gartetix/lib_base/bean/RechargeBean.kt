/*
 * Record with no defaults; only check is var, so it can change after creation.
 */
package com.gartetix.lib_base.bean

data class RechargeBean(val apple_product_id:Int,
                        val desc:String,
                        val id:Int,
                        val price:String,
                        var check:Boolean)
