/*
 * Holds process-wide shared state for the base library: settings and login fields backed by
 * SPUtils, a map of device and app details, permission arrays, map location state, and region data
 * parsed from the province.json asset. Two loaders parse that same asset on an IO coroutine into
 * different shapes: a tree with added "whole area" entries, and three parallel nested lists for
 * cascading selection. Callers must run a loader, and let it finish, before its getters return
 * data, and must call setCommonHashMap before commonHashMap is read. setImagePreview turns image
 * paths into full addresses and opens the full-screen previewer.
 */
package com.gartetix.lib_base.base

import android.Manifest
import android.content.Context

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.R

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ResourceUtils
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.utils.SPUtils
import com.google.gson.reflect.TypeToken

import java.text.DecimalFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Everything sits in the companion object, so members are used as Common.x without an instance.
 */
class Common {
    companion object {
        //截图
        const val JZCJ_DT = "JZCJ_DT";
        //二维码
        const val JZCJ_QW = "JZCJ_QW";
        //扫码添加
        const val YQC = "YQC"
        //获取新机构
        const val FJKY = "FJKY"
        //查询【里程碑】
        const val XQ = "XQ"
        //查询【二维码名片】
        const val GY = "GY"
        //关注
        const val GuanZhu = "GUANZHU";

        //设置封面图
        const val SC = "SC";
        //素材替换
        const val SCTK = "SCTK";
        //查询【里程碑】
        const val FJQY = "FJQY"

        //查询【软件定制】
        private const val RJDZ = "RuanJianDingZhi"

        //引导页
        private const val GUIDE = "Guide";

        private const val RECOMMENDPUSH = "recommendPush";

        //是否收到推送
        private const val OPENPUSH = "openPush";


        private const val SHOWMODULE = "module";

        /**
         * Each property reads and writes through an SPUtils delegate under the key constant beside
         * it, and yields the given default, here an empty string, when nothing is stored under
         * that key.
         */
        var jzcjDt: String by SPUtils(JZCJ_DT, "");
        var jzcjQw: String by SPUtils(JZCJ_QW, "");
        var yqc: String by SPUtils(YQC, "");
        var fjky: String by SPUtils(FJKY, "");
        var xq: String by SPUtils(XQ, "");
        var gy: String by SPUtils(GY, "");
        var guanzhu: String by SPUtils(GuanZhu, "");
        var sc: String by SPUtils(SC, "");
        var sctk: String by SPUtils(SCTK, "");
        var fjqy: String by SPUtils(FJQY, "");

        var rjdz: String by SPUtils(RJDZ, "");


        /**
         * These two flags default to 1 when unset, unlike showModule and openVIP, which default to
         * 0.
         */
        var recommendPush: Int by SPUtils(RECOMMENDPUSH,1);

        var openPush: Int by SPUtils(OPENPUSH,1);

        var showModule: Int by SPUtils(SHOWMODULE, 0)

        /**
         * Defaults to false, so a fresh install reads guide as not yet seen.
         */
        var guide: Boolean by SPUtils(GUIDE, false);

        //vip是否开启
        private const val OPEN_VIP = "openVIP";

        //登陆用户id
        private const val USER_ID = "userId";

        //登陆用户token
        private const val TOKEN = "token";

        //登陆用户手机号
        private const val PHONE = "phone";

        var openVIP: Int by SPUtils(OPEN_VIP, 0);

        var userId: String by SPUtils(USER_ID, "");

        var token: String by SPUtils(TOKEN, "");

        var phone: String by SPUtils(PHONE, "");

        //地图上一次选择的历史搜索地址
        var historySearch: String by SPUtils("HistorySearch","");

        //格式转换上一次选择的历史搜索地址
        var historyConvertSearch: String by SPUtils("HistoryConvertSearch","");

        const val IIME = "time";

        /**
         * Stored under the key "time" held in IIME, and defaults to 0L when unset.
         */
        var time: Long by SPUtils(IIME, 0L);

        //短信群发服务（messageLimit 含此项时可群发）
        const val MKT_COUNT = "mkt_count"

        const val COUNT = "count";

        var count: Int by SPUtils(COUNT, 0);

        val maxCount = 50000;

        /**
         * Stays empty until setCommonHashMap fills it; later calls overwrite the same keys instead
         * of adding new ones.
         */
        val commonHashMap = mutableMapOf<String, String>();


        /**
         * Values are read at call time, so the IP and other details reflect the moment of the
         * call, not app start.
         */
        fun setCommonHashMap() {
            commonHashMap.put("device_os", DeviceUtils.getSDKVersionName());
            commonHashMap.put("device_id", DeviceUtils.getUniqueDeviceId());
            commonHashMap.put("device_platform", "Android");
            commonHashMap.put("device_type", DeviceUtils.getManufacturer());
            commonHashMap.put("device_mac", DeviceUtils.getMacAddress());
            commonHashMap.put("version", AppUtils.getAppVersionName());
            commonHashMap.put("device_ip", NetworkUtils.getIPAddress(true));
            // The two debug entries are added only in debug builds and are never removed
            // afterwards.
            if (AppUtils.isAppDebug()) {
                commonHashMap.put("XDEBUG_SESSION_START", "ECLIPSE_DBGP");
                commonHashMap.put("KEY", "YOUR_DEBUG_KEY");
            }
        }

        const val AUDIO_DIR_NAME: String = "deviceManageAudioCache";

        /**
         * Replaced wholesale by getJsonCity, so a list fetched earlier keeps pointing at the old,
         * possibly empty, object.
         */
        private var provinceList = ArrayList<AreaBean>();

        private var provinceListAddress = ArrayList<AreaBean>();
        /**
         * Appended to, never cleared, by getJsonCityAddress; index i matches province i in
         * provinceListAddress.
         */
        private var polisListAddress = ArrayList<ArrayList<AreaBean.CitiesBean>>()
        /**
         * For province i and city j, countyListAddress[i][j] holds that city's counties.
         */
        private val countyListAddress = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>();

        /****************************************************地图定位相关参数*****************************************************************/
        //圆点缩放级别（默认是16）
        var mapZoom = 16f;

        /**
         * Starts as null, so every reader must handle the null case.
         */
        var aMapLocation: AMapLocation? = null;

        /*******************************************系统权限*************************************************/

        // 存储及定位权限
        val permissionsNecessary = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, //定位权限
            Manifest.permission.ACCESS_FINE_LOCATION,//定位权限
        )

        // 设备状态权限
        val deviceStats = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )

        // 录音
        val record = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK//增加防止息屏的权限
        )

        /**
         * 请求电话权限
         */
        val permissionsCallPhone = arrayOf(Manifest.permission.CALL_PHONE)

        /**
         * 请求短信权限
         */
        val permissionsCallSMS = arrayOf(Manifest.permission.SEND_SMS)

        /**
         * 读取联系人权限
         */
        val permissionsContacts = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )

        /**
         * 定位权限
         */
        val permissionsLocate = arrayOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION//定位权限
        )
        /*******************************************系统权限*************************************************/

        // 存储权限
        val permissions_1 = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // 相机及存储权限
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Returns the current reference; before the getJsonCity coroutine finishes, this is the
         * empty initial list.
         */
        fun getProvinceList(): List<AreaBean> {
            return provinceList
        }

        /**
         * Returns at once; parsing and editing run on an IO coroutine that is not tied to any
         * lifecycle.
         */
        fun getJsonCity() {
            CoroutineScope(Dispatchers.IO).launch {
                val data = ResourceUtils.readAssets2String("province.json");
                // The anonymous TypeToken keeps the generic list type at runtime, so Gson can
                // build AreaBean elements.
                val listType = object : TypeToken<List<AreaBean?>?>() {
                }.type
                provinceList = GsonUtils.fromJson<kotlin.collections.ArrayList<AreaBean>>(data, listType)
                // Example: cities [A, B] become [W, A, B], where W is "全省" with an empty county
                // list; the inner loop then puts "全省" first in W's counties and "全区县" first in the
                // counties of A and B.
                provinceList.forEachIndexed { index, areaBean ->
                    val cityBeanWhole = AreaBean.CitiesBean();
                    cityBeanWhole.areaName = "全省";
                    cityBeanWhole.counties = mutableListOf<AreaBean.CitiesBean.CountiesBean>()
                    // This list is the same one as areaBean.cities, so the inner loop sees the
                    // inserted entry at index 0.
                    provinceList.get(index).cities.add(0, cityBeanWhole);
                    areaBean.cities.forEachIndexed { index2, citiesBean ->
                        val countiesBean = AreaBean.CitiesBean.CountiesBean()
                        if (index2 == 0) {
                            countiesBean.areaName = "全省";
                        } else {
                            countiesBean.areaName = "全区县";
                        }
                        citiesBean.counties.add(0, countiesBean)
                    }
                }
            }
        }

        fun getProvinceListAddress(): List<AreaBean> {
            return provinceListAddress
        }

        fun getCityListAddress(): List<ArrayList<AreaBean.CitiesBean>> {
            return polisListAddress
        }

        fun getCountyListAddress(): List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> {
            return countyListAddress
        }

        /**
         * Builds three lists that match index for index, so a picker can show cities and counties
         * for the selected province and city.
         */
        fun getJsonCityAddress() {
            CoroutineScope(Dispatchers.IO).launch {
                val data = ResourceUtils.readAssets2String("province.json");
                val listType = object : TypeToken<List<AreaBean?>?>() {
                }.type
                provinceListAddress = GsonUtils.fromJson<kotlin.collections.ArrayList<AreaBean>>(data, listType)

                /**
                 * 添加二级三级地址
                 */
                provinceListAddress.forEachIndexed { index, areaBean ->
                    //市级数据
                    val citiesListAddress: ArrayList<AreaBean.CitiesBean> = ArrayList();
                    //区县级数据
                    val countiesListAddress: ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>> = ArrayList();
                    areaBean.cities.forEachIndexed { index2, citiesBean ->
                        citiesListAddress.add(citiesBean);

                        val mutableList = ArrayList<AreaBean.CitiesBean.CountiesBean>()
                        // A city with null or empty counties gets one blank CountiesBean, so every
                        // city has at least one county entry and the nested indexes stay aligned.
                        if (citiesBean.getCounties() == null || citiesBean.getCounties().size == 0) {
                            mutableList.add(AreaBean.CitiesBean.CountiesBean())
                        } else {
                            mutableList.addAll(citiesBean.getCounties())
                        }
                        countiesListAddress.add(mutableList)
                    }
                    polisListAddress.add(citiesListAddress)
                    countyListAddress.add(countiesListAddress)
                }
            }
        }


        /**
         * position is a 0-based index into stringList; imgList keeps the same length and order, so
         * it still points at the same picture.
         */
        fun setImagePreview(context: Context,stringList: List<String>,position :Int){
            val imgList = mutableListOf<String>();
            val appPackageName = AppUtils.getAppPackageName();
            stringList.forEach {
                // The test matches "http" or the package name anywhere in the string, not only at
                // its start; matching entries are kept as they are.
                if (!it.contains("http")&&!it.contains(appPackageName)){
                    // Example: "/img/a.jpg" has neither marker, so it gets the fixed public base
                    // address put in front of it.
                    imgList.add("https://app.example/public"+it);
                    return@forEach;
                }
                imgList.add(it)
            }
            ImagePreview
                .getInstance()
                .setContext(context)
                //设置从第几张开始看（索引从0开始）
                .setIndex(position)
                .setImageList(imgList)
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                .setFolderName("BigImageView")
                .setZoomTransitionDuration(300)
                .setShowErrorToast(AppUtils.isAppDebug())
                .setEnableClickClose(true)
                .setEnableDragClose(true)
                .setEnableUpDragClose(false)
                .setEnableDragCloseIgnoreScale(false)
                .setShowCloseButton(false)
                .setCloseIconResId(R.drawable.ic_action_close)
                .setShowDownButton(false)
                .setDownIconResId(R.drawable.icon_download_new)
                .setShowIndicator(true)
                .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                .setErrorPlaceHolder(R.drawable.load_failed)
                .start()


        }


        /**
         * Example for 3.456: decimalDF gives "3.46", decimalDF1 "3.5", decimalDF2 "3.46"; for 2
         * they give "2", "2.0" and "2.00", since "#" drops trailing zeros and "0" keeps them.
         */
        val decimalDF = DecimalFormat("#.##");
        val decimalDF1 = DecimalFormat("0.0");
        val decimalDF2 = DecimalFormat("0.00");
    }
}
