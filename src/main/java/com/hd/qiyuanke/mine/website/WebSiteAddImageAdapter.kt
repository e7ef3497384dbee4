/*
 * Shows a grid of image URLs followed by one add tile, capped at max cells in total. Image tiles
 * have a delete button, and the add tile raises add. Both report the tapped cell position through
 * CallbackListener. setImageList swaps in the caller's list and redraws every cell.
 */
package com.hd.qiyuanke.mine.website

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class WebSiteAddImageAdapter(private val context: Context, private val max: Int) :
    RecyclerView.Adapter<WebSiteAddImageAdapter.SelectHolder>() {

    var mediaDtoList: MutableList<String> = arrayListOf()

    //设置图片列表并刷新
     fun setImageList(mList: MutableList<String>) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes show up
        // after the next notify.
        mediaDtoList = mList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebSiteAddImageAdapter.SelectHolder {
        return SelectHolder(LayoutInflater.from(context).inflate(R.layout.item_website_add_image, parent, false))
    }

    override fun onBindViewHolder(holder: WebSiteAddImageAdapter.SelectHolder, position: Int) {
        // Any position at or past the image count but below max is the add tile, which shows the
        // add icon with no delete button.
        if (position >= mediaDtoList.size && position <= max - 1) {
            holder.gallery.visibility = View.VISIBLE
            holder.gallery.setImageResource(R.drawable.my_icon_45)
            holder.delete.visibility = View.GONE
        } else {
            GlideUtil.load(context, mediaDtoList[position], holder.gallery)
            holder.delete.visibility = View.VISIBLE
        }

        holder.delete.setOnClickListener {
            // position is captured at bind time, so it is valid only until the list changes and
            // the cell is bound again.
            listener?.delete(position)
        }

        holder.gallery.setOnClickListener {
            if (position >= mediaDtoList.size && position <= max - 1){
                listener?.add(position)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, with max 9: an empty list gives 1 (only the add tile), 3 images give 4 (the
        // add tile at position 3), and 9 or more images give 9 with no add tile.
        return if (mediaDtoList.isNullOrEmpty())  1 else if (mediaDtoList.size < max) mediaDtoList.size + 1 else max
    }

    class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gallery: ImageView = itemView.findViewById(R.id.addImageIv)
        val delete: ImageView = itemView.findViewById(R.id.addImageClose)
    }

    private var listener:CallbackListener? = null

    fun setListener(listener: CallbackListener?) {
        this.listener = listener
    }

    interface CallbackListener{
        fun add(position:Int)
        fun delete(position:Int)
    }

}
