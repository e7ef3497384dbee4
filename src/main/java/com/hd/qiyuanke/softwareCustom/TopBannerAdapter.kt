/*
 * Shows each banner entry as a full image in a carousel. Every page inflates
 * item_store_top_banner, and onBindView loads the entry's images value into that page's ImageView
 * through GlideUtil with the context given at construction.
 */
package com.hd.qiyuanke.softwareCustom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.bean.ExampleIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class TopBannerAdapter(
    var mContent: Context,
    imageUrls: List<ExampleIndexBean.Banner>
) :
    BannerAdapter<ExampleIndexBean.Banner, TopBannerAdapter.ImageHolder>(imageUrls) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view: View = BannerUtils.getView(parent, R.layout.item_store_top_banner)
        return ImageHolder(view)
    }

    override fun onBindView(
        holder: ImageHolder,
        data: ExampleIndexBean.Banner,
        position: Int,
        size: Int
    ) {
        GlideUtil.load(mContent, data.images, holder.imageView)
    }


    /**
     * Looks up the ImageView once when the holder is created, so binding does not search the view
     * again.
     */
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            imageView = view.findViewById(R.id.itemStoreTopBannerIv)
        }
    }
}
