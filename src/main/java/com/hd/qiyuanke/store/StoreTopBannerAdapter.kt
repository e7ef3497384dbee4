/*
 * Binds a list of mall banners to a carousel, one image per page. The banner library calls
 * onCreateHolder to inflate each page, then onBindView to load that banner's images value into the
 * page's ImageView through GlideUtil, using the context given to the constructor.
 */
package com.hd.qiyuanke.store

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class StoreTopBannerAdapter(var mContent: Context,
                            imageUrls: List<MallIndexBean.Banner>
) : BannerAdapter<MallIndexBean.Banner, StoreTopBannerAdapter.ImageHolder>(imageUrls) {

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding only swaps the image.
         */
        var imageView: ImageView = view.findViewById(R.id.itemStoreTopBannerIv)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = BannerUtils.getView(parent, R.layout.item_store_top_banner)
        return ImageHolder(view)
    }

    override fun onBindView(holder: ImageHolder, data: MallIndexBean.Banner, position: Int, size: Int) {
        // Only images is used; position and size are ignored.
        GlideUtil.load(mContent, data.images, holder.imageView)
    }

}
