/*
 * Builds and submits a listing form that is either a purchase request or a supply offer, chosen by
 * buyAndSupply. Category names and the top-placement notice are fetched when the screen starts.
 * The user fills in the text fields, picks up to three images, a category and a region, and can
 * also pick a promotion category, a promotion region and a promotion level. On submit, submitData
 * checks the fields in order and fills the shared params map. It then uploads the images one at a
 * time, using upPic, uploader and getUploaderImageSuccess with picNum as the cursor, and posts to
 * the demand or supply endpoint once every server path is collected. The adapter list,
 * localMediaList and mediaDtoList must stay index-aligned so that a deletion removes the same
 * picture from each.
 */
package com.hd.qiyuanke.spread

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.DemandNoticeBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.SpreadPublishCardEvent
import com.gartetix.lib_base.event.SpreadRefreshEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.photoAlbumSelector.PhotoSelectUtils
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.SubmitSuccessActivity
import com.hd.qiyuanke.mine.card.MineCompileMcardActivity
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup

import java.io.File

import kotlinx.android.synthetic.main.activity_spread_publish.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpreadPublishActivity : BaseActivity() {
    private var demandNoticeBean: DemandNoticeBean? = null
    /**
     * Cursor into mediaDtoList during upload: submitData resets it to 0, and upPic advances it by
     * one after each call.
     */
    private var picNum: Int = 0     //上传图片的编号
    /**
     * Every branch that chooses the endpoint, the upload folder or a message compares this against
     * "1", so any other value is handled as supply.
     */
    private var buyAndSupply = "1"   //属于求购还是供应 (1。求购 2。供应)
    private val addImageAdapter = SpreadPublishAddImageAdapter()
    /**
     * Absolute file paths rebuilt from localMediaList in the same order; it is both the adapter's
     * data and the source list for uploading.
     */
    var mediaDtoList: MutableList<String> = mutableListOf()     //图片集合
    /**
     * Filled in the order uploads complete, then serialized with Gson as the "images" parameter.
     */
    var serverPathList = mutableListOf<String>()       //服务器返回的图片的集合
    var localMediaList = mutableListOf<LocalMedia>()
    /**
     * Stored as "province|city" and sent as "address"; set only by showPickerView with type 0.
     */
    private var area: String = ""
    private var areaId = ""
    private var categoryId = ""
    private val categoryData: MutableList<DemandCategoryBean> = mutableListOf()
    /**
     * The index the user picks in this array becomes expandLevelInt, so "0" means normal promotion
     * and "1" means top placement.
     */
    private var expandLevel: Array<String> = arrayOf("普通推广", "置顶推广")
    /**
     * Sent as "is_top", and when equal to "1" it makes the submit button go through showTopDialog
     * first.
     */
    var expandLevelInt = "0"
    /**
     * These promotion fields stay empty unless the user picks them; while they are empty, the
     * matching extension_* keys are not added to params.
     */
    private var expandCategoryId = ""
    private var expandAreaId = ""
    private var expandArea = ""
    /**
     * Shared between submitData and the upload completion path, and reused across submit attempts,
     * so keys from an earlier attempt stay until they are overwritten.
     */
    private val params: HashMap<String, Any> = hashMapOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_spread_publish
    }

    override fun initView(savedInstanceState: Bundle?) {
        addImageAdapter.imageWidth = 90f
        // The limit of 3 matches the 3-column grid, so all pictures fit on one row.
        addImageAdapter.setMaxOrVideo(3)
        spreadPublishRecycler.layoutManager = GridLayoutManager(mContext, 3)
        spreadPublishRecycler.adapter = addImageAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        getDemandNotice()
        getSupplyCategory()

        // Only when the activity is recreated does it restore buyAndSupply, then set the title
        // and, for supply, relabel the title and description fields.
        if (savedInstanceState != null) {
            buyAndSupply = savedInstanceState.getString("buyAndSupply", "1")
            rxTitle.title = when (buyAndSupply) {
                "1" -> {
                    "发布求购"
                }
                "2" -> {
                    spreadPublishName1.text = "供应标题"
                    spreadPublishContent.hint = "请输入供应标题"
                    spreadPublishName2.text = "供应描述"
                    spreadPublishDesc.hint = "请输入产品的详细介绍、价格、供应数量及结算周期 等信息"
                    "发布供应"
                }
                else -> {
                    ""
                }
            }
        }
    }

    override fun addListener() {
        spreadPublishContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the current length against 30; it displays the count and does not cut the
                // text.
                spreadPublishContentCount.text = s.length.toString() + "/30"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        spreadPublishDesc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                spreadPublishDescCount.text = s.length.toString() + "/800"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        addImageAdapter.apply {
            //添加子控件的点击事件
            addChildClickViewIds(R.id.addIv, R.id.imageClose)
            // Clicks that CheckDoubleUtils reports as too fast are dropped before any list is
            // touched.
            setOnItemChildClickListener { adapter, view, position ->
                if (!CheckDoubleUtils.isFastClick()) { //当快速点击时return
                    return@setOnItemChildClickListener
                }
                val dataDTO = adapter.getItem(position) as String
                when (view.id) {
                    R.id.addIv -> {
                        // Only the placeholder cell whose item equals AppCommon.ADD_IMAGE opens
                        // the picker; tapping addIv on a real picture does nothing.
                        if (dataDTO == AppCommon.ADD_IMAGE) {
                            add(position)
                        }
                    }
                    R.id.imageClose -> {
                        delete(position)
                    }
                }

            }
        }

        // Type 0 fills the listing's own category and region; the promotion pickers below use type
        // 1 and open only when AppCommon.hintPrivilege() returns true.
        spreadPublishBusiness.singleClick {
            showCategoryDialog(0)
        }
        spreadPublishRegion.singleClick {
            showPickerView(0)
        }
        spreadPublishLevel.singleClick {
            showExpandLevelDialog()
        }
        spreadPublishPushBusiness.singleClick {
            if (AppCommon.hintPrivilege()) {
                showCategoryDialog(1)
            }
        }
        spreadPublishPushRegion.singleClick {
            if (AppCommon.hintPrivilege()) {
                showPickerView(1)
            }
        }
        // Top placement needs the user to confirm the notice first; normal promotion submits
        // straight away.
        spreadPublish.singleClick {
            if (expandLevelInt == "1") {
                //置顶推广
                showTopDialog()
            } else {
                //普通推广
                submitData()
            }
        }
    }

    /**
     * 置顶推广
     */
    fun showTopDialog() {
        XPopup.Builder(this).maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt()).asCustom(
                DemandShowTopDialog(this, demandNoticeBean?.notice, demandNoticeBean?.money, object : CallBackListener {
            override fun onListener(result: Any) {
                // If the notice has not loaded, confirming does nothing and no submission starts.
                if (demandNoticeBean != null) {
                    submitData()
                }
            }
        })
        ).show()
    }

    /**
     * 上传信息
     */
    fun submitData() {
        //需求(供应)标题
        val buyTitle = spreadPublishContent.text.toString()
        // Checks run in order and the first empty field shows a toast and stops; the WeChat field
        // is optional.
        if (buyTitle.isEmpty()) {
            ToastUtils.showShort(if (buyAndSupply == "1") "请输入求购标题" else "请输入供应标题")
            return
        }

        //详细介绍(供应描述)
        val buyDesc = spreadPublishDesc.text.toString()
        if (buyDesc.isEmpty()) {
            ToastUtils.showShort(if (buyAndSupply == "1") "请输入求购的详细介绍" else "请输入供应的详细介绍")
            return
        }

        //需求图片
        if (localMediaList.isEmpty()) {
            ToastUtils.showShort(if (buyAndSupply == "1") "请上传求购图片" else "请上传供应图片")
            return
        }

        //所属行业
        val business = spreadPublishBusiness.text.toString()
        if (business.isEmpty()) {
            ToastUtils.showShort("请选择所属行业")
            return
        }

        //所属地区
        val region = spreadPublishRegion.text.toString()
        if (region.isEmpty()) {
            ToastUtils.showShort("请选择所属地区")
            return
        }

        //联系方式
        val contact = spreadPublishContact.text.toString()
        if (contact.isEmpty()) {
            ToastUtils.showShort("请输入联系方式")
            return
        }

        //微信
        val wechat = spreadPublishWechat.text.toString()

        params["title"] = buyTitle       //需求标题
        params["desc"] = buyDesc          //需求详情
        params["cate_id"] = categoryId         //产品所属行业Id
        params["address"] = area                //地址
        params["mobile"] = contact           //联系方式
        params["wechat"] = wechat            //微信号
        params["is_top"] = expandLevelInt           //是否置顶0：否，1：是

        if (expandCategoryId.isNotEmpty()) {
            // The single id is wrapped in a list so the server receives a JSON array, for example
            // ["12"] for id "12".
            val expandCategoryIds = mutableListOf<String>().apply {
                add(expandCategoryId)
            }
            params["extension_cate_id"] = GsonUtils.toJson(expandCategoryIds)         //推广所属行业Id
        }

        if (expandArea.isNotEmpty()) {
            // The "province|city" text is sent here, not expandAreaId.
            val expandAddressIds = mutableListOf<String>().apply {
                add(expandArea)
            }
            params["extension_address"] = GsonUtils.toJson(expandAddressIds)              //推广地址
        }

        // Restarts uploading at index 0 and clears paths left by an earlier attempt, so the images
        // array holds only this submission's uploads.
        picNum = 0
        if (localMediaList.isNotEmpty()) {
            serverPathList.clear()
            upPic(mediaDtoList[picNum], mediaDtoList.size)
        } else {
            if (buyAndSupply == "1") {
                addDemand(params)
            } else {
                addSupply(params)
            }
        }
    }

    /**
     * 添加需求
     */
    private fun addDemand(params: Map<String, Any>) {
        // NetTransformer unwraps the response, the progress transformer shows a "publishing"
        // dialog, and the lifecycle binding drops the result after onDestroy. On success a
        // SpreadRefreshEvent lets listening screens reload, the success screen opens, and this one
        // finishes.
        RetrofitManager.getService().postDemandAdd(params).compose(NetTransformer()).compose(getProgressTransformer("正在发布...")).compose(bindUntilOnDestroyEvent()).
                subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        EventBus.getDefault().post(SpreadRefreshEvent())
                        startActivity(SubmitSuccessActivity::class.java, Bundle().apply {
                            putString("content", if (buyAndSupply == "1") "你的需求已发布成功" else "你的供应已发布成功")
                            putString("btn", "返回推广")
                            putString("title", "发布成功")
                        })
                        finish()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * 添加供应
     */
    private fun addSupply(params: Map<String, Any>) {
        // Same flow as addDemand but posts to the supply endpoint; the success text still depends
        // on buyAndSupply.
        RetrofitManager.getService().postSupplyAdd(params).compose(NetTransformer()).compose(getProgressTransformer("正在发布...")).compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        EventBus.getDefault().post(SpreadRefreshEvent())
                        startActivity(SubmitSuccessActivity::class.java, Bundle().apply {
                            putString("content", if (buyAndSupply == "1") "你的需求已发布成功" else "你的供应已发布成功")
                            putString("btn", "返回推广")
                            putString("title", "发布成功")
                        })
                        finish()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    //删除
    private fun delete(position: Int) {
        try {
            // The same index is removed from all three lists so they stay aligned; serverPathList
            // is filled only during upload, so it is trimmed only when that index exists. Any
            // exception is printed and swallowed.
            addImageAdapter.removeAt(position)
            localMediaList.removeAt(position)
            mediaDtoList.removeAt(position)
            if (serverPathList.isNotEmpty()) {
                if (position <= serverPathList.size - 1) {
                    serverPathList.removeAt(position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun add(position: Int) {
        // Opens the picker with a limit of 3 and the current selection. A single LocalMedia result
        // is appended, and a list result replaces localMediaList. mediaDtoList is then rebuilt
        // from scratch so paths match the media order.
        AppCommon.albumOrPhotosMultiple(this, 3, localMediaList, object : CallBackListener {
            override fun onListener(result: Any) {
                mediaDtoList.clear()
                if (result is LocalMedia) {
                    localMediaList.add(result)
                } else {
                    localMediaList = result as MutableList<LocalMedia>
                }
                for (i in localMediaList) {
                    mediaDtoList.add(PhotoSelectUtils.getPath(i).absolutePath)
                }
                addImageAdapter.setList(mediaDtoList)
            }
        })
    }

    fun showExpandLevelDialog() {
        XPopup.Builder(mContext).maxHeight(SizeUtils.dp2px(400f)).maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt()).isDestroyOnDismiss(true).asCenterList("请选择", expandLevel) { position, text ->
                    // 获取到用户点击的position和 text后去做具体的操作
                    spreadPublishLevel.text = text
                    // The position becomes the level code; choosing the second entry gives "1",
                    // which is top placement.
                    expandLevelInt = position.toString()
                }.show()
    }

    /**
     * 展示行业选择
     *
     * type 0.所属行业 1.推广行业
     */
    fun showCategoryDialog(type: Int = 0) {
        // Names are built in categoryData order so the clicked position maps back to the right
        // cate_id; until getSupplyCategory succeeds the list is empty.
        val ss = Array(categoryData.size) { "" }
        for (i in ss.indices) {
            ss[i] = categoryData[i].cate_name
        }
        XPopup.Builder(mContext).maxHeight(SizeUtils.dp2px(400f)).maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt()).isDestroyOnDismiss(true).asCenterList("请选择", ss) { position, text ->
            // 获取到用户点击的position和 text后去做具体的操作
            when (type) {
                0 -> {
                    categoryId = categoryData[position].cate_id
                    spreadPublishBusiness.text = text
                }
                1 -> {
                    expandCategoryId = categoryData[position].cate_id
                    spreadPublishPushBusiness.text = text
                }
            }
        }.show()
    }

    /**
     * 获取置顶价格
     */
    private fun getDemandNotice() {
        // Loaded without a progress dialog; showTopDialog depends on this result before it will
        // submit.
        RetrofitManager.getService().getDemandNotice().compose(NetTransformer()).compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<DemandNoticeBean>() {
            override fun onSuccess(result: DemandNoticeBean) {
                demandNoticeBean = result
            }

            override fun onFail(msg: String) {
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * 获取供应行业标签
     */
    private fun getSupplyCategory() {
        RetrofitManager.getService().supplyCategory().compose(NetTransformer()).compose(getProgressTransformer()).compose(bindUntilOnDestroyEvent()).
                subscribe(object : RxSubscribe<MutableList<DemandCategoryBean>>() {
                    override fun onSuccess(result: MutableList<DemandCategoryBean>) {
                        // Results are appended, so categoryData follows server order and grows if
                        // this runs again.
                        categoryData.addAll(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     *  type 0.地址 1.推广地址
     */
    fun showPickerView(type: Int = 0) {
        // 弹出选择器
        val pvOptions = OptionsPickerBuilder(this) { options1, options2, options3, options4, v ->
            //返回的分别是三个级别的选中位置
            var area = Common.getProvinceList()[options1].areaName
            // The displayed text joins province and city with no separator, while the stored field
            // uses "|"; province A with city B shows "AB" and stores "A|B".
            area += Common.getCityListAddress()[options1][options2].areaName

            when (type) {
                0 -> {
                    areaId = Common.getCityListAddress()[options1][options2].areaId
                    this@SpreadPublishActivity.area = Common.getProvinceList()[options1].areaName + "|" + Common.getCityListAddress()[options1][options2].areaName
                    spreadPublishRegion.text = area
                }
                1 -> {
                    expandAreaId = Common.getCityListAddress()[options1][options2].areaId
                    this@SpreadPublishActivity.expandArea = Common.getProvinceList()[options1].areaName + "|" + Common.getCityListAddress()[options1][options2].areaName
                    spreadPublishPushRegion.text = area
                }
            }
        }.setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(resources.getColor(R.color.color_33))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.color_themes))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.color_66))//取消按钮文字颜色
                .setTitleText("")//标题
                .setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(resources.getColor(R.color.color_33))
                .setContentTextSize(16)
                .build<Any>()

        // Only two levels are given, so only options1 and options2 select anything.
        pvOptions.setPicker(Common.getProvinceListAddress(), Common.getCityListAddress())

        pvOptions.show()
    }

    private fun upPic(picUrl: String, picSize: Int) {
        // While picNum is below the total, the file is uploaded to the "demand" or "supply"
        // folder; otherwise the collected paths are posted. With two images, when each completion
        // runs after upPic returns: picNum goes 0→1 after the first upload starts, the completion
        // calls upPic for index 1, picNum goes to 2, and the second completion sees 2 >= 2 and
        // posts.
        if (picNum < picSize) {
            uploader(File(picUrl), if (buyAndSupply == "1") "demand" else "supply")
        } else {
            params["images"] = GsonUtils.toJson(serverPathList)          //图片
            if (buyAndSupply == "1") {
                addDemand(params)
            } else {
                addSupply(params)
            }
        }
        picNum++
    }

    /**
     * 获取上传图片成功
     */
    fun getUploaderImageSuccess(data: UploadImageBean) {
        // The path is appended before the check, so the last completion posts params with every
        // path collected.
        serverPathList.add(data.source_path)
        if (picNum >= mediaDtoList.size) {
            params["images"] = GsonUtils.toJson(serverPathList)          //图片
            if (buyAndSupply == "1") {
                addDemand(params)
            } else {
                addSupply(params)
            }
        } else {
            upPic(mediaDtoList[picNum], mediaDtoList.size)
        }
    }

    /**
     *  图片上传
     */
    private fun uploader(file: File, type: String) {
        uploadIndex(file, type, object : CallBackListener {
            override fun onListener(result: Any) {
                // The callback's result is cast to UploadImageBean before it is passed on.
                getUploaderImageSuccess(result as UploadImageBean)
            }
        })
    }

    override fun useEventBus(): Boolean {
        // Returning true lets the class receive events for the @Subscribe method below.
        return true
    }

    /**
     * On a SpreadPublishCardEvent, shown on the main thread, a dialog asks the user to complete
     * their name card, and confirming opens MineCompileMcardActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: SpreadPublishCardEvent) {
        XPopup.Builder(this).maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt()).asCustom(
                PerfectNameCardDialog(this, object : CallBackListener {
            override fun onListener(result: Any) {
                //完善名片
                startActivity(MineCompileMcardActivity::class.java)
            }
        })
        ).show()
    }
}
