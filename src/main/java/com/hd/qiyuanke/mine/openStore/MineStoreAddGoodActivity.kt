/*
 * Builds a form for adding a new goods item or editing an existing one, with name, sale and market
 * price, description, category, up to 3 banner images and up to 6 detail images. Edit mode is
 * chosen when the launching bundle carries a "data" JSON item, which prefills the text fields and
 * the banner grid. Each image grid keeps three lists that must stay aligned: a display list of
 * server URLs (starting with "http") and local paths, the picker's LocalMedia selection, and the
 * uploaded server paths. On submit, the counters picNum and picNumDetails drive a chain of
 * uploads, one file at a time: banners first, then details, each upload callback starting the
 * next. The last step fills params and calls the add or edit request, whose success posts a
 * refresh event and closes the screen.
 */
package com.hd.qiyuanke.mine.openStore

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.MoneyInputFilter
import com.gartetix.lib_base.utils.photoAlbumSelector.PhotoSelectUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 添加商品
 */
class MineStoreAddGoodActivity : BaseActivity() {

    /**
     * Goods being edited, parsed from the bundle's "data" JSON. Null means a new item is being
     * added, and this decides between editMyGoods and addMyGoods and whether the server lists are
     * cleared on submit.
     */
    private var data: MineStoreGoodsListBean.Data? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_add_good
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    /**
     * Number of banner uploads started in the current submit. It is reset to 0 there and raised by
     * upPic after each call, so the upload callbacks compare it with mediaDtoList.size to know
     * whether more files remain.
     */
    private var picNum = 0

    var addGoodImageAdapter = AddGoodsImageAdapter()

    var addGoodDetailsImageAdapter = AddGoodsImageAdapter()

    /**
     * Holds "http" URLs of pictures already on the server (edit mode) first, followed by the
     * absolute paths of locally picked files.
     */
    var mediaDtoList: MutableList<String> = ArrayList()//商品图片集合
    /**
     * The picker's current banner selection, passed back into the picker so it opens with these
     * items already chosen.
     */
    var localMediaList: MutableList<LocalMedia> = ArrayList()

    /**
     * Sent as goods_images. It is seeded from the existing goods in edit mode and grows by one
     * entry as each banner upload finishes.
     */
    var serverPathList: MutableList<String> = ArrayList() //上传成功的服务端的图片集合

    /**
     * Detail-image counterparts of the banner lists, sent as desc_images. Unlike the banner lists,
     * nothing fills them from the edited goods.
     */
    var mediaDtoDetailsList: MutableList<String> = ArrayList()//商品详情图片
    var localMediaDetailsList: MutableList<LocalMedia> = ArrayList()

    var serverPathDetailsList: MutableList<String> = ArrayList() //上传成功的服务端的图片集合

    /**
     * Request body shared by the whole submit chain. The click handler fills the text fields, and
     * whichever upload step runs last adds the image JSON and goods_id before sending it.
     */
    val params = HashMap<String, Any?>()

    private var categoryData: List<MallCategoryBean> = ArrayList()
    /**
     * Sent as cate_id. It stays empty when no category was picked or matched, and submit does not
     * check it.
     */
    private var categoryId: String = ""

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("添加商品")

        addGoodImageAdapter.setImageWidth(95f)
        // This limit of 3 matches the maximum that add passes to the album picker.
        addGoodImageAdapter.setMaxOrVideo(3)   //最大图片数（视频数）

        addGoodDetailsImageAdapter.setImageWidth(95f)
        // This limit of 6 matches the maximum that addDetails passes to the picker.
        addGoodDetailsImageAdapter.setMaxOrVideo(6)  //最大图片数（视频数）

        findViewById<RecyclerView>(R.id.addProductBannerRecycler).layoutManager =
            GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.addProductBannerRecycler).adapter = addGoodImageAdapter

        findViewById<RecyclerView>(R.id.detailsRv).layoutManager =
            GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.detailsRv).adapter = addGoodDetailsImageAdapter

        // 限制金额输入
        findViewById<EditText>(R.id.addProductPrice).filters = MoneyInputFilter.getInputFilter()
        findViewById<EditText>(R.id.addProductOriginal).filters = MoneyInputFilter.getInputFilter()

    }

    override fun initData(bundle: Bundle?) {
        // The category response reads data to preselect the goods' category; the rest of this
        // method fills in data.
        getMallCategory()

        bundle?.let {
            // The caller's title replaces the one set in initView.
            findViewById<TitleView>(R.id.rxTitle).setTitle(it.getString("title"))
            it.getString("data")?.let {
                data = GsonUtils.fromJson(it, MineStoreGoodsListBean.Data::class.java)
            }
        }

        // Edit mode: each text field is prefilled and its cursor placed at the end of the text.
        data?.let {
            findViewById<EditText>(R.id.addProductName).setText(it.goods_name)
            findViewById<EditText>(R.id.addProductName).setSelection(it.goods_name.length)

            findViewById<EditText>(R.id.addProductPrice).setText(it.price)
            findViewById<EditText>(R.id.addProductPrice).setSelection(it.price.length)

            findViewById<EditText>(R.id.addProductOriginal).setText(it.market)
            findViewById<EditText>(R.id.addProductOriginal).setSelection(it.market.length)

            findViewById<TextView>(R.id.productDetails).text = it.description

            // For every existing picture, source goes into the upload list and path into the
            // display list at the same index, which delete relies on.
            it.goods_images.forEach { image ->
                run {
                    serverPathList.add(image.source)
                    mediaDtoList.add(image.path)
                }
            }
            // Only the banner grid is prefilled; the detail grid starts empty.
            addGoodImageAdapter.setList(mediaDtoList)
        }
    }

    override fun addListener() {
        findViewById<TextView>(R.id.addCategories).singleClick {
            showCateDialog()
        }

        // Only taps on these two child views reach the listener below.
        addGoodImageAdapter.addChildClickViewIds(R.id.addIv, R.id.imageClose)
        addGoodImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }

            val bean = addGoodImageAdapter.data[position]
            when (view.id) {
                R.id.addIv -> { //添加图片
                    // Only the placeholder cell equal to AppCommon.ADD_IMAGE opens the picker;
                    // tapping addIv on a real picture does nothing.
                    if (bean == AppCommon.ADD_IMAGE) {
                        add(position)
                    }
                }
                R.id.imageClose -> delete(position) //删除
            }

        }

        addGoodDetailsImageAdapter.addChildClickViewIds(R.id.addIv, R.id.imageClose)
        addGoodDetailsImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }

            val bean = addGoodDetailsImageAdapter.data[position]
            when (view.id) {
                R.id.addIv -> { //添加图片
                    if (bean == AppCommon.ADD_IMAGE) {
                        addDetails(position)
                    }
                }
                R.id.imageClose -> deleteDetails(position) //删除
            }

        }

        // Opens InputDataActivity tagged with type "MineStoreAddGoodActivity"; the entered text
        // comes back through onPersonalSuccess, which matches that tag.
        findViewById<TextView>(R.id.productDetails).singleClick {
            val bundle = Bundle()
            bundle.putString("title", "商品详情介绍")
            bundle.putString("type", "MineStoreAddGoodActivity")
            startActivity(InputDataActivity::class.java, bundle)
        }

        findViewById<ShadowLayout>(R.id.mineStoreAddGoodShelves).singleClick {
            //校验
            val addProductName = findViewById<EditText>(R.id.addProductName).text.toString()//商品名称
            // Each check stops at the first missing value with a toast. In edit mode the display
            // list still holds the kept server banners at this point, so they satisfy the image
            // check.
            if (ObjectUtils.isEmpty(addProductName)) {
                ToastUtils.showShort("请输入商品名称");
                return@singleClick
            }
            val addProductPrice = findViewById<EditText>(R.id.addProductPrice).text.toString()//销售价格
            if (ObjectUtils.isEmpty(addProductPrice)) {
                ToastUtils.showShort("请输入商品价格");
                return@singleClick
            }
            val addProductOriginal = findViewById<EditText>(R.id.addProductOriginal).text.toString()//	市场价格
            if (ObjectUtils.isEmpty(addProductOriginal)) {
                ToastUtils.showShort("请输入商品市场价格");
                return@singleClick
            }

            if (mediaDtoList.size == 0) {
                ToastUtils.showShort("请选择商品轮播图片")
                return@singleClick
            }

            val addProductDetails =
                findViewById<TextView>(R.id.productDetails).text.toString()//描述
            // An empty description passes only when at least one detail image is picked.
            if (ObjectUtils.isEmpty(addProductDetails) && mediaDtoDetailsList.size == 0) {
                ToastUtils.showShort("请输入商品介绍或选择商品详情图")
                return@singleClick
            }

            // Cleared so that keys from an earlier failed submit, such as desc_images, are not
            // sent again.
            params.clear()
            params["goods_name"] = addProductName
            params["price"] = addProductPrice
            params["market"] = addProductOriginal
            params["description"] = addProductDetails

            params["cate_id"] = categoryId

            // Both counters restart at 0 so a resubmit begins with the first image of each list.
            picNum = 0
            picNumDetails = 0

            //数据初始化
            mediaDtoList.removeIf { l -> l.startsWith("http") }
            // Server URLs are dropped so that only local files remain to upload, while the kept
            // pictures stay in serverPathList. Example: display [http A, /sd/b.jpg] becomes
            // [/sd/b.jpg], and after the upload serverPathList is [A's source, b's server path].
            mediaDtoDetailsList.removeIf { l -> l.startsWith("http") }
            // When adding, paths uploaded by an earlier attempt are discarded so they are not sent
            // again alongside the new uploads.
            if (data == null) {
                serverPathList.clear()
                serverPathDetailsList.clear()
            }

            // With no local banner images left, only edit mode goes on here, reusing
            // serverPathList as it stands: new detail images are uploaded first, and the edit is
            // sent once they are. When adding, nothing is sent from this branch.
            if (mediaDtoList.size > 0) {
                // Starts the chain at index 0; every later banner upload is started from
                // getUploaderSuccess.
                upPic(mediaDtoList[picNum], mediaDtoList.size)
            } else if (data != null && mediaDtoDetailsList.size > 0) {
                upPicDetails(mediaDtoDetailsList[picNumDetails], mediaDtoDetailsList.size)
            } else {
                //商品轮播图已经上传成功 进行编辑执行逻辑
                data?.let {
                    params["goods_images"] = GsonUtils.toJson(serverPathList)
                    params["goods_id"] = data?.goods_id
                    editMyGoods(params)
                }
            }
        }
    }

    /**
     * Opens the album or camera picker for the banner grid with a maximum of 3 and the current
     * selection.
     */
    private fun add(position: Int) {
        AppCommon.albumOrPhotosMultiple(
            this,
            3,
            localMediaList,
            object : CallBackListener {
                // A camera shot arrives as a single LocalMedia and is appended. An album pick
                // arrives as a list that replaces localMediaList. The local paths in mediaDtoList
                // are then replaced by the path of every entry now in localMediaList, after the
                // server pictures ("http") that edit mode shows first.
                override fun onListener(any: Any) {
                    if (any is LocalMedia) { //拍摄图片
                        localMediaList.add(any)
                    } else { //原来相册中的集合
                        localMediaList = any as MutableList<LocalMedia>
                    }
                    mediaDtoList.removeIf { l -> !l.startsWith("http") }
                    localMediaList.forEach { media ->
                        mediaDtoList.add(PhotoSelectUtils.getPath(media).absolutePath)
                    }
                    addGoodImageAdapter.setList(mediaDtoList)
                }
            })
    }

    /**
     * The adapter and mediaDtoList are both indexed by the tapped position, so they must stay
     * aligned. A server picture ("http", first in edit mode) is trimmed from serverPathList at
     * that position, a picked one from localMediaList at its place after the server pictures. An
     * index outside a list is caught and ignored.
     */
    private fun delete(position: Int) {
        val isServer = mediaDtoList.getOrNull(position)?.startsWith("http") == true
        val serverCount = mediaDtoList.count { l -> l.startsWith("http") }
        try {
            addGoodImageAdapter.removeAt(position)
            mediaDtoList.removeAt(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (isServer) {
                serverPathList.removeAt(position)
            }
        } catch (e: Exception) {
        }
        try {
            if (!isServer && localMediaList.isNotEmpty()) {
                // Example: display [http A, /b, /c] has serverCount 1; tapping /c at position 2
                // removes localMediaList[1].
                localMediaList.removeAt(position - serverCount)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Works as add does, but for the detail grid, its three lists and a picker maximum of 6.
     */
    private fun addDetails(position: Int) {
        AppCommon.albumOrPhotosMultiple(
            this,
            6,
            localMediaDetailsList,
            object : CallBackListener {
                override fun onListener(any: Any) {
                    if (any is LocalMedia) { //拍摄图片
                        localMediaDetailsList.add(any)
                    } else { //原来相册中的集合
                        localMediaDetailsList = any as MutableList<LocalMedia>
                    }
                    mediaDtoDetailsList.removeIf { l -> !l.startsWith("http") }
                    localMediaDetailsList.forEach { media ->
                        mediaDtoDetailsList.add(PhotoSelectUtils.getPath(media).absolutePath)
                    }
                    addGoodDetailsImageAdapter.setList(mediaDtoDetailsList)
                }
            })
    }

    /**
     * Removes the tapped position from the detail display list and from each of
     * serverPathDetailsList and localMediaDetailsList that has entries, using the same index in
     * all three. An out-of-range index is caught and ignored.
     */
    private fun deleteDetails(position: Int) {
        try {
            addGoodDetailsImageAdapter.removeAt(position)
            mediaDtoDetailsList.removeAt(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (serverPathDetailsList.isNotEmpty()) {
                serverPathDetailsList.removeAt(position)
            }
        } catch (e: Exception) {
        }
        try {
            if (localMediaDetailsList.isNotEmpty()) {
                localMediaDetailsList.removeAt(position)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 商品详情编辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: EnterInfoEvent) {
        // Only events tagged with this screen's type replace the description text.
        if (ObjectUtils.equals(event.type, "MineStoreAddGoodActivity")) {
            findViewById<TextView>(R.id.productDetails).text = event.data.toString()
        }
    }


    /**
     * 添加商品
     */
    fun addMyGoods(params: Map<String, Any?>) {
        // On success, both add and edit end in the shared addMyGoods() finish step; on failure
        // only the server message is shown.
        RetrofitManager.service
            .addMyGoods(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(`object`: Boolean) {
                    addMyGoods()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }

    /**
     * 编辑商品
     */
    fun editMyGoods(params: Map<String, Any?>) {
        RetrofitManager.service
            .editMyGoods(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(`object`: Boolean) {
                    addMyGoods()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }

    fun addMyGoods() {
        // Shared finish step for add and edit. It closes the loading dialog, shows a toast, posts
        // a refresh event tagged "MineStoreActivity" and closes this screen.
        dismissLoadingDialog()
        ToastUtils.showShort("商品添加成功")
        EventBus.getDefault().post(RefreshInfoEvent("MineStoreActivity",""));
        finish()
    }


    /**
     * Uploads one banner file with type "goods" and hands the result to getUploaderSuccess, which
     * moves the chain forward.
     */
    private fun uploaderAddImages(file: File, type: String) { //上传图片
        uploadIndex(file, type, object : CallBackListener {
            override fun onListener(any: Any) {
                getUploaderSuccess(any as UploadImageBean)
            }
        })
    }

    /**
     * Uploads one detail file with type "goods" and hands the result to uploaderDetailsSuccess.
     */
    private fun uploaderAddImagesDetails(file: File, type: String) { //上传图片
        uploadIndex(file, type, object : CallBackListener {
            override fun onListener(any: Any) {
                uploaderDetailsSuccess(any as UploadImageBean)
            }
        })
    }

    /**
     * upPic raises picNum right after starting each upload, so here it counts the uploads begun.
     * Example with 2 local banners: the first callback sees 1 < 2 and uploads mediaDtoList[1]; the
     * second sees 2 >= 2 and moves on to the detail images, or, with none, sends goods_images.
     */
    fun getUploaderSuccess(result: UploadImageBean) {
        serverPathList.add(result.source_path)

        if (picNum >= mediaDtoList.size) {
            //图片上传完毕，进行详情图片上传
            if (mediaDtoDetailsList.size > 0) {
                upPicDetails(mediaDtoDetailsList[picNumDetails], mediaDtoDetailsList.size)
            } else {
                //详情图片未填
                params["goods_images"] = GsonUtils.toJson(serverPathList)

                if (data != null) {
                    params["goods_id"] = data?.goods_id

                    editMyGoods(params)
                } else {
                    addMyGoods(params)
                }
            }
        } else {
            upPic(mediaDtoList[picNum], mediaDtoList.size)
        }
    }

    /**
     * Appends the uploaded detail path. Once picNumDetails reaches the list size, both server
     * lists go out as JSON arrays in the add or edit request; otherwise the next detail file is
     * uploaded.
     */
    fun uploaderDetailsSuccess(result: UploadImageBean) {
        serverPathDetailsList.add(result.source_path)

        if (picNumDetails >= mediaDtoDetailsList.size) {
            //goods_images  desc_images 均已完成 添加数据
            params["goods_images"] = GsonUtils.toJson(serverPathList)
            params["desc_images"] = GsonUtils.toJson(serverPathDetailsList)

            if (data != null) {
                params["goods_id"] = data?.goods_id

                editMyGoods(params)
            } else {
                addMyGoods(params)
            }
        } else {
            upPicDetails(mediaDtoDetailsList[picNumDetails], mediaDtoDetailsList.size)
        }
    }


    //商品轮播图上传
    fun upPic(picUrl: String, picSize: Int) {
        // Uploads only while picNum is below picSize; otherwise it goes on to the detail stage or
        // the request. picNum is raised in either case, after the upload call returns.
        if (picNum < picSize) {
            uploaderAddImages(File(picUrl), "goods")
        } else {
            //图片上传完毕，进行详情图片上传
            if (mediaDtoDetailsList.size > 0) {
                upPicDetails(mediaDtoDetailsList[picNum], mediaDtoDetailsList.size)
            } else {
                //详情图片未填
                params["goods_images"] = GsonUtils.toJson(serverPathList)

                if (data != null) {
                    params["goods_id"] = data?.goods_id

                    editMyGoods(params)
                } else {
                    addMyGoods(params)
                }
            }
        }
        picNum++
    }

    private var picNumDetails = 0

    //商品详情图上传
    private fun upPicDetails(picUrl: String, picSize: Int) {
        // Uploads only while picNumDetails is below picSize; otherwise it sends both image lists.
        // picNumDetails is raised in either case, after the upload call returns.
        if (picNumDetails < picSize) {
            uploaderAddImagesDetails(File(picUrl), "goods")
        } else {
            //图片上传完毕，执行添加商品或编辑商品逻辑
            params["goods_images"] = GsonUtils.toJson(serverPathList)
            params["desc_images"] = GsonUtils.toJson(serverPathDetailsList)

            if (data != null) {
                params["goods_id"] = data?.goods_id

                editMyGoods(params)
            } else {
                addMyGoods(params)
            }
        }
        picNumDetails++
    }

    //展示分类数据Dialog
    fun showCateDialog() {
        // Names sit at the same indexes as categoryData, so the chosen position maps back to its
        // cate_id. Before the categories load, the list is empty.
        val keyboardApp: Array<String?> = arrayOfNulls(categoryData.size)

        categoryData.forEachIndexed { index, category ->
            run {
                keyboardApp[index] = category.cate_name

            }
        }
        XPopup.Builder(mContext)
            .maxHeight(SizeUtils.dp2px(400f))
            .maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
            .isDestroyOnDismiss(true)
            .asCenterList("请选择", keyboardApp) { position, text ->
                findViewById<TextView>(R.id.addCategories).text = text
                categoryId = categoryData[position].cate_id

            }
            .show()
    }

    /**
     * 获取商品分类
     */
    private fun getMallCategory() {
        RetrofitManager.service
            .getMallCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<MallCategoryBean>>() {
                override fun onSuccess(`object`: List<MallCategoryBean>) {
                    // Kept for showCateDialog, which builds its list from these items.
                    categoryData = `object`

                    //数据是否展示在TextView上
                    data?.let {
                        // Edit mode: the goods' cate_id is compared as a string with each item. A
                        // match becomes the current selection and is shown; with no match, the
                        // field and categoryId stay as they were.
                        val selectedItem = categoryData.find { item -> item.cate_id == data?.cate_id.toString() }
                        selectedItem?.let {
                            categoryId = selectedItem.cate_id
                            findViewById<TextView>(R.id.addCategories).text=selectedItem.cate_name
                        }
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }
}
