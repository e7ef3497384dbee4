/*
 * Nests a register and a vip text-and-value pair under one title; every level has defaults, so the
 * whole tree can be built with no arguments.
 */
package com.gartetix.lib_base.bean

data class InvitedRecordTopBean(
    val title: Title = Title()
) {
    data class Title(
        val register: Register = Register(),
        val vip: Vip = Vip()
    ) {
        data class Register(
            val text: String = "",
            val value: Int = 0
        )

        data class Vip(
            val text: String = "",
            val value: Int = 0
        )
    }
}
