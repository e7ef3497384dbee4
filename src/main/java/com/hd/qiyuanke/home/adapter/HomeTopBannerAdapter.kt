/*
 * Feeds advert images to a banner from the youth banner library. onCreateHolder inflates
 * item_home_top_banner for each page and wraps it in an ImageHolder, and onBindView loads the
 * advert's images URL into that holder's ImageView using the context passed to the constructor.
 */
package com.hd.qiyuanke.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class HomeTopBannerAdapter(
    var mContent: Context,
    imageUrls: MutableList<HomeIndexBean.Advert>
) : BannerAdapter<HomeIndexBean.Advert, HomeTopBannerAdapter.ImageHolder>(imageUrls) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = BannerUtils.getView(parent, R.layout.item_home_top_banner)
        return ImageHolder(view)
    }

    override fun onBindView(holder: ImageHolder, data: HomeIndexBean.Advert, position: Int, size: Int) {
        GlideUtil.load(mContent, data.images, holder.imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created, so each later bind reuses it.
         */
        var imageView: ImageView = view.findViewById(R.id.itemHomeTopBannerIv)
    }
}
