/*
 * Applies a popup contact-type choice: shows the chosen text, maps positions 0, 1 and 2 to the
 * contact filter "all", "telphone" and "mobile", then reloads.
 */
package com.hd.qiyuanke.home.market

import android.widget.TextView
import com.hd.qiyuanke.R
import com.lxj.xpopup.interfaces.OnSelectListener

class MarketTalkActivityContactSelectListener(private val activity: MarketTalkActivity):OnSelectListener {
    override fun onSelect(position: Int, text: String) {
        activity.findViewById<TextView>(R.id.marketContactTv).text=text
        // Any other position leaves contact unchanged but still reloads.
        when(position){
            0->{
                activity.contact="all"
            }
            1->{
                activity.contact="telphone"

            }
            2->{
                activity.contact="mobile"
            }
        }
        activity.refreshLoad()
    }
}
