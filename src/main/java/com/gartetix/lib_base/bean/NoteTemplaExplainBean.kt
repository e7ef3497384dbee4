/*
 * Immutable pair of strings, both empty unless given.
 */
package com.gartetix.lib_base.bean

data class NoteTemplaExplainBean(val bottom: String = "",
                                 val desc: String = "")
