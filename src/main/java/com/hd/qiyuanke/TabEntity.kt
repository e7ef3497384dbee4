/*
 * Exposes a title and one icon to the tab library: the selected icon is icon, and the unselected
 * icon is always 0.
 */
package com.hd.qiyuanke

import com.flyco.tablayout.listener.CustomTabEntity

data class TabEntity(val title: String, val icon: Int) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return icon
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }
}
