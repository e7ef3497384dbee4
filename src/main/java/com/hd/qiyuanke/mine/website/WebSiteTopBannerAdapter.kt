/*
 * Feeds a banner view from a list of image URLs, creating each page from the item_home_top_banner
 * layout. Each bound page hands its URL to GlideUtil, which loads it into that page's ImageView.
 * The page's position and the total size are not used.
 */
package com.hd.qiyuanke.mine.website

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class WebSiteTopBannerAdapter(var mContent: Context, imageUrls: List<String>) :
    BannerAdapter<String, WebSiteTopBannerAdapter.ImageHolder>(imageUrls) {


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
       return ImageHolder(BannerUtils.getView(parent, R.layout.item_home_top_banner))
    }

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        GlideUtil.load(mContent,data,holder.imageView)
    }

    class ImageHolder(view:View):RecyclerView.ViewHolder(view){
       var imageView: ImageView = view.findViewById(R.id.itemHomeTopBannerIv)
    }

}
