package com.hd.qiyuanke.mine.website.customMedia

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The media engine WebsiteDetailsActivity hands to its Jiaozi player. It plays through Android's
 * MediaPlayer, as the player library's own JZMediaSystem does; Jzvd builds it by reflection from
 * this (Jzvd) constructor.
 */
class JZMediaIjk(jzvd: Jzvd) : JZMediaSystem(jzvd)
