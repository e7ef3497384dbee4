/*
 * Loads one software-custom goods item by id and fills a details screen. The screen shows an image
 * banner with a page counter, the name, the price, a list of description images and an HTML
 * description in a WebView. initData takes goodsId from the bundle and requests the details, and
 * the success callback passes the result to getMallDetail, which fills the views. The service
 * button opens the contact screen, and the buy button forwards the same goodsId to
 * GoSoftwareCustomActivity.
 */
package com.hd.qiyuanke.softwareCustom

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.ContactUsActivity
import com.hd.qiyuanke.mine.website.WebSiteTopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_software_custom_details.*

class SoftwareCustomDetailsActivity : BaseActivity() {
    private val softwareCustomDetailsAdapter = SoftwareCustomDetailsAdapter()
    // Goods id set in initData; it stays 0 when no bundle is passed, and getInt also yields 0 when
    // the key is missing.
    var goodsId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_software_custom_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("产品详情")
        softwareCustomDetailsRecycler.layoutManager = LinearLayoutManager(mContext)
        softwareCustomDetailsRecycler.adapter = softwareCustomDetailsAdapter
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            goodsId = bundle.getInt("goodsId")
        }
        // The request is made even when goodsId is still 0.
        getExampleDetail(goodsId)
    }

    override fun addListener() {
        softwareCustomDetailsService.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                startActivity(ContactUsActivity::class.java)
            }
        }
        softwareCustomDetailsBuy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                bundle.putInt("goodsId", goodsId)
                startActivity(GoSoftwareCustomActivity::class.java, bundle)
            }
        }
    }

    fun getExampleDetail(goods_id:Int) {
        // A progress transformer is used here instead of the refresh and status-view handling of
        // the list screen; the subscription ends with the activity's destroy event.
        RetrofitManager.service.getExampleDetail(goods_id)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<StoreGoodsDetailsBean>(){
                override fun onSuccess(result: StoreGoodsDetailsBean) {
                    getMallDetail(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun getMallDetail(result: StoreGoodsDetailsBean) {
        setBanner(result.goods_images)
        softwareCustomDetailsName.text = result.goods_name
        // A price of exactly "0.00" is replaced by a fixed label instead of the number.
        softwareCustomDetailsPrice.text = if (result.price == "0.00") "面议" else result.price
        // A null or empty image list leaves the adapter as it is rather than clearing it.
        if (!result.desc_images.isNullOrEmpty()) {
            softwareCustomDetailsAdapter.setList(result.desc_images)
        }
        // The raw description is wrapped by getHtmlData and loaded as UTF-8 HTML.
        softwareCustomDetailsWebView.loadDataWithBaseURL(
            null,
            getHtmlData(result.description),
            "text/html",
            "UTF-8",
            null
        )
    }

    private fun setBanner(bannerDate: List<String>?) {
        // The counter row is made visible only when there are images; with 3 images it starts at
        // "1/3".
        if (!bannerDate.isNullOrEmpty()) {
            softwareCustomDetailsCarouselLayout.visibility = View.VISIBLE
            softwareCustomDetailsCarousel.text = "1/" + bannerDate.size
        }
        // A null list is passed as an empty one, so the adapter always gets a list.
        val bannerAdapter = WebSiteTopBannerAdapter(mContext, bannerDate.orEmpty())
        // Casts the banner view to the typed Banner so that setAdapter accepts this adapter.
        val banner = softwareCustomDetailsBanner as Banner<String, WebSiteTopBannerAdapter>
        banner.addBannerLifecycleObserver(this)
            .setAdapter(bannerAdapter)
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // position is zero-based, so selecting position 2 of 3 shows "3/3".
                softwareCustomDetailsCarousel.text = (position + 1).toString() + "/" + bannerDate!!.size
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun getHtmlData(bodyHTML: String): String {
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:auto; height:auto;}</style></head><body style:'height:auto;max-width: 100%; width:auto;'>"
        return head + bodyHTML + "</body></html>"
    }
}
