/*
 * Feeds invite poster images to a banner and overlays a QR code on each page. Each poster is
 * loaded through GlideUtil. Once the image is ready, a QR code for the adapter's qrCode text is
 * generated. Its size and position come from the item's width and position fields, scaled against
 * the poster view's layout size, and setViewMargin places the QR view by its top and left margins.
 */
package com.hd.qiyuanke.mine.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gartetix.lib_base.bean.InvitePicturBean.Image
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import com.yanzhenjie.zbar.utils.QRUtils

/**
 * 邀请
 */
class InviteAdapter(var mContent: Context, var qrCode: String = "",imageUrls: MutableList<Image>) :
    BannerAdapter<Image, InviteAdapter.ImageHolder>(imageUrls) {

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.iv_img)
        var qrCode: ImageView = view.findViewById(R.id.iv_qr_code)
        var iv_imgLayout: RelativeLayout = view.findViewById(R.id.iv_imgLayout)

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = BannerUtils.getView(parent, R.layout.item_invite_cover)
        return ImageHolder(view)
    }

    override fun onBindView(holder: ImageHolder, data: Image, position: Int, size: Int) {
        GlideUtil.load(
            mContent,
            data.images,
            holder.imageView,
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // These are layout parameter values, not the measured size, so the QR size and
                    // offsets scale from whatever the layout declares.
                    val imgWidth = holder.imageView.layoutParams.width
                    val imgHeight = holder.imageView.layoutParams.height
                    // width and position are percentages of the image size
                    val qrWidth = imgWidth * data.width.toDouble() / 100
                    holder.qrCode.setImageBitmap(
                        QRUtils.createImage(
                            qrCode, qrWidth.toInt(), qrWidth.toInt(), BitmapFactory.decodeResource(mContent.resources,R.drawable.logo)
                        )
                    )
                    // With a 600 by 900 image, a position of "10,70" gives margins of 60 and 630.
                    // Any other number of parts leaves the QR view where it is, and a part that is
                    // not a number makes toFloat throw.
                    val listPosition = data.position.split(",").toTypedArray()
                    if (listPosition.size==2){
                        setViewMargin(holder.qrCode,imgWidth*listPosition[0].toFloat()/100,imgHeight*listPosition[1].toFloat()/100)
                    }
                    // Returning false lets Glide still put the loaded drawable into the image
                    // view.
                    return false
                }
            }
        )
        // Runs before the image load finishes, so the item keeps the layout of the page it was
        // last bound to.
        data.iv_imgLayout = holder.iv_imgLayout
    }

    /**
     * 设置控件的margin
     */
    fun setViewMargin(iv: ImageView, leftFloat: Float, topFloat: Float) {
        // These new params replace the view's old ones, so any layout rules from the XML are
        // dropped and only the margins remain; toInt truncates fractions.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val left = leftFloat.toInt()
        val top = topFloat.toInt()
        lp.setMargins(left, top, 0, 0)
        iv.layoutParams = lp
    }
}
