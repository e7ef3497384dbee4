/*
 * Shows one store product: the launch bundle supplies goodsId, storeId and a type flag, and the
 * goods details are then fetched. From the returned store_id a second request fetches the store
 * info. Details fill the banner, name, prices and description images, and they attach the share
 * action. Store info fills the store header and the phone number that the service button needs. A
 * scroll listener fades the top bar in over the first 65dp, every button goes through singleClick,
 * and a matching RefreshInfoEvent closes the screen.
 */
package com.hd.qiyuanke.store

import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.bean.StoreInfoBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.order.ContactStoreDialog
import com.hd.qiyuanke.mine.website.WebSiteTopBannerAdapter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_product_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Ignores clicks repeated within [time] ms, except on checkable views
private inline fun <T : View> T.singleClick(time: Long = 500, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // The last click time is kept on each view, so each view is throttled on its own.
        // Checkable views are always let through so their toggles are never dropped.
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}

/**
 * Lifecycle hooks come from BaseActivity, and the views are bound through Kotlin synthetic
 * properties of activity_product_details.
 */
class ProductDetailsActivity : BaseActivity() {

    /**
     * Starts empty and is filled only by the details response, with one row per description image.
     */
    private val demandDetailsAdapter = ProductDetailsAdapter()
    /**
     * Read from the bundle and left at 0 if no bundle arrives, in which case the details request
     * still goes out with id 0.
     */
    var goodsId = 0
    /**
     * First taken from the bundle, then overwritten by the store_id in the details response, so
     * the store buttons use the server value once details have loaded.
     */
    var storeId = 0
    /**
     * Stays empty until the store info arrives, and the service button ignores taps until then.
     */
    var mobile = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_product_details
    }

    /**
     * Opts this screen into EventBus so that onPersonalSuccess below can receive RefreshInfoEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        productRecycler.layoutManager = LinearLayoutManager(mContext)
        productRecycler.adapter = demandDetailsAdapter
        // Lets the list scroll as part of the outer scroll view instead of handling nested scroll
        // itself.
        productRecycler.isNestedScrollingEnabled = false
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            storeId = bundle.getInt("storeId")
            // Type defaults to "1", and only "2" disables the buy button and greys it out. A
            // disabled view gets no clicks, so the buy listener never fires.
            val type = bundle.getString("type", "1")
            goodsId = bundle.getInt("goodsId")
            if (type == "2") {
                productBuy.isEnabled = false
                productBuy.setLayoutBackground(Color.parseColor("#D7D7D7"))
            }
        }
        getMallDetail(goodsId)
        //滚动改变颜色
        productDetailsScrollView()
    }

    //滚动改变颜色
    private fun productDetailsScrollView() {
        // Fade distance in pixels. At density 3 this is 195px, and the header is fully opaque from
        // that scroll offset on.
        val h = SizeUtils.dp2px(65F)
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the header
        // stays in the layout's initial look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            productDetailsScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= 0) {
                    //设置透明度
                    productDetailsLayout.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    //字体颜色
                    productTitle.setTextColor(Color.argb(0, 0, 0, 0))
                    //按钮背景颜色
                    productFinishLayout.setLayoutBackground(Color.parseColor("#66000000"))
                    // At the top the bar and title are fully transparent, and the buttons get a
                    // semi-dark circle and white icons so they stay visible over the banner.
                    productShareLayout.setLayoutBackground(Color.parseColor("#66000000"))
                    //按钮颜色
                    productFinish.setImageResource(R.drawable.reverse_white)
                    productShare.setImageResource(R.drawable.mall_icon_19_bai)
                } else if (scrollY in 1 until h) {
                    //滑动的0-255
                    val argb = (scrollY.toFloat() / h * 255).toInt()
                    //RGB颜色不变,alpha为透明值
                    productDetailsLayout.setBackgroundColor(Color.argb(argb, 255, 255, 255))
                    //字体颜色
                    productTitle.setTextColor(Color.argb(argb, 0, 0, 0))
                    //按钮背景颜色
                    productFinishLayout.setLayoutBackground(Color.parseColor("#66000000"))
                    productShareLayout.setLayoutBackground(Color.parseColor("#66000000"))
                } else {
                    //不透明
                    productDetailsLayout.setBackgroundColor(Color.argb(255, 255, 255, 255))
                    //字体颜色
                    productTitle.setTextColor(Color.argb(255, 0, 0, 0))
                    //按钮背景颜色
                    productFinishLayout.setLayoutBackground(Color.parseColor("#00000000"))
                    productShareLayout.setLayoutBackground(Color.parseColor("#00000000"))
                    //按钮颜色
                    productFinish.setImageResource(R.drawable.reverse_black)
                    productShare.setImageResource(R.drawable.mall_icon_19)
                }
            })

        }
    }

    override fun addListener() {
        productFinish.singleClick {
            finish()
        }
        //立即购买
        productBuy.singleClick {
            val bundle = Bundle()
            bundle.putInt("goodsId", goodsId)
            // Only goodsId is passed on, and the order screen works from that.
            startActivity(ConfirmOrderActivity::class.java, bundle)
        }
        //客服
        productService.singleClick {
            if (!mobile.isNullOrEmpty()) {
                // The coroutine lets the permission request suspend until the user answers. A
                // denial surfaces as InlineRequestPermissionException, which shows the toast
                // instead of the dialog.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        this@ProductDetailsActivity.requestPermissionsForResult(*Common.permissionsCallPhone)
                        // The contact dialog is limited to 80% of the screen width and is given
                        // the store's number.
                        XPopup.Builder(mContext).maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
                            .asCustom(ContactStoreDialog(mContext, mobile)).show()
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }
        //店铺进入
        productStoreEnter.singleClick {
            val bundle = Bundle()
            bundle.putInt("storeId", storeId)
            startActivity(ProductStoreActivity::class.java, bundle)
        }
        //底部的店铺进入
        productBottomEnter.singleClick {
            val bundle = Bundle()
            bundle.putInt("storeId", storeId)
            startActivity(ProductStoreActivity::class.java, bundle)
        }

    }

    //获取商品详情
    fun getMallDetail(goods_id: Int) {
        // Success hands the bean to the getMallDetail overload below, and failure shows the server
        // message. getProgressTransformer shows progress while loading, and
        // bindUntilOnDestroyEvent drops the result if the activity is destroyed first.
        RetrofitManager.getService().getMallDetail(goods_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsDetailsBean>() {
                override fun onSuccess(result: StoreGoodsDetailsBean) {
                    getMallDetail(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //获取店铺信息
    fun getStoreInfo(params: Map<String, Any>) {
        // Has no progress transformer, so this second request loads quietly after the details.
        // Success goes to the getStoreInfo(StoreInfoBean) overload.
        RetrofitManager.getService().getStoreInfo(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreInfoBean>() {
                override fun onSuccess(result: StoreInfoBean) {
                    getStoreInfo(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //轮播处理
    private fun setBanner(bannerDate: List<String>){
        // The page counter is shown only when there are images, and it starts at "1/N". The
        // adapter is still set on an empty list.
        if (bannerDate.isNotEmpty()){
            productTopCarouselLayout.visibility = View.VISIBLE
            productTopCarousel.text = "1/${bannerDate.size}"
        }
        val bannerImageAdapter = WebSiteTopBannerAdapter(mContext,bannerDate)
        productTopBanner.addBannerLifecycleObserver(this)
            .setAdapter(bannerImageAdapter)
            .addOnPageChangeListener(object :OnPageChangeListener{
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // Positions are zero-based. For example, the third of five images shows "3/5".
                    productTopCarousel.text = "${position+1}/${bannerDate.size}"
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
    }

    //商品详情
    fun getMallDetail(result : StoreGoodsDetailsBean){
        // Store info can only be requested here because its id comes from this response.
        storeId = result.store_id
        val map = mutableMapOf<String, Any>()
        map["store_id"] = result.store_id
        getStoreInfo(map)
        setBanner(result.goods_images)
        productName.text = result.goods_name
        productPrice.text = result.price
        productOldPrice.text = result.market
        // Assigning the flags replaces the existing ones, so anti-aliasing is set again next to
        // the strike-through.
        productOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val desc_images = result.desc_images
        // Null or empty description images leave the list as it was.
        if (!desc_images.isNullOrEmpty()){
            demandDetailsAdapter.setList(desc_images)
        }

        //分享
        productShare.singleClick {
            val umMin = UMMin("https://shop.example/")//兼容低版本的网页链接
            // A thumbnail is added only when the product has at least one image.
            result.goods_images.firstOrNull()?.let { umMin.setThumb(UMImage(this, it)) }
            umMin.title = result.goods_name// 小程序消息title
            // The mini-program path carries the product id and the result's user_id.
            umMin.setPath("/pages/index/index?id=$goodsId&userId=${result.user_id}") // 小程序页面路径
            ShareUtils.shareUmMin(this, SHARE_MEDIA.WEIXIN,umMin)
        }
    }

    //店铺信息
    fun getStoreInfo(result : StoreInfoBean){
        GlideUtil.load(mContext,result.logo,productStoreLogo)
        // Setting this enables the customer service button.
        mobile = result.mobile
        productStoreQuantity.text = "店铺商品数量${result.count}"
        productStoreName.text = "${result.store_name}"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // The screen closes only for events whose type is exactly this string, and
        // ObjectUtils.equals also tolerates a null type.
        if (ObjectUtils.equals(event.type,"ProductDetailsActivity")){
            finish()
        }
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }
}
