/*
 * Routes an in-app link to a screen or action, based on a type string and a slash-separated path.
 * The single entry point, startActivity, first branches on type. "website" and "web" open a web
 * page, either in the external browser after a confirm dialog or in LoginWebUrlActivity. "native"
 * and "module" parse the trailing key=value segments of the path into a JSON "params" string, put
 * it into the bundle with the title and shareData, and then pick a target by substring match on
 * the path. Any other type, an empty path or an unmatched path does nothing.
 */
package com.hd.qiyuanke

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.hd.qiyuanke.dyCha.AccountWeightActivity
import com.hd.qiyuanke.dyCha.BlueVAnalysisActivity
import com.hd.qiyuanke.dyCha.DyVideoAnalysisActivity
import com.hd.qiyuanke.dyCha.NewDyMerchantActivity
import com.hd.qiyuanke.home.BossListActivity
import com.hd.qiyuanke.home.HomeMoreListActivity
import com.hd.qiyuanke.home.HomeWebsiteActivity
import com.hd.qiyuanke.home.WebViewLockActivity
import com.hd.qiyuanke.home.accurate.AccurateTookeenActivity
import com.hd.qiyuanke.home.business.BusinessTalkActivity
import com.hd.qiyuanke.home.cityWide.CityWideTooKeenActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckActivity
import com.hd.qiyuanke.home.cloudLock.CloudLockGuestActivity
import com.hd.qiyuanke.home.douYin.DistributeActivity
import com.hd.qiyuanke.home.douYin.ShortVideoOperationActivity
import com.hd.qiyuanke.home.douYin.TikTokDrainageActivity
import com.hd.qiyuanke.home.douyinDbo.ClueManageActivity
import com.hd.qiyuanke.home.douyinDbo.DyMerchantActivity
import com.hd.qiyuanke.home.douyinDbo.DyOtherMerchantActivity
import com.hd.qiyuanke.home.groupHelper.GroupHelperActivity
import com.hd.qiyuanke.home.jiaozi.VideoCourseActivity
import com.hd.qiyuanke.home.market.MarketTalk01Activity
import com.hd.qiyuanke.home.nearby.NearSourceActivity
import com.hd.qiyuanke.home.nearby.NearbyCompanyActivity
import com.hd.qiyuanke.home.netWork.NetWorkTookeenActivity
import com.hd.qiyuanke.home.radarTookeen.TookeenRadarActivity
import com.hd.qiyuanke.login.LoginWebUrlActivity
import com.hd.qiyuanke.mine.AddressListActivity
import com.hd.qiyuanke.mine.ContactUsActivity
import com.hd.qiyuanke.mine.FeedBackActivity
import com.hd.qiyuanke.mine.InviteFriendsActivity
import com.hd.qiyuanke.mine.JoinActivity
import com.hd.qiyuanke.mine.MineSettingsActivity
import com.hd.qiyuanke.mine.PermissionListActivity
import com.hd.qiyuanke.mine.TeamActivity
import com.hd.qiyuanke.mine.WalletActivity
import com.hd.qiyuanke.mine.card.MineCompileMcardActivity
import com.hd.qiyuanke.mine.card.NameCardActivity
import com.hd.qiyuanke.mine.follow.FollowActivity
import com.hd.qiyuanke.mine.mineSpread.MineSpreadActivity
import com.hd.qiyuanke.mine.msg.MsgSystemActivity
import com.hd.qiyuanke.mine.order.OrderActivity
import com.hd.qiyuanke.mine.vip.VipActivity
import com.hd.qiyuanke.mine.website.WebsiteActivity
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state. The router lives in the companion object, so callers invoke
 * ActivityUtil.startActivity(...) without an instance.
 */
class ActivityUtil {
    companion object {

        /**
         * 微网站 website/index 全网精准搜客 gather/index
         * 查客雷达 lockCustomer/my 全网精准搜客 gather/index
         * 云锁客源 lockCustomer/index 微网站 website/index
         * 我的微网站 myWebsite/index 公司标签 company/market
         */
        fun startActivity(
            context: BaseActivity,
            type: String,
            data: String,
            title: String = "",
            shareData: String = "",
            bundle: Bundle = Bundle()
        ) {
            // An empty path ends the call before any branch, so the bundle is left untouched and
            // no dialog or screen is shown.
            if (data.isEmpty()) {
                return
            }
            if (type == "website" || type == "web") {
                // Only the exact title "DY线索" takes the external-browser path. Every other title,
                // including the default empty one, falls through to LoginWebUrlActivity below.
                if (title == "DY线索") {
                    var path = data
                    if (path.startsWith("www.")) {
                        path = "http://$path"
                    }
                    if (!path.startsWith("http://") && !path.startsWith("https://")) {
                        ToastUtils.showShort("网址校验错误")
                        return
                    }
                    // The intent is built and started only inside the confirm callback, so
                    // cancelling the dialog opens nothing. isDestroyOnDismiss(true) lets the popup
                    // be released once it closes.
                    XPopup.Builder(context).isDestroyOnDismiss(true)
                        .asConfirm("提示", "确认通过外部浏览器打开？", "取消", "确认", {
                            //打开外部浏览器
                            val intent = Intent()
                            // ACTION_VIEW with the normalized path as its data lets the system
                            // choose an app that can show the URL.
                            intent.action = Intent.ACTION_VIEW;
                            val uri = Uri.parse(path);
                            intent.data = uri;
                            context.startActivity(intent);
                        }, null, false).show()
                    // Returning here keeps the special-title case from also opening the in-app web
                    // screen.
                    return
                }
                // The in-app screen receives the raw data string, not a scheme-normalized one,
                // under "title" and "data". The caller's bundle is written to directly.
                bundle.putString("title", title)
                bundle.putString("data", data)
                context.startActivity(LoginWebUrlActivity::class.java, bundle)
                return
            }
            // The title is stored before the size check, so even the early return below leaves it
            // in the caller's bundle.
            if (type == "native" || type == "module") {//原生界面
                bundle.putString("title", title)
                // Splitting on "/" yields the path segments. For "pages/card/details/has=0/id=7"
                // the array has five entries, and only those from index 2 onward are read as
                // parameters.
                val array = data.split("/".toRegex()).toTypedArray()
                val map: MutableMap<String?, String?> = HashMap(2)
                // A path with no slash gives one segment and ends the call. With exactly two
                // segments, the loop below runs zero times and params is an empty map.
                if (array.size <= 1) {
                    return
                }
                // key and value carry over between segments; each part is stored as soon as it is read
                var key: String? = null
                var value: String? = null
                // Each segment from index 2 is split on "=": even positions set key, odd positions
                // set value, and the pair is written after each part. Tracing
                // "details/has=0/id=7": "details" becomes key with the still-null value, giving
                // details=null. "has=0" first stores has with null, then overwrites it with 0.
                // "id=7" first stores id with the carried 0, then overwrites it with 7. A
                // following "tab" would map to 7.
                for (i in 2 until array.size) {
                    val row = array[i].split("=".toRegex()).toTypedArray()
                    for (i1 in row.indices) {
                        if (i1 % 2 == 0) {
                            key = row[i1]
                        } else {
                            value = row[i1]
                        }
                        map[key] = value
                    }
                }
                // The map is serialized with Gson into one "params" string. The raw path itself is
                // never put into the bundle here, so targets receive only title, params and
                // shareData.
                bundle.putString("params", GsonUtils.toJson(map))
                // shareData is always put, as an empty string when the caller gave none.
                bundle.putString("shareData", shareData)

                // The first branch whose substring appears in data wins, and matching is
                // case-sensitive, so both order and case matter. "myWebsite/index" does not
                // contain "website/index", so it reaches its own branch. A path that matches no
                // branch does nothing, even though the bundle has already been filled.
                when {
                    data.contains("company/market") -> {//公司标签
                        context.startActivity(MarketTalk01Activity::class.java, bundle)
                    }
                    data.contains("website/index") -> {//微网站
                        context.startActivity(HomeWebsiteActivity::class.java, bundle)
                    }
                    data.contains("myWebsite/index") -> {//我的微网站
                        context.startActivity(WebsiteActivity::class.java, bundle)
                    }
                    //全网精准搜客
                    data.contains("gather/index") -> {//精准
                        context.startActivity(AccurateTookeenActivity::class.java, bundle)
                    }
                    data.contains("gather/network") -> {//网络
                        context.startActivity(NetWorkTookeenActivity::class.java, bundle)
                    }
                    //公司精查 company/index
                    data.contains("company/index") -> {//查公司
                        context.startActivity(CloudCheckActivity::class.java, bundle)
                    }
                    data.contains("nearby/index") -> {//近源
                        context.startActivity(NearSourceActivity::class.java, bundle)
                    }
                    //全城搜客
                    data.contains("nearby/city") -> {//全城
                        context.startActivity(CityWideTooKeenActivity::class.java, bundle)
                    }
                    data.contains("expand/accurate") -> {//破圈获客
                        context.startActivity(BusinessTalkActivity::class.java, bundle)
                    }


                    data.contains("lockCustomer/index") -> {//云锁客源
                        context.startActivity(CloudLockGuestActivity::class.java, bundle)
                    }
                    data.contains("lockCustomer/detail") -> {//获取企业工商库信息
                        context.startActivity(WebViewLockActivity::class.java, bundle)
                    }
                    data.contains("lockCustomer/my") -> {//查客雷达
                        context.startActivity(TookeenRadarActivity::class.java, bundle)
                    }
                    data.contains("company/nearly") -> {//附近公司
                        context.startActivity(NearbyCompanyActivity::class.java, bundle)
                    }
                    data.contains("douyin/index") -> {//抖音引流
                        context.startActivity(TikTokDrainageActivity::class.java, bundle)
                    }
                    data.contains("template/send") -> {//群助手
                        context.startActivity(GroupHelperActivity::class.java, bundle)
                    }

                    //vip
                    data.contains("vip/index") -> {//开通vip
                        context.startActivity(VipActivity::class.java, bundle)
                    }


                    //水印相机
                    data.contains("watermark") -> {//水印相机
                        // If AppCommon.hintPrivilege() returns false, the watermark route stops
                        // without sending any request.
                        if (!AppCommon.hintPrivilege()) {
                            return
                        }
                        //跳转页面
                        val api = WXAPIFactory.createWXAPI(
                            context, "YOUR_WX_APP_ID"
                        );
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //可选打开 开发版，体验版和正式版
                        api.sendReq(req)
                    }

                    //商城
                    data.contains("store/apply") -> {//商户申请
                        // The store application route and the store, goods and myStore routes open
                        // no screen here. Both branches post the same
                        // RefreshInfoEvent("openStore") on the default EventBus, leaving the
                        // outcome to its subscribers. "myStore/index" is listed separately because
                        // case-sensitive matching keeps "store/index" from covering it.
                        EventBus.getDefault().post(RefreshInfoEvent("openStore"))
                    }
                    data.contains("store/index") || data.contains("mall/goods") || data.contains("myStore/index") ->{//商品详情
                        EventBus.getDefault().post(RefreshInfoEvent("openStore"))
                    }
                    data.contains("mall/index") -> {//商城
                        context.startActivity(StoreActivity::class.java, bundle)
                    }


                    data.contains("invite/index") -> {//邀请
                        context.startActivity(MineSpreadActivity::class.java, bundle)
                    }
                    data.contains("mall/myOrder") -> {//订单
                        context.startActivity(OrderActivity::class.java, bundle)
                    }
                    data.contains("address/index") -> {//地址
                        context.startActivity(AddressListActivity::class.java, bundle)
                    }
                    data.contains("account/index") -> {//账户
                        context.startActivity(WalletActivity::class.java, bundle)
                    }
                    data.contains("recommend/index") -> {//推荐有礼
                        context.startActivity(InviteFriendsActivity::class.java, bundle)
                    }
                    data.contains("join/index") -> {//加盟
                        context.startActivity(JoinActivity::class.java, bundle)
                    }
                    data.contains("authority/index") -> {//权限列表
                        context.startActivity(PermissionListActivity::class.java, bundle)
                    }
                    data.contains("help/index") -> {//帮助，反馈
                        // Unlike the other routes, this one starts FeedBackActivity without the
                        // bundle, so title, params and shareData are not delivered to it.
                        context.startActivity(FeedBackActivity::class.java)
                    }
                    data.contains("index/about") -> {//关于我们
                        context.startActivity(ContactUsActivity::class.java, bundle)
                    }
                    data.contains("setting/index") -> {//设置
                        context.startActivity(MineSettingsActivity::class.java, bundle)
                    }
                    data.contains("school/article") || data.contains("school/introduce") -> {//会员招募  视频  创始合伙人
                        context.startActivity(WebViewActivity::class.java, bundle)
                    }
                    data.contains("visiting/myCard") ||
                            data.contains("card/compile") ||//编辑器
                            data.contains("visiting/index") ||//查看名片  名片主页
                            data.contains("card/details") ->{
                        // has = 1 录入过名片
                        if (map["has"] == "0") {//编辑器名片编辑器
                            context.startActivity(MineCompileMcardActivity::class.java, bundle)
                        } else {
                            context.startActivity(NameCardActivity::class.java, bundle)//查看名片
                        }
                    }
                    data.contains("message/index") -> {//消息
                        context.startActivity(MsgSystemActivity::class.java, bundle)
                    }
                    data.contains("company/side") -> {//公海
                        context.startActivity(BossListActivity::class.java, bundle)
                    }
                    data.contains("more/index") -> {//访问更多
                        context.startActivity(HomeMoreListActivity::class.java, bundle)
                    }
                    data.contains("shortVideo/index") -> {//短视频操盘
                        context.startActivity(ShortVideoOperationActivity::class.java, bundle)
                    }
                    data.contains("shortVideo/distribute") -> {//一键分发
                        context.startActivity(DistributeActivity::class.java, bundle)
                    }
                    data.contains("video/index") -> {//交子学院
                        context.startActivity(VideoCourseActivity::class.java, bundle)
                    }


                    data.contains("task/dystore") || data.contains("task/douyin") ||
                            data.contains("task/kuaishou") || data.contains("task/xiaohongshu") -> {//抖音 快手 小红书
                        // Re-puts the same title. "platform" is data with every "task/" removed,
                        // so "task/douyin" gives "douyin" and "app/task/kuaishou" gives
                        // "app/kuaishou".
                        bundle.putString("title", title)
                        bundle.putString("platform", data.replace("task/", ""))
                        context.startActivity(DyMerchantActivity::class.java, bundle)
                    }
                    // "task/list" and "task/more" are checked after the four platform tasks, so a
                    // path containing both kinds of substring is routed by the platform branch.
                    data.contains("task/list") -> {//线索管理列表
                        context.startActivity(ClueManageActivity::class.java, bundle)
                    }
                    data.contains("task/more") -> {//更多平台
                        context.startActivity(DyOtherMerchantActivity::class.java, bundle)
                    }

                    data.contains("team/friends") -> {//部落圈
                        context.startActivity(TeamActivity::class.java, bundle)
                    }

                    // Fans and follow paths both open FollowActivity with the same bundle keys.
                    // Since the path is not in the bundle, only title, params and shareData can
                    // tell the two cases apart.
                    data.contains("center/fans") -> {//我的粉丝
                        context.startActivity(FollowActivity::class.java, bundle)
                    }

                    data.contains("center/follow") -> {//我的关注
                        context.startActivity(FollowActivity::class.java, bundle)
                    }

                    //抖查添加权重
                    data.contains("doucha/weight") -> {//权重
                        context.startActivity(AccountWeightActivity::class.java, bundle)
                    }
                    //抖查添加蓝v
                    data.contains("doucha/lanv") -> {//蓝V
                        context.startActivity(BlueVAnalysisActivity::class.java, bundle)
                    }
                    //抖查批量分析
                    data.contains("doucha/batchLanv") -> {//批量蓝V
                        context.startActivity(NewDyMerchantActivity::class.java, bundle)
                    }
                    //抖查视频分析
                    data.contains("doucha/video") -> {//视频
                        context.startActivity(DyVideoAnalysisActivity::class.java, bundle)
                    }
                }
            }


        }

    }
}
