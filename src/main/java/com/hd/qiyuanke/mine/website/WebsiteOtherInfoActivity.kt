/*
 * Builds the extra sections of a micro-website form (corporate images, video, development history,
 * culture, staff, certificates and partners), uploads their media and posts the result together
 * with the params passed in from the previous step. Tapping a chip in the label list toggles it
 * and adds or removes a matching card in the lower list. The card adapter reports taps back
 * through its add and delete callbacks. The add callback stores itemPosition, itemChildPosition
 * and imageType, and the picker and time-picker callbacks read these later to know which card and
 * row to fill. On submit, getOtherInfo walks the cards and chains one upload at a time through
 * uploaderImage. Its success handler writes server paths into params and resumes the walk, which
 * ends in a single myWebsiteAdd request.
 */
package com.hd.qiyuanke.mine.website

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.TimePickerBuilder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CorporateHistoryBean
import com.gartetix.lib_base.bean.LabelDataBean
import com.gartetix.lib_base.bean.OtherInfoBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.photoAlbumSelector.PhotoSelectUtils
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar

/**
 * Section type codes used throughout are 0 corporate image, 1 video, 2 history, 3 culture, 4
 * staff, 5 certificates and 6 partners, matching the label list built in initData.
 */
class WebsiteOtherInfoActivity : BaseActivity() {
    private val labelAdapter: LabelAdapter = LabelAdapter()
    private val otherInfoAdapter: OtherInfoAdapter = OtherInfoAdapter()
    private val labelDataBeans = ArrayList<LabelDataBean>()
    /**
     * Set by the add callback just before a picker or time picker opens; the picker result is
     * written into the card at this adapter index, so it must still point at the same card when
     * the result arrives.
     */
    private var itemPosition = 0//标签+号选择的位置
    /**
     * Row index inside the history card whose date the time picker fills; only meaningful for type
     * 2.
     */
    private var itemChildPosition: Int = 0
    /**
     * Selects which picker branch recheckPermissions runs and which card list its result replaces.
     */
    private var imageType = 0//图片类型，标签+号选择的标签
    /**
     * Starts as an empty map and is replaced by the JSON from the "params" extra; getOtherInfo
     * adds the section keys to it, and myWebsiteAdd sends it as one request.
     */
    private var params = HashMap<String, Any?>()
    /**
     * Each upload counter is the index of the next picture to upload in its local copy list;
     * upPicN bumps it right after starting an upload, and the success handler compares it with the
     * list size to decide whether the section is finished.
     */
    var corporateImagesPicNum = 0//企业形象图片添加到第几张了
    var employeePicNum = 0//员工风采图片添加到第几张了
    var certificatePicNum = 0//资质证书图片添加到第几张了
    var businessPartnerPicNum = 0//合作商家图片添加到第几张了
    var otherInfoPosition = 0//其他信息
    /**
     * Holds the server path of the uploaded video, which is also written to
     * params["enterprise_video"].
     */
    var corporateVideo: String = ""//企业视频
    /**
     * Server paths returned by each upload, appended in upload order and serialized as a JSON
     * array into params once the section's last picture succeeds; submitData clears them so a
     * retry starts from nothing.
     */
    var serverPathCorporateImageList: MutableList<String> = mutableListOf()//服务性路径
    var serverPathEmployeeList: MutableList<String> = mutableListOf()//服务性路径
    var serverPathCertificateList: MutableList<String> = mutableListOf()//服务性路径
    var serverPathCooperationList: MutableList<String> = mutableListOf()//服务性路径
    /**
     * Copies of a card's local file paths, taken when getOtherInfo reaches that card; the upload
     * chain indexes these rather than the adapter data.
     */
    var corporateImages: MutableList<String> = mutableListOf()//企业形象上传图库存本地路径
    var employees: MutableList<String> = mutableListOf()//员工风采上传图库存本地路径
    var certificates: MutableList<String> = mutableListOf()//资质证书上传图库存本地路径
    var businessPartners: MutableList<String> = mutableListOf()//合作商家上传图库存本地路径
    /**
     * Media previously chosen for each image section; these are passed back to the picker as the
     * current selection and kept index-aligned with the card's path list by the delete callback.
     */
    var corporateImageLocalMediaList: MutableList<LocalMedia> = mutableListOf()
    var employeeLocalMediaList: MutableList<LocalMedia> = mutableListOf()
    var certificateLocalMediaList: MutableList<LocalMedia> = mutableListOf()
    var cooperationLocalMediaList: MutableList<LocalMedia> = mutableListOf()
    override fun getLayoutId(): Int {
        return R.layout.activity_website_other_info
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("创建微官网")
        findViewById<RecyclerView>(R.id.labelRecycler).layoutManager = ChipsLayoutManager.newBuilder(mContext).build()
        findViewById<RecyclerView>(R.id.labelRecycler)?.adapter = labelAdapter
        findViewById<RecyclerView>(R.id.selLabelRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.selLabelRecycler)?.adapter = otherInfoAdapter
        // Turning off change animations stops notifyItemChanged, which is called after every pick,
        // delete and date change, from cross-fading the whole card.
        val itemAnimator = findViewById<RecyclerView>(R.id.selLabelRecycler).itemAnimator!!
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            val string = it.getString("params")
            // GsonUtils parses into a raw HashMap here, so the values keep Gson's generic types;
            // for example, JSON numbers come back as Double.
            params = GsonUtils.fromJson<HashMap<String, Any?>>(string, HashMap::class.java)
        }
        // Each label gets a distinct type equal to its list index (0–6); cards copy this type,
        // which links a card to its chip.
        labelDataBeans.clear()
        labelDataBeans.add(LabelDataBean("企业形象", 0, false, ""))
        labelDataBeans.add(LabelDataBean("企业视频", 1, false, ""))
        labelDataBeans.add(LabelDataBean("发展历程", 2, false, ""))
        labelDataBeans.add(LabelDataBean("企业文化", 3, false, ""))
        labelDataBeans.add(LabelDataBean("员工风采", 4, false, ""))
        labelDataBeans.add(LabelDataBean("资质证书", 5, false, ""))
        labelDataBeans.add(LabelDataBean("合作商家", 6, false, ""))
        labelAdapter.setList(labelDataBeans)
    }

    override fun addListener() {
        labelAdapter.addChildClickViewIds(R.id.labelLayout)
        // The same chip toggles between adding a card for its type and removing the first card
        // that has that type.
        labelAdapter.setOnItemChildClickListener { _, _, position ->//列表点击事件
            val labelDataBean = labelAdapter.data[position]
            labelDataBean.check = !labelDataBean.check
            // New cards go in at index 0, so the latest section appears at the top, and
            // getOtherInfo later handles cards newest first.
            if (labelDataBean.check) {
                val otherInfoBean = OtherInfoBean()
                otherInfoBean.type = labelDataBean.type
                otherInfoBean.itemType = labelDataBean.type
                // A history card starts with one empty row, so there is a row the user can set a
                // date and text on.
                if (labelDataBean.type == 2) {//发展历程
                    val corporateHistory = mutableListOf<CorporateHistoryBean>()
                    corporateHistory.add(CorporateHistoryBean())
                    otherInfoBean.corporateHistory = corporateHistory
                }
                otherInfoAdapter.addData(0, otherInfoBean)
            } else {
                // Stays -1 when no card of this type exists, and nothing is removed in that case.
                var isExistPos = -1
                for (index in otherInfoAdapter.data.indices) {
                    if (labelDataBean.type == otherInfoAdapter.data[index].type) {
                        isExistPos = index//存在
                        break
                    }
                }
                if (isExistPos != -1) {
                    otherInfoAdapter.removeAt(isExistPos)
                }
            }
            // The page then scrolls to the top so the card just inserted at index 0 is visible.
            labelAdapter.notifyItemChanged(position)
            otherInfoAdapter.notifyDataSetChanged()
            findViewById<NestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_UP)
        }
        // Only these close buttons are wired to this handler; staff, certificate and partner cards
        // have no entry here, so they are removed only by tapping their chip again.
        otherInfoAdapter.addChildClickViewIds(R.id.corporateImageClose, R.id.videoClose, R.id.companyVideoClose, R.id.historyClose, R.id.corporateCultureClose)
        otherInfoAdapter.setOnItemChildClickListener { _, view, position ->//列表点击事件
            val otherInfoBean = otherInfoAdapter.data[position]
            when (view.id) {
                // Closing a card flips the check of the first chip with the same type, and removes
                // the card, so chip and card stay paired.
                R.id.corporateImageClose -> {
                    for (index in 0 until labelAdapter.data.size) {//处理标签选中状态
                        if (otherInfoBean.type == labelAdapter.data[index].type) {
                            labelAdapter.data[index].check = !labelAdapter.data[index].check
                            break
                        }
                    }
                    labelAdapter.notifyDataSetChanged()
                    otherInfoAdapter.removeAt(position)
                }
                R.id.videoClose -> {
                    for (index in 0 until labelAdapter.data.size) {//处理标签选中状态
                        if (otherInfoBean.type == labelAdapter.data[index].type) {
                            labelAdapter.data[index].check = !labelAdapter.data[index].check
                            break
                        }
                    }
                    labelAdapter.notifyDataSetChanged()
                    otherInfoAdapter.removeAt(position)
                }
                // This clears only the chosen video path and keeps the video card in place.
                R.id.companyVideoClose -> {
                    otherInfoAdapter.data[position].corporateVideo = ""
                    otherInfoAdapter.notifyItemChanged(position)
                }
                R.id.historyClose -> {
                    for (index in 0 until labelAdapter.data.size) {//处理标签选中状态
                        if (otherInfoBean.type == labelAdapter.data[index].type) {
                            labelAdapter.data[index].check = !labelAdapter.data[index].check
                            break
                        }
                    }
                    labelAdapter.notifyDataSetChanged()
                    otherInfoAdapter.removeAt(position)
                }
                R.id.corporateCultureClose -> {
                    for (index in 0 until labelAdapter.data.size) {//处理标签选中状态
                        if (otherInfoBean.type == labelAdapter.data[index].type) {
                            labelAdapter.data[index].check = !labelAdapter.data[index].check
                            break
                        }
                    }
                    labelAdapter.notifyDataSetChanged()
                    otherInfoAdapter.removeAt(position)
                }
            }
        }
        otherInfoAdapter.setListener(object : OtherInfoAdapter.OtherInfoCallbackListener {
            // Stores the target card, row and type first, because the picker and time-picker
            // results arrive later through callbacks that read these fields.
            override fun add(position: Int, childPosition: Int, type: Int) {
                imageType = type
                itemPosition = position
                itemChildPosition = childPosition
                // Types 0, 1 and 4–6 need media access and go through the permission check; type 3
                // (culture) has no add action here.
                when (type) {
                    0, 1 -> {
                        recheckPermissions()
                    }
                    2 -> {//时间选择器
                        showTimePicker()
                    }
                    4, 5, 6 -> {
                        recheckPermissions()
                    }
                }
            }

            // The card's path list and the matching LocalMedia list are trimmed at the same index;
            // if the two lists get out of step, the next picker opening would preselect the wrong
            // items.
            override fun delete(position: Int, childPosition: Int, type: Int) {
                //这里由于是监听事件，图片删除必须同步删除list中的集合
                try {
                    when (type) {
                        0 -> {//企业形象
                            otherInfoAdapter.data[position].corporateImages.removeAt(childPosition)
                            corporateImageLocalMediaList.removeAt(childPosition)
                        }
                        4 -> {//员工风采
                            otherInfoAdapter.data[position].employee.removeAt(childPosition)
                            employeeLocalMediaList.removeAt(childPosition)
                        }
                        5 -> {//资质证书
                            otherInfoAdapter.data[position].certificate.removeAt(childPosition)
                            certificateLocalMediaList.removeAt(childPosition)
                        }
                        6 -> {//合作商家
                            otherInfoAdapter.data[position].businessPartner.removeAt(childPosition)
                            cooperationLocalMediaList.removeAt(childPosition)
                        }
                    }
                    // An index that falls outside either list is caught and printed, so the card
                    // may be left unchanged or only partly trimmed.
                    otherInfoAdapter.notifyItemChanged(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        findViewById<ShadowLayout>(R.id.nextStep4).setOnClickListener(singleClickListener)
        findViewById<ShadowLayout>(R.id.lastStep4).setOnClickListener(singleClickListener)
    }

    /**
     * 防止方法内的所有点击事件触发过快
     */
    private val singleClickListener = View.OnClickListener {
        //屏蔽多次点击
        val currentTimeMillis = System.currentTimeMillis()
        // Clicks within 500 ms of the last recorded click on the same view are ignored, but
        // Checkable views always pass. For example, a second tap 300 ms later does nothing, and
        // one at 600 ms is handled.
        if (currentTimeMillis - it.getLastClickTime() > 500 || it is Checkable) {
            it.setLastClickTime(currentTimeMillis)
            when (it.id) {
                R.id.nextStep4 -> submitData()
                R.id.lastStep4 -> finish()
            }
        }
    }

    /**
     * 数据提交前准备工作
     */
    private fun submitData() {
        // The dialog stays up until the final request or an upload fails, since only those paths
        // call dismissLoadingDialog.
        showLoadingBaseDialog("正在提交，请稍后...")
        // Resetting the walk index and all upload counters lets a retry after a failed upload
        // start from the first card and first picture again.
        otherInfoPosition = 0
        corporateImagesPicNum = 0//企业形象图片添加到第几张了置0
        employeePicNum = 0//员工风采图片添加到第几张了置0
        certificatePicNum = 0//资质证书图片添加到第几张了置0
        businessPartnerPicNum = 0//合作商家图片添加到第几张了置0
        corporateVideo = ""//企业视频置空
        // Server paths from an earlier attempt are dropped so they are not serialized twice into
        // params.
        serverPathCorporateImageList.clear()//服务性路径
        serverPathEmployeeList.clear()//服务性路径
        serverPathCertificateList.clear()//服务性路径
        serverPathCooperationList.clear()//服务性路径
        getOtherInfo()
    }

    /**
     * 获取其他信息
     */
    private fun getOtherInfo() {
        // Walks the cards one at a time in adapter order. That is newest-selected first, since
        // cards are inserted at index 0. Image and video cards continue from their upload's
        // onSuccess, while history, culture and an image card without pictures recurse at once.
        // When otherInfoPosition reaches the end, or there are no cards, params is sent in a
        // single request.
        if (otherInfoAdapter.data.isNotEmpty() && otherInfoPosition < otherInfoAdapter.data.size) {
            // Only one card is in flight at a time; otherInfoPosition advances only after a card's
            // last upload succeeds or the card is skipped.
            val otherInfoBean = otherInfoAdapter.data[otherInfoPosition]
            when (otherInfoBean.type) {
                0 -> {//企业形象
                    if (otherInfoBean.corporateImages.size > 0) {//现有图片
                        corporateImages.clear()
                        corporateImages.addAll(otherInfoBean.corporateImages)
                        // Starts the chain at the picture indexed by the counter, which submitData
                        // reset to 0, and passes the list size as the stop bound.
                        upPic0(corporateImages[corporateImagesPicNum], corporateImages.size)
                    } else {
                        otherInfoPosition++
                        getOtherInfo()
                    }
                }
                1 -> {//企业视频
                    if (!otherInfoBean.corporateVideo.isNullOrEmpty()) {//已选视频
                        uploaderImage(File(otherInfoBean.corporateVideo), "video", 1)
                    } else {
                        otherInfoPosition++
                        getOtherInfo()
                    }
                }
                2 -> {//发展历程
                    // Each row becomes a two-item list of [date, text]. For example, rows
                    // ("2020-05", "founded") and ("2021-03", "moved") give
                    // [["2020-05","founded"],["2021-03","moved"]] as a JSON string.
                    if (!otherInfoBean.corporateHistory.isNullOrEmpty()) {//发展历程不为空
                        val corporateHistoryList = mutableListOf<MutableList<String?>?>()
                        otherInfoBean.corporateHistory.forEach {
                            val strings = mutableListOf<String?>()
                            strings.add(it.selTime)
                            strings.add(it.corporateHistory)
                            corporateHistoryList.add(strings)
                        }
                        val corporateHistorys = GsonUtils.toJson(corporateHistoryList)
                        params["development_history"] = corporateHistorys
                    }
                    otherInfoPosition++
                    getOtherInfo()
                }
                3 -> {//企业文化
                    if (!otherInfoBean.corporateCulture.isNullOrEmpty()) {//企业文化不为空
                        // An empty or null culture text leaves the key absent from params rather
                        // than sending an empty value.
                        params["corporate_culture"] = otherInfoBean.corporateCulture
                    }
                    otherInfoPosition++
                    getOtherInfo()
                }
                4 -> {//员工风采
                    if (otherInfoBean.employee.size > 0) {//现有图片
                        employees.clear()
                        employees.addAll(otherInfoBean.employee)
                        upPic4(employees[employeePicNum], employees.size)
                    } else {
                        otherInfoPosition++
                        getOtherInfo()
                    }
                }
                5 -> {//资质证书
                    if (otherInfoBean.certificate.size > 0) {//现有图片
                        certificates.clear()
                        certificates.addAll(otherInfoBean.certificate)
                        upPic5(certificates[certificatePicNum], certificates.size)
                    } else {
                        otherInfoPosition++
                        getOtherInfo()
                    }
                }
                6 -> {//合作商家
                    if (otherInfoBean.businessPartner.size > 0) {//现有图片
                        businessPartners.clear()
                        businessPartners.addAll(otherInfoBean.businessPartner)
                        upPic6(businessPartners[businessPartnerPicNum], businessPartners.size)
                    } else {
                        otherInfoPosition++
                        getOtherInfo()
                    }
                }
            }
        } else {
            //提交数据到后台
            RetrofitManager.service.myWebsiteAdd(params)
                    .compose(NetTransformer())
                    .compose(bindUntilOnDestroyEvent())
                    .subscribe(object : RxSubscribe<Boolean>() {
                        // Reached only after every card has been processed, so params now holds
                        // every section key that was filled in.
                        override fun onSuccess(result: Boolean) {
                            dismissLoadingDialog()
                            ToastUtils.showShort("添加成功")
                            // Other screens subscribed to String events can use the "website" tag
                            // to react to the new site.
                            EventBus.getDefault().post("website")
                            finish()
                        }

                        // A failed final request keeps the activity open with all cards intact, so
                        // the user can submit again.
                        override fun onFail(msg: String) {
                            dismissLoadingDialog()
                            ToastUtils.showShort(msg)
                        }
                    })
        }
    }


    /**
     * 添加公司形象图
     */
    private fun upPic0(picUrl: String, picSize: Int) {
        // For example, with 2 pictures: the call with counter 0 starts the upload and the counter
        // becomes 1. On success, 1 < 2, so picture 1 is uploaded and the counter becomes 2. On the
        // next success, 2 >= 2, so the paths go into params and the walk moves to the next card.
        if (corporateImagesPicNum < picSize) {
            uploaderImage(File(picUrl), "website", 0)
        } else {
            otherInfoPosition++
            getOtherInfo()
        }
        // This increment follows the asynchronous upload call, and the check in onSuccess relies
        // on it having already run when the response arrives.
        corporateImagesPicNum++
    }

    /**
     * 添加员工风采图
     */
    private fun upPic4(picUrl: String, picSize: Int) {
        // Same counting scheme as upPic0, using employeePicNum and the employees copy list.
        if (employeePicNum < picSize) {
            uploaderImage(File(picUrl), "website", 4)
        } else {
            otherInfoPosition++
            getOtherInfo()
        }
        employeePicNum++
    }

    /**
     * 添加资质证书图
     */
    private fun upPic5(picUrl: String, picSize: Int) {
        // Same counting scheme as upPic0, using certificatePicNum and the certificates copy list.
        if (certificatePicNum < picSize) {
            uploaderImage(File(picUrl), "website", 5)
        } else {
            otherInfoPosition++
            getOtherInfo()
        }
        certificatePicNum++
    }

    /**
     * 添加合作商家图
     */
    private fun upPic6(picUrl: String, picSize: Int) {
        // Same counting scheme as upPic0, using businessPartnerPicNum and the businessPartners
        // copy list.
        if (businessPartnerPicNum < picSize) {
            uploaderImage(File(picUrl), "website", 6)
        } else {
            otherInfoPosition++
            getOtherInfo()
        }
        businessPartnerPicNum++
    }

    /**
     * 上传图片、视频文件
     */
    private fun uploaderImage(file: File, type: String, upLoadType: Int) {
        // Upload type 1 (video) and the picture types build their multipart body through different
        // RequestBodyUtils helpers. Both send the file under "file" and the type text under
        // "type", which is "video" or "website".
        val imageTextBody = if (upLoadType == 1) {
            RequestBodyUtils.convertToRequestImageTextBody("file", file, "type", type)
        } else {
            RequestBodyUtils.convertToRequestVoiceTextBody("file", file, "type", type)
        }
        val typeText: RequestBody = RequestBodyUtils.convertToRequestBody(type)// 类型参数
        val map = LinkedHashMap<String, RequestBody>()
        map["type"] = typeText
        RetrofitManager
                .service
                .postUploadIndex(imageTextBody)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<UploadImageBean>() {
                    // upLoadType tells which section this upload belongs to, so the response is
                    // routed back into that section's chain.
                    override fun onSuccess(result: UploadImageBean) {
                        when (upLoadType) {
                            0 -> {//企业形象
                                serverPathCorporateImageList.add(result.source_path)
                                // The counter already points past the picture just uploaded. When
                                // it reaches the list size, that was the last one, and the
                                // collected paths are stored as a JSON array.
                                if (corporateImagesPicNum >= corporateImages.size) {
                                    params["enterprise_picture"] = GsonUtils.toJson(serverPathCorporateImageList)
                                    otherInfoPosition++
                                    getOtherInfo()
                                } else {
                                    upPic0(corporateImages[corporateImagesPicNum], corporateImages.size)
                                }
                            }
                            1 -> {//企业视频
                                // A video card uploads one file, so a single success completes the
                                // card and moves on.
                                corporateVideo = result.source_path
                                params["enterprise_video"] = corporateVideo
                                otherInfoPosition++
                                getOtherInfo()
                            }
                            4 -> {//员工风采
                                serverPathEmployeeList.add(result.source_path)
                                if (employeePicNum >= employees.size) {
                                    params["staff_style"] = GsonUtils.toJson(serverPathEmployeeList)
                                    otherInfoPosition++
                                    getOtherInfo()
                                } else {
                                    upPic4(employees[employeePicNum], employees.size)
                                }
                            }
                            5 -> {//资质证书
                                serverPathCertificateList.add(result.source_path)
                                if (certificatePicNum >= certificates.size) {
                                    params["qualification_certificate"] = GsonUtils.toJson(serverPathCertificateList)
                                    otherInfoPosition++
                                    getOtherInfo()
                                } else {
                                    upPic5(certificates[certificatePicNum], certificates.size)
                                }
                            }
                            6 -> {//合作商家
                                serverPathCooperationList.add(result.source_path)
                                if (businessPartnerPicNum >= businessPartners.size) {
                                    params["cooperative_merchant_images"] = GsonUtils.toJson(serverPathCooperationList)
                                    otherInfoPosition++
                                    getOtherInfo()
                                } else {
                                    upPic6(businessPartners[businessPartnerPicNum], businessPartners.size)
                                }
                            }
                        }
                    }

                    // A failure stops the chain here, and nothing advances otherInfoPosition, so
                    // no final request is sent; submitData must be run again to restart from the
                    // first card.
                    override fun onFail(msg: String) {
                        dismissLoadingDialog()
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * 检查权限
     */
    override fun recheckPermissions() {
        // 在协程中，我们使用 try-catch 来优雅地处理权限被拒绝的异常。
        CoroutineScope(Dispatchers.Main).launch {
            // requestPermissionsForResult suspends the coroutine until the user answers. A denial
            // surfaces as InlineRequestPermissionException, and the picker branches below run only
            // once the permissions are granted.
            try {
                // 挂起直到用户响应权限请求。
                requestPermissionsForResult(*Common.permissions)
                // imageType was set by the add callback; types 2 and 3 have no branch, so nothing
                // is opened for them.
                when (imageType) {
                    // Opens a picker for up to 9 photos with the current selection preloaded. The
                    // result replaces the card's whole path list instead of being appended to it.
                    0 -> PhotoSelectUtils.getMultiplePhotoPath(this@WebsiteOtherInfoActivity, 9, corporateImageLocalMediaList, object : CallBackDataListener<List<LocalMedia>> {
                        override fun onListener(result: List<LocalMedia>) {
                            otherInfoAdapter.data[itemPosition].corporateImages.clear()
                            // The returned list becomes the new preselection for the next picker
                            // opening, which keeps it aligned with the card's path list.
                            corporateImageLocalMediaList = result as MutableList<LocalMedia>
                            result.forEach {
                                val path = PhotoSelectUtils.getPath(it)
                                otherInfoAdapter.data[itemPosition].corporateImages.add(path.absolutePath)
                            }
                            otherInfoAdapter.notifyItemChanged(itemPosition)
                        }
                    })
                    1 -> {
                        // Only one video can be chosen and no previous selection is passed in;
                        // each result item overwrites the card's video path, so the last one wins.
                        PhotoSelectUtils.getMultipleVideoPath(this@WebsiteOtherInfoActivity, 1, null, object : CallBackDataListener<List<LocalMedia>> {
                            override fun onListener(result: List<LocalMedia>) {
                                result.forEach {
                                    val path = PhotoSelectUtils.getPath(it)
                                    otherInfoAdapter.data[itemPosition].corporateVideo = path.absolutePath
                                    otherInfoAdapter.notifyItemChanged(itemPosition)
                                }
                            }
                        })
                    }
                    // Same replace-all handling as the corporate image branch, for the staff card
                    // and employeeLocalMediaList.
                    4 -> PhotoSelectUtils.getMultiplePhotoPath(this@WebsiteOtherInfoActivity, 9, employeeLocalMediaList, object : CallBackDataListener<List<LocalMedia>> {
                        override fun onListener(result: List<LocalMedia>) {
                            otherInfoAdapter.data[itemPosition].employee.clear()
                            employeeLocalMediaList = result as MutableList<LocalMedia>
                            result.forEach {
                                val path = PhotoSelectUtils.getPath(it)
                                otherInfoAdapter.data[itemPosition].employee.add(path.absolutePath)
                            }
                            otherInfoAdapter.notifyItemChanged(itemPosition)
                        }
                    })
                    // Same replace-all handling, for the certificate card and
                    // certificateLocalMediaList.
                    5 -> PhotoSelectUtils.getMultiplePhotoPath(this@WebsiteOtherInfoActivity, 9, certificateLocalMediaList, object : CallBackDataListener<List<LocalMedia>> {
                        override fun onListener(result: List<LocalMedia>) {
                            otherInfoAdapter.data[itemPosition].certificate.clear()
                            certificateLocalMediaList = result as MutableList<LocalMedia>
                            result.forEach {
                                val path = PhotoSelectUtils.getPath(it)
                                otherInfoAdapter.data[itemPosition].certificate.add(path.absolutePath)
                            }
                            otherInfoAdapter.notifyItemChanged(itemPosition)
                        }
                    })
                    // Same replace-all handling, for the partner card and
                    // cooperationLocalMediaList.
                    6 -> PhotoSelectUtils.getMultiplePhotoPath(this@WebsiteOtherInfoActivity, 9, cooperationLocalMediaList, object : CallBackDataListener<List<LocalMedia>> {
                        override fun onListener(result: List<LocalMedia>) {
                            otherInfoAdapter.data[itemPosition].businessPartner.clear()
                            cooperationLocalMediaList = result as MutableList<LocalMedia>
                            result.forEach {
                                val path = PhotoSelectUtils.getPath(it)
                                otherInfoAdapter.data[itemPosition].businessPartner.add(path.absolutePath)
                            }
                            otherInfoAdapter.notifyItemChanged(itemPosition)
                        }
                    })
                }
            } catch (e: InlineRequestPermissionException) {
                // A denial only shows this toast; the stored target fields are left as they are
                // until the next add tap.
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }

    }

    /**
     * 时间选择器
     */
    private fun showTimePicker() {
        // The picker opens on the current date and is limited to the range from 1980-01-01 to
        // 2088-12-31.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(Calendar.YEAR, 1980)
        startDate.set(Calendar.MONTH, 0)
        startDate.set(Calendar.DAY_OF_MONTH, 1)
        endDate.set(Calendar.YEAR, 2088)
        endDate.set(Calendar.MONTH, 11)
        endDate.set(Calendar.DAY_OF_MONTH, 31)
        // The picked date is formatted as year and month only; for example, 15 March 2021 becomes
        // "2021-03". It is written into the history row at itemChildPosition of the card at
        // itemPosition, which getOtherInfo later sends as that row's date.
        val pvTime = TimePickerBuilder(this) { date, _ ->
            otherInfoAdapter.data[itemPosition].corporateHistory[itemChildPosition].selTime = TimeUtils.date2String(date, "yyyy-MM")
            otherInfoAdapter.notifyItemChanged(itemPosition)
        }
                .setType(booleanArrayOf(true, true, false, false, false, false))// 只显示年、月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setLineSpacingMultiplier(2.5f)//设置两横线上下间隔
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.color_themes))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(mContext, R.color.color_66))//取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(mContext, R.color.color_white))//标题背景颜色
                .setBgColor(ContextCompat.getColor(mContext, R.color.color_white))//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
        // The date is applied only when the user confirms; cancelling or tapping outside leaves
        // the row unchanged.
        pvTime.show()
    }
}
