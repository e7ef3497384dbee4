/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit builds the
 * implementation at runtime. Each method turns its arguments into one request on a relative path,
 * resolved against the base URL of the Retrofit instance that creates it. GET methods put their
 * arguments in the URL through @Query or @QueryMap, while @FormUrlEncoded POST methods send them
 * as an application/x-www-form-urlencoded body through @Field or @FieldMap. Every method returns
 * an RxJava 2 Observable of HttpResult around a typed payload, so the Retrofit instance needs an
 * RxJava call adapter and a body converter. The request goes out only when the Observable is
 * subscribed, and each subscription sends it again. The methods hold no shared state, and Retrofit
 * imposes no call order among them.
 */
package com.gartetix.lib_base.net

import com.gartetix.lib_base.bean.AccountWdLogBean
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.BalanceBean
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.gartetix.lib_base.bean.CenterJoinBean
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.CloudCheckDeatilsBean
import com.gartetix.lib_base.bean.CompanyIndexBean
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.bean.ContactUsBean
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.DemandNoticeBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.DouChaBatchLanVCustomerBean
import com.gartetix.lib_base.bean.DouChaBatchLanVLogBean
import com.gartetix.lib_base.bean.DouChaLanVBean
import com.gartetix.lib_base.bean.DouChaLanVLogBean
import com.gartetix.lib_base.bean.DouChaVideoBean
import com.gartetix.lib_base.bean.DouChaVideoLogBean
import com.gartetix.lib_base.bean.DouChaWeightBean
import com.gartetix.lib_base.bean.DouChaWeightLogBean
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.bean.DouYinFansDataBean
import com.gartetix.lib_base.bean.DouYinHotBean
import com.gartetix.lib_base.bean.DouYinStaticsBean
import com.gartetix.lib_base.bean.DouYinUserDataBean
import com.gartetix.lib_base.bean.DouYinUserListBean
import com.gartetix.lib_base.bean.DouYinVideoListBean
import com.gartetix.lib_base.bean.ExampleIndexBean
import com.gartetix.lib_base.bean.FansBean
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.bean.HomeMoreListBean
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.IndustryBean
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.bean.InvitedRecordTopBean
import com.gartetix.lib_base.bean.KSVideoListBean
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.bean.LockCustomerIndexBean
import com.gartetix.lib_base.bean.LockCustomerMyBean
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.bean.MCardBean
import com.gartetix.lib_base.bean.MCardCenterShareBean
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.bean.RechargeBean
import com.gartetix.lib_base.bean.ShareBeanData
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.bean.StoreInfoBean
import com.gartetix.lib_base.bean.TaskDataBean
import com.gartetix.lib_base.bean.TaskIndexListBean
import com.gartetix.lib_base.bean.TaskInfoBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.bean.UploadTypeBean
import com.gartetix.lib_base.bean.UserWalletBean
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.bean.WebViewBean
import com.gartetix.lib_base.bean.WebsiteDetailsBean
import com.gartetix.lib_base.bean.WebsiteIndexBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiService {

    //用户-登录
    @FormUrlEncoded
    @POST("passport/login")
    fun login(@FieldMap params: Map<String, Any?>): Observable<HttpResult<LoginBean>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("v2/passport/register")
    fun register(@FieldMap params: Map<String, Any?>): Observable<HttpResult<String>>

    @FormUrlEncoded
    @POST("passport/sendMsg")
    fun sendMsg(
        @Field("type") type: String?,
        @Field("mobile") mobile: String?
    ): Observable<HttpResult<String>>

    @FormUrlEncoded
    @POST("passport/setPasswd")
    fun postSetLoginPasswd(@FieldMap params: Map<String, Any?>): Observable<HttpResult<String>>

    //忘记密码
    @FormUrlEncoded
    @POST("passport/forget")
    fun forget(@FieldMap params: Map<String, Any?>): Observable<HttpResult<String>>


    //##############################   首页数据    #############################################################

    //行业列表
    @GET("company/industry")
    fun getCompanyIndustryList(): Observable<HttpResult<List<IndustryBean>>>

    //首页列表
    @GET("v4/index/index")
    fun homeIndex(): Observable<HttpResult<HomeIndexBean>>

    //首页更多列表
    @GET("v4/index/more")
    fun getHomeMoreList(): Observable<HttpResult<List<HomeMoreListBean>>>

    //会员首页数据
    @GET("vip/index")
    fun getVipIndex(): Observable<HttpResult<VipDataBean>>

    //变更-用户，公司搜索
    @FormUrlEncoded
    @POST("v3/company/search")
    fun getCompanySearch(@FieldMap params: Map<String, Any?>): Observable<HttpResult<CompanySearchBean>>

    //按手机号查询公司
    @FormUrlEncoded
    @POST("v3/company/side")
    fun postCompanySide(@Field("mobile") mobile: String): Observable<HttpResult<CompanySearchBean>>

    //获取广告
    @GET("index/advert")
    fun getAdvert(@Query("type") type: String): Observable<HttpResult<List<HomeIndexBean.Advert>>>

    //清除搜索历史
    @GET("search/batchDelete")
    fun getBatchDelete(): Observable<HttpResult<Boolean>>

    //企业主页首页
    @GET("company/index")
    fun getCompanyIndex(): Observable<HttpResult<CompanyIndexBean>>

    //企业信息
    @GET("company/detail")
    fun getCompanyDetail(@Query("company_id") companyId: Int): Observable<HttpResult<CloudCheckDeatilsBean>>

    //个人主页
    @GET("v4/center/index")
    fun getCenterIndex(): Observable<HttpResult<MineBean>>

    //获取客服信息
    @GET("index/customer")
    fun getIndexCustomer(): Observable<HttpResult<ContactUsBean>>

    //检查版本更新
    @GET("index/version")
    fun getCheckVersion(): Observable<HttpResult<CheckVersionBean>>


    //##############################   工具库     #############################################################

    //点点查视频
    @FormUrlEncoded
    @POST("v4/douCha/video")
    fun douChaVideo(@Field("link") link:String): Observable<HttpResult<DouChaVideoBean>>

    //点点查绑定
    @FormUrlEncoded
    @POST("v4/douCha/lanv")
    fun douChaLanv(@FieldMap params:Map<String,Any>): Observable<HttpResult<DouChaLanVBean>>

    //获取提现记录
    @GET("v4/account/wdLog")
    fun getAccountWdLog(@Query("page")page:Int):Observable<HttpResult<AccountWdLogBean>>

    //点点查弱化
    @FormUrlEncoded
    @POST("v4/douCha/weight")
    fun douChaWeight(@Field("link") link:String): Observable<HttpResult<DouChaWeightBean>>

    //点点查弱化绑定记录列表
    @GET("v4/douCha/weightLog")
    fun douChaWeightLog(@QueryMap params:Map<String,Any>): Observable<HttpResult<DouChaWeightLogBean>>

    //点点查视频记录列表
    @GET("v4/douCha/videoLog")
    fun douChaVideoLog(@QueryMap params:Map<String,Any>): Observable<HttpResult<DouChaVideoLogBean>>

    //点点查绑定记录列表
    @GET("v4/douCha/lanvLog")
    fun douChaLanVLog(@QueryMap params:Map<String,Any>): Observable<HttpResult<DouChaLanVLogBean>>

    //点点查批量解绑
    @FormUrlEncoded
    @POST("v4/douCha/batchLanvDelete")
    fun douChaBatchLanVDelete(@FieldMap params:Map<String,Any>): Observable<HttpResult<String>>

    //点点查批量视频绑定
    @FormUrlEncoded
    @POST("v4/douCha/batchLanv")
    fun douChaBatchLanV(@FieldMap params:Map<String,Any>): Observable<HttpResult<DouChaBatchLanVLogBean.Data>>

    //点点查批量绑定记录列表
    @GET("v4/douCha/batchLanvLog")
    fun douChaBatchLanVLog(@QueryMap params:Map<String,Any>): Observable<HttpResult<DouChaBatchLanVLogBean>>

    //点点查批量绑定详情
    @GET("v4/douCha/batchLanvCustomer")
    fun douChaBatchLanVCustomer(@QueryMap params:Map<String,Any>): Observable<HttpResult<DouChaBatchLanVCustomerBean>>
//##############################   首页数据 End    #############################################################


    //##############################   锁客     #############################################################

    //锁客首页
    @GET("lockCustomer/index")
    fun getLockCustomerIndex(): Observable<HttpResult<LockCustomerIndexBean>>

    //锁客数据列表
    @GET("lockCustomer/data")
    fun getLockCustomerList(@QueryMap map: Map<String, Any?>): Observable<HttpResult<LockCustomerBean>>

    //我的锁客
    @GET("lockCustomer/my")
    fun getLockCustomerMy(): Observable<HttpResult<List<LockCustomerMyBean>>>

    //我的锁客查看
    @GET("lockCustomer/myView")
    fun getLockCustomerMyView(@QueryMap map: Map<String, Any?>): Observable<HttpResult<LockCustomerMyView>>


    //##############################   个人中心     #############################################################

    //收货地址列表
    @GET("address/index")
    fun getAddressIndex(): Observable<HttpResult<MutableList<AddressListBean>>>

    //设置默认地址
    @FormUrlEncoded
    @POST("address/setDefault")
    fun postAddressDefault(@Field("addr_id") addrId: String): Observable<HttpResult<String>>

    //收货地址删除
    @FormUrlEncoded
    @POST("address/delete")
    fun postAddressDelete(@Field("addr_id") addrId: String): Observable<HttpResult<String>>

    //新增收货地址
    @FormUrlEncoded
    @POST("address/add")
    fun postAddressAdd(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    //收货地址编辑
    @FormUrlEncoded
    @POST("address/edit")
    fun postAddressEdit(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    //app扣除余额
    @FormUrlEncoded
    @POST("account/recharge")
    fun cashRechargeZfb(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    /**
     * Posts to the same account/recharge path as cashRechargeZfb, but declares VipPayMentBean as
     * the payload instead of String. The converter decodes the response according to this declared
     * type, so a JSON object comes back as a bean here, while the other method only works when the
     * data is a string. The caller picks the method that matches the payload the server returns
     * for the fields it sends. Decoding with the wrong type fails inside the converter and reaches
     * the subscriber's onError.
     */
    @FormUrlEncoded
    @POST("account/recharge")
    fun cashRechargeWeChat(@FieldMap map: Map<String, Any?>): Observable<HttpResult<VipPayMentBean>>

    //帮助与反馈发送
    @FormUrlEncoded
    @POST("feedback/post")
    fun postFeedBack(@Field("content") content: String): Observable<HttpResult<String>>

    //获取分享内容
    @FormUrlEncoded
    @POST("share/post")
    fun getPostShare(@FieldMap map: Map<String, Any?>): Observable<HttpResult<ShareBeanData>>

    //个人中心 分享
    @GET("center/share")
    fun getCenterShare(): Observable<HttpResult<MCardCenterShareBean>>

    //个人中心 加入我们
    @GET("center/join")
    fun getCenterJoin(): Observable<HttpResult<CenterJoinBean>>

    //个人中心 提交加入我们
    @FormUrlEncoded
    @POST("center/join")
    fun postCenterJoin(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //个人中心@我
    @GET("notice/index")
    fun getMsgIndex(@QueryMap map: Map<String, Any?>): Observable<HttpResult<MessageInfoBean>>

    //个人中心编辑
    @FormUrlEncoded
    @POST("center/personal")
    fun postCenterIndex(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    //其他设置
    @FormUrlEncoded
    @POST("center/setting")
    fun setPersonal(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //私域业务关注
    @FormUrlEncoded
    @POST("fans/followed")
    fun postFollowed(@Field("followed_id") sort: String): Observable<HttpResult<Boolean>>

    //私域业务取关
    @FormUrlEncoded
    @POST("fans/unfollowed")
    fun postUnfollowed(@Field("followed_id") sort: String): Observable<HttpResult<Boolean>>

    //商家入驻点击部可入驻应用
    @FormUrlEncoded
    @POST("mall/apply")
    fun postMallApply(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //商城下单
    @FormUrlEncoded
    @POST("mall/order")
    fun postMallOrder(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //需求添加
    @FormUrlEncoded
    @POST("v3/demand/add")
    fun postDemandAdd(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //提现
    @FormUrlEncoded
    @POST("v4/account/withdraw")
    fun postWithdraws(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    //超级名片开关
    @FormUrlEncoded
    @POST("center/visiting")
    fun postVisiting(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //超级名片获取
    @GET("center/visiting")
    fun getVisiting(): Observable<HttpResult<MCardBean>>

    //注销账号
    @FormUrlEncoded
    @POST("passport/destruction")
    fun postCloseAccount(@Field("code") code: String): Observable<HttpResult<String>>

    //退出登录
    @FormUrlEncoded
    @POST("passport/logout")
    fun postLogout(@Field("content") content: String = ""): Observable<HttpResult<String>>


    //##############################   群活宝     #############################################################

    // 群模板说明
    @GET("index/notice")
    fun getNoteTemplaExplain(@QueryMap map: Map<String, Any?>): Observable<HttpResult<NoteTemplaExplainBean>>

    //获取智能群助手首页
    @GET("message/index")
    fun getMessageIndex(): Observable<HttpResult<GroupHelperHomeBean>>

    //活动详情
    @GET("v4/example/detail")
    fun getExampleDetail(@Query("goods_id") goodsId: Int): Observable<HttpResult<StoreGoodsDetailsBean>>

//    商家留言
    @FormUrlEncoded
    @POST("v4/example/contact")
    fun goSoftwareCustom(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    //活动页数据
    @GET("v4/example/index")
    fun getExampleIndex(): Observable<HttpResult<ExampleIndexBean>>

    //活动页商品列表
    @GET("v4/example/goods")
    fun getExampleIndexList(@QueryMap map: Map<String, Any?>): Observable<HttpResult<StoreGoodsListBean>>

    //获取买手首页
    @GET("mall/index")
    fun getMallIndex(): Observable<HttpResult<MallIndexBean>>

    //获取买手行业
    @GET("mall/category")
    fun getMallCategory(): Observable<HttpResult<MutableList<MallCategoryBean>>>

    //获取买手-商品
    @GET("mall/goods")
    fun getMallGoods(@QueryMap map: Map<String, Any?>): Observable<HttpResult<StoreGoodsListBean>>

    //获取买手-个人店铺商品
    @GET("mall/storeGoods")
    fun getStoreGoodsList(@QueryMap map: Map<String, Any?>): Observable<HttpResult<MineStoreGoodsListBean>>

    //获取买手-商家店铺详情
    @GET("mall/storeInfo")
    fun getStoreInfo(@QueryMap map: Map<String, Any?>): Observable<HttpResult<StoreInfoBean>>

    /**
     * Takes no parameters, so the server has to work out which store to return without any query
     * value from the client. The result uses StoreInfoBean, the same model that getStoreInfo fills
     * from mall/storeInfo with a query map. Screens that show store details can bind either
     * response with one code path.
     */
    @GET("myStore/index")
    fun getMyStoreInfo(): Observable<HttpResult<StoreInfoBean>>

    //获取买手-商品详情
    @GET("mall/detail")
    fun getMallDetail(@Query("goods_id") goodsId: Int): Observable<HttpResult<StoreGoodsDetailsBean>>

    //获取买手-商家店铺申请点击部可入驻取状态
    @GET("mall/apply")
    fun getMallApply(): Observable<HttpResult<ShopApplyStatusBean>>

    //获取买手-消息管理列表数据
    @GET("message/template")
    fun getMessageTemplateList(@QueryMap map: Map<String, Any?>): Observable<HttpResult<MessageTemplateListBean>>

    //获取v2模板
    @GET("v2/demand/notice")
    fun getDemandNotice(): Observable<HttpResult<DemandNoticeBean>>

    //消息模板添加
    @FormUrlEncoded
    @POST("message/addTemplate")
    fun postAddTemplate(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    /**
     * Creates a goods entry from whatever form fields the map holds; this interface sets no
     * required keys. The Boolean payload in HttpResult holds the server's answer to the add. Any
     * null value in the map makes Retrofit throw before the request is sent, so callers must leave
     * out empty optional fields rather than pass null.
     */
    @FormUrlEncoded
    @POST("myGoods/add")
    fun addMyGoods(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    /**
     * Takes the same kind of field map as addMyGoods, but posts to myGoods/edit. The map is sent
     * as it is, one form pair per entry, with values converted by toString(). Any key that tells
     * the server which goods entry to change must be among those entries, because this method adds
     * nothing of its own.
     */
    @FormUrlEncoded
    @POST("myGoods/edit")
    fun editMyGoods(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    /**
     * Deletion is a form POST with a map, not a single id parameter. The caller therefore controls
     * which keys identify the goods, and it could send more than one key if the server accepts it.
     * A null value in the map throws IllegalArgumentException when the request is built, before
     * anything reaches the network.
     */
    @FormUrlEncoded
    @POST("myGoods/delete")
    fun deleteMyGoods(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    @GET("myGoods/index")
    fun getMyGoodsList(@QueryMap map: Map<String, Any?>): Observable<HttpResult<MineStoreGoodsListBean>>

    //消息模板编辑
    @FormUrlEncoded
    @POST("message/editTemplate")
    fun postEditTemplate(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //消息模板删除
    @FormUrlEncoded
    @POST("message/deleteTemplate")
    fun getDeleteTemplate(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    /**
     * Posts to message/send with a free-form field map and returns a Boolean payload.
     * getSendMsgTemplate2 has the same signature but posts to search/send, so the method name
     * alone does not pick the endpoint. Check the path annotation when choosing which one to call.
     */
    @FormUrlEncoded
    @POST("message/send")
    fun getSendMsgTemplate(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //消息模板添加需求->寻源调节
    @FormUrlEncoded
    @POST("search/send")
    fun getSendMsgTemplate2(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //商家店铺订单列表
    @GET("mall/storeOrder")
    fun getMallStoreOrder(@QueryMap  map: Map<String, Any?>): Observable<HttpResult<MallStoreOrderBean>>

    //用户订单列表
    @GET("mall/userOrder")
    fun getMallUserOrder(@QueryMap  map: Map<String, Any?>): Observable<HttpResult<MallStoreOrderBean>>

    //##############################   智慧库     #############################################################

    //专业雷达模板列表
    @GET("expand/category")
    fun getBusinessCategory(): Observable<HttpResult<MutableList<BusinessCategoryBean>>>

    //获取专业雷达数据
    @GET("expand/accurate")
    fun getExpandAccurate(@QueryMap params: Map<String?, Any?>): Observable<HttpResult<BusinessTalkListBean>>


    //##############################   网站搜索     #############################################################

    //网站搜索首页
    @GET("website/index")
    fun websiteIndex(@QueryMap map: Map<String, Any?>): Observable<HttpResult<WebsiteIndexBean>>

    //我的网站搜索
    @GET("myWebsite/index")
    fun myWebsiteIndex(@QueryMap map: Map<String, Any?>): Observable<HttpResult<WebsiteIndexBean>>

    //网站搜索删除
    @FormUrlEncoded
    @POST("myWebsite/delete")
    fun myWebsiteDelete(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //网站搜索添加
    @FormUrlEncoded
    @POST("myWebsite/add")
    fun myWebsiteAdd(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>


    //网站搜索详情
    @GET("website/detail")
    fun websiteDetail(@QueryMap map: Map<String, Any?>): Observable<HttpResult<WebsiteDetailsBean>>


    //##############################   经纪人首页     #############################################################


    //经纪人首页/getDemandLists
    @GET("v3/demand/lists")
    fun demandCategoryLists(@QueryMap map: Map<String, Any?>): Observable<HttpResult<DemandSupplyMyList>>

    //经纪人首页/需求/我的发布
    @GET("v2/demand/my")
    fun demandMyLists(@QueryMap map: Map<String, Any?>): Observable<HttpResult<DemandSupplyMyList>>

    //经纪人首页需求/我的发布/上下分类
    @GET("supply/category")
    fun supplyCategory(): Observable<HttpResult<MutableList<DemandCategoryBean>>>

    //经纪人首页/getDemandLists 货盘
    @GET("supply/lists")
    fun supplyCategoryLists(@QueryMap map: Map<String, Any?>): Observable<HttpResult<DemandSupplyMyList>>

    //货盘/我的发布
    @GET("supply/my")
    fun supplyMyLists(@QueryMap map: Map<String, Any?>): Observable<HttpResult<DemandSupplyMyList>>

    //货盘添加
    @FormUrlEncoded
    @POST("supply/add")
    fun postSupplyAdd(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //需求删除
    @FormUrlEncoded
    @POST("v2/demand/del")
    fun demandDel(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //货盘删除
    @FormUrlEncoded
    @POST("supply/del")
    fun supplyDel(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //需求详情
    @GET("v2/demand/detail")
    fun demandDetail(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<Hot>>

    //需求置顶
    @FormUrlEncoded
    @POST("v2/demand/top")
    fun postDemandTop(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //货盘详情
    @GET("supply/detail")
    fun supplyDetail(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<Hot>>

    //货盘置顶
    @FormUrlEncoded
    @POST("supply/top")
    fun postSupplyTop(@FieldMap map: Map<String, Any?>): Observable<HttpResult<Boolean>>

    //查看我的关注货盘
    @GET("supply/followed")
    fun supplyFollowed(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<DemandSupplyMyList>>

    //寻源调节列表
    @GET("search/index")
    fun getSearchSourceRegulate(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<SourceRegulateBean>>

    //查看寻源详情
    @GET("search/detail")
    fun getSearchSourceRegulateDetail(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<MutableList<MutableList<String>>>>

    //删除寻源调节
    @GET("search/delete")
    fun getSearchDelete(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<Boolean>>

    //寻源调节输入数量
    @FormUrlEncoded
    @POST("search/log")
    fun postInputNumber(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<Boolean>>

    //寻源调节添加
    @FormUrlEncoded
    @POST("search/add")
    fun postSearchAdd(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<Boolean>>

    //寻源调节更新状态
    @FormUrlEncoded
    @POST("search/update")
    fun postSearchUpdate(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<Boolean>>

    //我的粉丝列表
    @GET("fans/myFans")
    fun getMyFans(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<FansBean>>

    //我的关注列表
    @GET("fans/myFollow")
    fun getMyFollow(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<FansBean>>


    //变更-获取学校文章
    @GET("school/article")
    fun getSchoolIntroduce(@QueryMap map: Map<String, Any?>): Observable<HttpResult<WebViewBean>>

    //获取用户资金账户余额
    @GET("account/index")
    fun getUserAccount(): Observable<HttpResult<BalanceBean>>

    //获取用户资金日志
    @GET("account/log")
    fun getUserAccountLog(
        @Query("page") page: Int, @Query("type") type: String
    ): Observable<HttpResult<UserWalletBean>>

    //获取用户资金日志
    @GET("v4/account/log")
    fun getAccountLog(
        @Query("page") page: Int
    ): Observable<HttpResult<AccountWdLogBean>>

    //网络连接
    @GET("gather/network")
    fun getNetworkList(): Observable<HttpResult<List<NetWorkBean>>>

    //    VIP充值相关
    @GET("account/rechargeActivity")
    fun getRechargeActivity(): Observable<HttpResult<List<RechargeBean>>>

    /**
     * Shares the vip/payment path with getVipAiPayPayment, and only the declared payload type
     * differs. This method decodes the data as a VipPayMentBean object, while the other expects a
     * String. For each set of fields it sends, the caller must choose the method whose type
     * matches the server's response. A mismatch surfaces as a conversion error in onError rather
     * than as an HttpResult.
     */
    @FormUrlEncoded
    @POST("vip/payment")
    fun getVipWXPayment(@FieldMap map: Map<String, Any?>): Observable<HttpResult<VipPayMentBean>>

    /**
     * This is the String-payload twin of getVipWXPayment on the same path. Any JSON object in the
     * data field cannot be decoded into String, so this method is only for responses whose data is
     * a string. The form map is sent exactly as the caller builds it, and a null value makes
     * Retrofit throw.
     */
    @FormUrlEncoded
    @POST("vip/payment")
    fun getVipAiPayPayment(@FieldMap map: Map<String, Any?>): Observable<HttpResult<String>>

    //    文库搜索
    @GET("video/index")
    fun getVideoList(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<VideoList>>

    //百度地图搜索
    @GET("place/v2/search")
    fun getBaiDuSearch(@QueryMap params: Map<String?, Any?>): Observable<HttpResult<DouYinFansDataBean>>

    //获取附近的人手机号
    @GET("nearby/mobile")
    fun getNearbyMobile(@QueryMap params: Map<String?, Any?>): Observable<HttpResult<MutableList<String>>>

    //打卡去上传
    @GET("uploader/index")
    fun getUploadIndex(@Query("type") type: String): Observable<HttpResult<UploadTypeBean>>


    //批量申请ude筛选
    @GET("v4/task/index")
    fun getTaskIndexList(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<TaskIndexListBean>>

    //团队首页
    @GET("team/index")
    fun getTeamIndex(): Observable<HttpResult<InvitedRecordTopBean>>

    //团队邀请好友
    @GET("v2/team/invite")
    fun getTeamInvite(): Observable<HttpResult<InvitePicturBean>>

    //团队邀请好友记录
    @GET("v4/team/sub")
    fun getTeamListIndex(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<InvitedRecordListBean>>

    //抖音首页
    @GET("v2/douyin/index")
    fun getDouYinIndex(): Observable<HttpResult<DouYinBean>>

    //抖音二维码 地址
    @GET("oauth/get_qrcode")
    fun getDouYinQrCode(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<DouYinFansDataBean>>

    //抖音删除
    @FormUrlEncoded
    @POST("v4/douyin/delete")
    fun douYinDelete(@Field("auth_id") authId: String): Observable<HttpResult<String>>

    //刷新抖音token
    @FormUrlEncoded
    @POST("v4/douyin/accessToken")
    fun douYinAccessToken(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //-获取tash列表
    @GET("v4/task/data")
    fun getTaskData(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<TaskDataBean>>

    //快手

    //-快手授权成功发送code给服务器
    @FormUrlEncoded
    @POST("v4/kuaishou/accessToken")
    fun kuaiShouAccessToken(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //-快手删除授权
    @FormUrlEncoded
    @POST("v4/kuaishou/delete")
    fun kSDelete(@Field("auth_id") authId: String): Observable<HttpResult<String>>




    //-快手删除视频
    @FormUrlEncoded
    @POST("v4/kuaishou/deleteVideo")
    fun kSDeleteVideo(@Field("video_id") videoId: String): Observable<HttpResult<String>>

    //-快手视频信息
    @GET("openapi/photo/info")
    fun kSVideoInfo(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //快手用户列表
    @GET("v4/kuaishou/userList")
    fun getKSUserList(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<DouYinUserListBean>>

    //快手视频列表
    @GET("v4/kuaishou/videoList")
    fun getKSVideoList(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<KSVideoListBean>>
    //快手视频详情
    @GET("v4/kuaishou/videoDetail")
    fun getKSVideoDetail(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<KSVideoListBean.Data>>

    //获取网络数据
    @GET("v2/douyin/detail")
    fun getDouYinDetail(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //获取帮助中心批量申请记录列表L详情
    @GET("v4/task/info")
    fun getTaskInfo(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<TaskInfoBean>>

    //获取帮助中心批量申请删除
    @FormUrlEncoded
    @POST("v4/task/delete")
    fun postTaskDelete(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //获取帮助中心批量申请添加
    @FormUrlEncoded
    @POST("v4/task/add")
    fun postTaskAdd(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //获取帮助中心批量申请 状态改变
    @FormUrlEncoded
    @POST("v4/task/status")
    fun postTaskStatus(@FieldMap map: Map<String?, Any?>): Observable<HttpResult<String>>

    //官抖用户列表
    @GET("v4/douyin/userList")
    fun getDouYinUserList(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<DouYinUserListBean>>

    //官抖视频列表
    @GET("v4/douyin/videoList")
    fun getDouYinVideoList(@QueryMap map: Map<String?, Any?>): Observable<HttpResult<DouYinVideoListBean>>

    //获取关注数据
    @GET("v4/douyin/statics")
    fun getDouYinStatics(): Observable<HttpResult<DouYinStaticsBean>>

    /**
     * This relative path has no version segment, so it resolves against the base URL differently
     * from the v4/douyin paths around it. Retrofit appends auth_id as a query parameter. A
     * non-null String is required here, and the value is URL-encoded before it is sent.
     */
    @GET("douyin/userData")
    fun getDouYinUserData(@Query("auth_id") authId: String): Observable<HttpResult<DouYinUserDataBean>>

    /**
     * Sends the same auth_id query as getDouYinUserData but to the v4 fans endpoint, and decodes
     * the result into DouYinFansDataBean. That model type is also declared for getBaiDuSearch and
     * getDouYinQrCode. The auth_id value is URL-encoded by Retrofit, and no other query parameters
     * are added.
     */
    @GET("v4/douyin/fansData")
    fun getDouYinFansData(@Query("auth_id") authId: String): Observable<HttpResult<DouYinFansDataBean>>

    /**
     * This method takes no arguments and returns a MutableList of DouYinHotBean. Callers can
     * change the decoded list in place, for example to sort or filter it before display, without
     * copying it first. An empty list is a valid response that the caller has to handle.
     */
    @GET("v4/douyin/hot")
    fun getDouYinHot(): Observable<HttpResult<MutableList<DouYinHotBean>>>

    @POST("uploader/index")
    fun postUploadIndex(@Body file: RequestBody?): Observable<HttpResult<UploadImageBean>>
}
