/*
 * Second step of a form that builds a company's micro-site. It takes the field map passed in as
 * JSON, collects a profile, a logo and up to six carousel images plus the main business, and
 * validates them. It uploads the images one after another, each upload's callback starting the
 * next, then passes the filled map on to WebsiteOtherInfoActivity. The "website" string event
 * closes this screen.
 */
package com.hd.qiyuanke.mine.website

import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.photoAlbumSelector.PhotoSelectUtils
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.android.synthetic.main.activity_website_business.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *description:微官网
 */
class WebsiteBusinessActivity : BaseActivity(), WebSiteAddImageAdapter.CallbackListener {

    /**
     * Replaced whole by the map decoded in initData; submitData adds its keys on top, so fields
     * from the earlier step are carried forward.
     */
    private var params = HashMap<String, Any?>()

    /**
     * Server path of the uploaded logo; empty means no logo, which blocks submitData.
     */
    private var logoServicePath = ""
    var addImageAdapter: WebSiteAddImageAdapter? = null
    /**
     * Local file paths of the chosen carousel images, in the same order as localMediaList; this is
     * what the adapter shows and what gets uploaded.
     */
    var mediaDtoList: MutableList<String> = ArrayList()
    /**
     * Server paths returned by each upload, appended in upload order.
     */
    var serverPathList: MutableList<String> = ArrayList()
    var localMediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * Index of the next image to upload; reset to 0 by submitData and advanced by upPic.
     */
    private var picNum = 0
    override fun getLayoutId(): Int = R.layout.activity_website_business


    override fun keyboardEnable(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("创建微官网")
        // The 6 here and in add caps the carousel at six images.
        addImageAdapter = mContext?.let { WebSiteAddImageAdapter(it, 6) }
        corporateImageRecycler.layoutManager = GridLayoutManager(this, 3)
        corporateImageRecycler.adapter = addImageAdapter
        addImageAdapter?.setImageList(mediaDtoList)
        addImageAdapter?.setListener(this)
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // Runs only when a bundle is present; otherwise params stays an empty map.
            params = GsonUtils.fromJson<HashMap<String, Any?>>(it.getString("params"), HashMap::class.java)
        }
    }

    override fun add(position: Int) {
        // localMediaList is passed as the current selection. The result is either one new item,
        // which is appended, or the whole selection, which replaces the list. mediaDtoList is then
        // rebuilt from all of it.
        AppCommon.albumOrPhotosMultiple(this, 6, localMediaList) { result ->
            mediaDtoList.clear()
            if (result is LocalMedia) {
                localMediaList.add(result)
            } else {
                localMediaList = result as MutableList<LocalMedia>
            }
            for (data: LocalMedia in localMediaList) {
                mediaDtoList.add(
                    PhotoSelectUtils.getPath(data).absolutePath
                )
            }
            addImageAdapter?.setImageList(mediaDtoList)

        }
    }

    override fun delete(position: Int) {
        try {
            // serverPathList is filled only during a submit, so it can be shorter than position;
            // the catch below absorbs the failed removal.
            mediaDtoList.removeAt(position)
            addImageAdapter?.setImageList(mediaDtoList)
            localMediaList.removeAt(position)
            serverPathList.removeAt(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 500ms 内的重复点击被忽略
    override fun addListener() {
        companyLogoIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The check also passes whenever the view is Checkable, so such views are never
            // throttled.
            if (currentTimeMillis - companyLogoIv.getLastClickTime() > 500L || companyLogoIv is Checkable) {
                companyLogoIv.setLastClickTime(currentTimeMillis)
                recheckPermissions()
            }
        }
        companyLogoClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - companyLogoClose.getLastClickTime() > 500L || companyLogoClose is Checkable) {
                companyLogoClose.setLastClickTime(currentTimeMillis)
                // Clearing logoServicePath along with the placeholder image means the next submit
                // asks for a logo again.
                companyLogoIv.setImageResource(R.drawable.my_icon_45)
                logoServicePath = ""
                companyLogoClose.visibility = View.GONE
            }
        }
        nextStep3.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - nextStep3.getLastClickTime() > 500L || nextStep3 is Checkable) {
                nextStep3.setLastClickTime(currentTimeMillis)
                submitData()
            }
        }
        lastStep3.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastStep3.getLastClickTime() > 500L || lastStep3 is Checkable) {
                lastStep3.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
    }

    private fun submitData() {
        val companyProfile = companyAbstractEdit.text.toString()
        // Checks run in this order and stop at the first missing field, showing only that one
        // toast.
        if (companyProfile.isNullOrEmpty()) {
            ToastUtils.showShort("请输入公司简介")
            return
        }
        if (logoServicePath.isNullOrEmpty()) {
            ToastUtils.showShort("请选择公司Logo")
            return
        }
        if (mediaDtoList.isEmpty()) {
            ToastUtils.showShort("请上传轮播图")
            return
        }
        val mainBusiness = companyBusinessEdit.text.toString()
        if (mainBusiness.isNullOrEmpty()) {
            ToastUtils.showShort("请输入主营业务")
            return
        }
        params["company_profile"] = companyProfile
        params["company_logo"] = logoServicePath
        params["main_business"] = mainBusiness
        // A resubmit starts uploading from the first image again, discarding paths from any
        // earlier attempt.
        serverPathList.clear()
        picNum = 0
        showLoadingBaseDialog("正在上传...")
        upPic(mediaDtoList[picNum], mediaDtoList.size)
    }

    override fun recheckPermissions() {
        // Only an UploadImageBean result is handled. Its source_path is kept for submission and
        // its file_path is displayed.
        AppCommon.albumOrPhotosSingle(this, "logo") {
            when (it) {
                is UploadImageBean -> {
                    logoServicePath = it.source_path
                    GlideUtil.load(
                            mContext, it.file_path,
                            companyLogoIv
                    )
                    companyLogoClose.visibility = View.VISIBLE

                }
            }

        }
    }

    /**
     * For two images, submitData calls this with picNum 0 and the first image is uploaded, then
     * picNum becomes 1. That upload's callback sees 1 < 2 and uploads the second image, and picNum
     * becomes 2. The next callback sees 2 >= 2 and moves on to the next step.
     */
    private fun upPic(picUrl: String, picSize: Int) {
        if (picNum < picSize) {
            uploader(File(picUrl), "website")
        } else {
            // The image list is stored as a JSON string inside params, so it ends up as a string
            // value when params itself is serialized.
            params["company_images"] = GsonUtils.toJson(serverPathList)
            postNextStep()
        }
        // Advanced after the upload is started, so a callback that runs after this method returns
        // reads picNum as the index of the next image.
        picNum++
    }

    /*
     *上传图片回调
     *  */
    fun getUploaderImageSuccess( data: UploadImageBean) {
        // The path is appended before the count check, so the last upload's path is included in
        // company_images.
        serverPathList.add(data.source_path)
        if (picNum >= mediaDtoList.size){
            params["company_images"] = GsonUtils.toJson(serverPathList)
            postNextStep()
        }else{
            upPic(mediaDtoList[picNum], mediaDtoList.size)
        }


    }

    private fun postNextStep() {
        dismissLoadingDialog()
        val bundle = Bundle()
        // The whole map, including the earlier step's fields, travels to the next screen under the
        // same "params" key that initData reads.
        bundle.putString("params", GsonUtils.toJson(params))
        startActivity(WebsiteOtherInfoActivity::class.java, bundle)

    }

    /*
   *上传图片
   *  */
    private fun uploader(file: File, type: String) {
        uploadIndex(file, type) { data ->
            getUploaderImageSuccess(data as UploadImageBean)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: String) {
        when (event) {
            "website" -> {
                finish()
            }
        }
    }
}
