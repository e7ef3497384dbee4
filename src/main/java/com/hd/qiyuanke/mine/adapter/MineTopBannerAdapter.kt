/*
 * Supplies a banner carousel with one image page per MineBean.Bottom entry. The banner library
 * calls onCreateHolder to inflate the item_home_top_banner layout into an ImageHolder. It then
 * calls onBindView, which loads that entry's images field into the holder's ImageView through
 * GlideUtil. Each load uses the Context kept from the constructor.
 */
package com.hd.qiyuanke.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class MineTopBannerAdapter :
    BannerAdapter<MineBean.Bottom, MineTopBannerAdapter.ImageHolder> {
    /**
     * Context passed to GlideUtil on every bind. It is set once in the constructor.
     */
    var mContent: Context

    constructor(mContent: Context, imageUrls: MutableList<MineBean.Bottom>) : super(
        imageUrls
    ) {
        this.mContent = mContent
    }


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = BannerUtils.getView(parent, R.layout.item_home_top_banner)
        return ImageHolder(view)
    }

    override fun onBindView(holder: ImageHolder, data: MineBean.Bottom, position: Int, size: Int) {
        //图片加载自己实现
        GlideUtil.load(mContent, data.images, holder.imageView)
    }

    //自定义的ViewHolder，持有轮播图item的view
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The ImageView is looked up once when the holder is created, so each bind reuses it
         * instead of searching the view again.
         */
        var imageView: ImageView = view.findViewById<ImageView>(R.id.itemHomeTopBannerIv)
    }
}
