/*
 * Renders the editable sections of a company website form as one list, with each OtherInfoBean's
 * item type choosing the layout and the binding branch. The image sections (types 0, 4, 5 and 6)
 * each build a nested WebSiteAddImageAdapter grid and pass its add and delete taps up to the
 * single OtherInfoCallbackListener. The video section also forwards its taps to that listener. The
 * history section keeps its rows in a nested HistoryAdapter and writes the list back into the bean
 * after every change. The culture section copies each EditText edit into the bean, so a caller can
 * read the edited values from the data list afterwards.
 */
package com.hd.qiyuanke.mine.website

import android.text.Editable
import android.text.TextWatcher
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CorporateHistoryBean
import com.gartetix.lib_base.bean.OtherInfoBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R

/**
 * Types 4, 5 and 6 share the image layout with type 0, and their branches in convert set the title
 * texts that tell them apart.
 */
class OtherInfoAdapter(data: MutableList<OtherInfoBean> = arrayListOf()) :
    BaseMultiItemQuickAdapter<OtherInfoBean, BaseViewHolder>(data) {
//    0：公司形象
//    1：宣传视频
//    2：公司历程
//    3：企业文化
//    4：员工风采
//    5：资质证书
//    6：合作商家

    init {
        addItemType(0,R.layout.item_website_corporate_image)
        addItemType(1,R.layout.item_website_corporate_video)
        addItemType(2,R.layout.item_website_corporate_history)
        addItemType(3,R.layout.item_website_corporate_culture)
        addItemType(4,R.layout.item_website_corporate_image)
        addItemType(5,R.layout.item_website_corporate_image)
        addItemType(6,R.layout.item_website_corporate_image)
    }

    /**
     * Stays null until setListener is called, and until then every forwarded tap is dropped. Each
     * callback reads this field when the tap happens, not at bind time, so the listener can also
     * be set after binding.
     */
    private var listener:OtherInfoCallbackListener?=null

    /**
     * A fresh nested adapter and listener set is built on every bind, so nothing from a recycled
     * holder's earlier item stays attached. The culture EditText is the exception and handles its
     * watcher through the view tag.
     */
    override fun convert(holder: BaseViewHolder, item: OtherInfoBean) {
        when(holder.itemViewType){
            0->{
                val rv = holder.getView<RecyclerView>(R.id.corporateImageRv)
                (rv.itemAnimator!! as? SimpleItemAnimator)?.supportsChangeAnimations = false
                // Allows at most 9 images. With 5 columns the grid shows up to two rows, counting
                // the trailing add tile.
                val adapter = WebSiteAddImageAdapter(context,9)
                rv.layoutManager = GridLayoutManager(context,5)
                rv.adapter = adapter
                adapter.setImageList(item.corporateImages)
                adapter.setListener(object : WebSiteAddImageAdapter.CallbackListener {
                    override fun add(position: Int) {
                        // holder.layoutPosition is read when the tap happens, so the outer index
                        // stays correct even if rows moved after binding.
                        listener?.add(holder.layoutPosition,position,item.type)
                    }

                    override fun delete(position: Int) {
                        listener?.delete(holder.layoutPosition,position,item.type)
                    }
                })
            }
            1->{

                // With no video the close button is hidden and the placeholder add icon is shown.
                // Otherwise the corporateVideo string is given to GlideUtil to draw the preview.
                if (item.corporateVideo.isNullOrEmpty()){
                    holder.setGone(R.id.companyVideoClose,true)
                        .setImageResource(R.id.companyVideoIv,R.drawable.my_icon_45)

                }else{
                    holder.setGone(R.id.companyVideoClose,false)
                    GlideUtil.load(context,item.corporateVideo,holder.getView<ImageView>(R.id.companyVideoIv))
                }

                val videoIv = holder.getView<ImageView>(R.id.companyVideoIv)
                // 500ms 内的重复点击只响应一次
                videoIv.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // For example, taps at 1000 ms and 1300 ms are 300 ms apart, which is not over
                    // 500, so the second tap is ignored.
                    if (currentTimeMillis - videoIv.getLastClickTime() > 500L || videoIv is Checkable) {
                        videoIv.setLastClickTime(currentTimeMillis)
                        // Passes -1 as childPosition because this section has a single video and
                        // no nested list.
                        listener?.add(holder.layoutPosition,-1,item.type)
                    }
                }
            }
            2->{
                val rv = holder.getView<RecyclerView>(R.id.historyRv)
                val adapter = HistoryAdapter()
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = adapter
                adapter.setList(item.corporateHistory)
                // Only the time-select view in each history row is registered, and its taps are
                // forwarded with that row's index so the listener can open a picker for it.
                adapter.addChildClickViewIds(R.id.corporateSelectTimeTv)
                adapter.setOnItemChildClickListener { _, _, position ->
                    listener?.add(holder.layoutPosition,position,item.type)
                }

                adapter.setListener(object :HistoryAdapter.HistoryCallbackListener{
                    override fun add(position: Int) {
                        // Appends a blank history entry and then stores adapter.data back into the
                        // bean, so the saved list includes the new row.
                        adapter.addData(CorporateHistoryBean())
                        item.corporateHistory = adapter.data
                    }

                    override fun delete(position: Int) {
                        // Keeps at least one history row, so a delete on the last remaining row
                        // does nothing.
                        if (adapter.data.size>1){
                            adapter.removeAt(position)
                            item.corporateHistory = adapter.data
                        }

                    }

                    override fun upData(position: Int) {
                        // Called after a row's contents change, so the bean picks up those edits
                        // without any change to the row count.
                        item.corporateHistory = adapter.data
                    }
                })

            }
            3->{
                val rv = holder.getView<EditText>(R.id.corporateCultureEdit)
                (rv.tag as? TextWatcher)?.let {
                    rv.removeTextChangedListener(it)
                }
                rv.setText(item.corporateCulture)
                // Puts the cursor after the last character, or at 0 when the text is null or
                // empty.
                rv.setSelection(if (item.corporateCulture.isNullOrEmpty()) 0 else item.corporateCulture.length)
                val textWatch =object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    // Writes every edit straight into the bean, so the text survives scrolling and
                    // can be read from the data list.
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.toString().isNullOrEmpty()){
                            item.corporateCulture = ""
                        }else{
                            item.corporateCulture = editable.toString()
                        }

                    }

                }
                rv.addTextChangedListener(textWatch)
                // Stores this watcher so the next bind of this view can detach it.
                rv.tag = textWatch

            }
            4->{
                // Relabels the shared image layout. Types 5 and 6 do the same with their own
                // titles.
                holder.setText(R.id.corporateImageTv1,"员工风采")
                    .setText(R.id.corporateImageTv2,"员工风采图片")
                val rv = holder.getView<RecyclerView>(R.id.corporateImageRv)
                (rv.itemAnimator!! as? SimpleItemAnimator)?.supportsChangeAnimations = false
                val adapter = WebSiteAddImageAdapter(context,9)
                rv.layoutManager = GridLayoutManager(context,5)
                rv.adapter = adapter
                adapter.setImageList(item.employee)
                adapter.setListener(object : WebSiteAddImageAdapter.CallbackListener {
                    override fun add(position: Int) {
                        listener?.add(holder.layoutPosition,position,item.type)
                    }

                    override fun delete(position: Int) {
                        listener?.delete(holder.layoutPosition,position,item.type)
                    }
                })
            }
            5->{
                holder.setText(R.id.corporateImageTv1,"资质证书")
                    .setText(R.id.corporateImageTv2,"资质证书图片")
                val rv = holder.getView<RecyclerView>(R.id.corporateImageRv)
                (rv.itemAnimator!! as? SimpleItemAnimator)?.supportsChangeAnimations = false
                val adapter = WebSiteAddImageAdapter(context,9)
                rv.layoutManager = GridLayoutManager(context,5)
                rv.adapter = adapter
                adapter.setImageList(item.certificate)
                adapter.setListener(object : WebSiteAddImageAdapter.CallbackListener {
                    override fun add(position: Int) {
                        listener?.add(holder.layoutPosition,position,item.type)
                    }

                    override fun delete(position: Int) {
                        listener?.delete(holder.layoutPosition,position,item.type)
                    }
                })
            }
            6->{
                holder.setText(R.id.corporateImageTv1,"合作商家")
                    .setText(R.id.corporateImageTv2,"合作商家图片")
                val rv = holder.getView<RecyclerView>(R.id.corporateImageRv)
                (rv.itemAnimator!! as? SimpleItemAnimator)?.supportsChangeAnimations = false
                val adapter = WebSiteAddImageAdapter(context,9)
                rv.layoutManager = GridLayoutManager(context,5)
                rv.adapter = adapter
                adapter.setImageList(item.businessPartner)
                adapter.setListener(object : WebSiteAddImageAdapter.CallbackListener {
                    override fun add(position: Int) {
                        listener?.add(holder.layoutPosition,position,item.type)
                    }

                    override fun delete(position: Int) {
                        listener?.delete(holder.layoutPosition,position,item.type)
                    }
                })
            }
        }
    }

    fun setListener(listener: OtherInfoCallbackListener) {
        this.listener = listener
    }

    /**
     * position is the outer row index. childPosition is the index in the nested list, or -1 for
     * the video. type is the item's type, which tells the receiver which bean field to update.
     */
    interface OtherInfoCallbackListener{
        fun add(position:Int,childPosition: Int,type:Int)
        fun delete(position:Int,childPosition: Int,type:Int)

    }
}
