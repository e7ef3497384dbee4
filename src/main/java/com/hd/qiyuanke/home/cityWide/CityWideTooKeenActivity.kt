/*
 * Builds a list of mobile numbers for a chosen area and three-digit prefix, then either writes
 * them to an .xls file in the Downloads folder and opens a share chooser, or inserts them into the
 * device contacts. The area arrives through onEventBus and sets areaId, and the prefix dialog sets
 * mThree. The export and contacts buttons set mType and call getData, which asks the server for
 * number segments; the success callback passes them to getNearbyMobile(List), which fills
 * cityWideBeanList and branches on mType. Background work runs on mainScope, which onDestroy
 * cancels, and the contacts path shares the paging fields totalPages, currentPage and
 * batchAddContact.
 */
package com.hd.qiyuanke.home.cityWide

import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.ExcelUtil
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.CityWideBean
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import java.io.File
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base class drives this screen through getLayoutId, initView, addListener and initData. It
 * registers onEventBus only because useEventBus returns true.
 */
class CityWideTooKeenActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("同城号库")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tookeen_citywide
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Every coroutine here (permission requests, file writing and contact inserts) is launched on
     * this scope, so cancelling it in onDestroy stops pending work that would otherwise touch a
     * finished activity.
     */
    private val mainScope = MainScope()

    override fun onDestroy() {
        mainScope.cancel()
        super.onDestroy()
    }

    /**
     * Read only in getNearbyMobile(List) to choose between exportFile and batchAddContact. The
     * export and contacts buttons set it just before calling getData.
     */
    var mType = 1//1为导出  2为导入通讯录
    /**
     * Changed by the +/- buttons and the amount watcher. getNearbyMobile(List) reads the EditText
     * text directly rather than this field.
     */
    var mQuantity = 1//数量
    private var areaId: String = ""

    /**
     * Empty until a prefix is picked in showThreeNumberDialog. getData refuses to request data
     * while it is empty.
     */
    private var mThree: String = ""

    private val mThreeNumber = arrayOf(
        "130", "131", "132", "133", "134", "135", "136", "137", "138", "139", "149", "151", "152", "153",
        "155", "156", "157", "158", "159", "170", "171", "172", "173", "174", "175", "176", "177", "178",
        "179", "180", "181", "182", "183", "184", "185", "186", "187", "188", "189"
    )
    private val mJobData = arrayOf(
        "无业游民", "高级打工", "莘莘学子", "草根网民", "在家带娃", "微商达人", "公司老总", "其他职业"
    )
    /**
     * Refilled on every successful request and read by both the export path and the contacts
     * paging. Its order sets the "客源编号" labels.
     */
    private val cityWideBeanList: ArrayList<CityWideBean> = ArrayList<CityWideBean>()//拼接好的号码

    override fun addListener() {
        findViewById<TextView>(R.id.cityWideRegion)
            .singleClick {
                if (AppCommon.hintPrivilege()) {
                    startActivity(CityWideRegionActivity::class.java)
                }
            }
        findViewById<TextView>(R.id.cityWideThird)
            .singleClick {
                if (AppCommon.hintPrivilege()) {
                    showThreeNumberDialog()
                }
            }
        findViewById<TextView>(R.id.cityWideJob)
            .singleClick {
                if (AppCommon.hintPrivilege()) {
                    showJobDialog()
                }
            }
        findViewById<ImageView>(R.id.cityWideMan)
            .singleClick {
                if (AppCommon.hintPrivilege()) {
                    findViewById<ImageView>(R.id.cityWideMan).setImageResource(R.drawable.public_check)
                    findViewById<ImageView>(R.id.cityWideWoMan).setImageResource(R.drawable.public_uncheck)
                }
            }
        findViewById<ImageView>(R.id.cityWideWoMan)
            .singleClick {
                if (AppCommon.hintPrivilege()) {
                    findViewById<ImageView>(R.id.cityWideMan).setImageResource(R.drawable.public_uncheck)
                    findViewById<ImageView>(R.id.cityWideWoMan).setImageResource(R.drawable.public_check)
                }
            }
        // The watcher skips empty text, so clearing the field leaves mQuantity at its last value.
        findViewById<EditText>(R.id.cityWideAmount)
            .addTextChangedListener(EditTextTextWatcher().setListener(object : CallBackListener {
                override fun onListener(data: Any) {
                    val amount = data as String
                    if (data.isNotEmpty()) {
                        mQuantity = amount.toInt()
                    }
                }
            }))
        //数量减
        findViewById<TextView>(R.id.cityWideSub)
            .singleClick {
                // The lower bound is checked before hintPrivilege, so the toast shows even when
                // the privilege check would fail.
                if (mQuantity == 1) {
                    ToastUtils.showShort("已经是最低数量了")
                    return@singleClick
                }
                if (AppCommon.hintPrivilege()) {
                    mQuantity--
                    findViewById<EditText>(R.id.cityWideAmount).setText(mQuantity.toString())
                    findViewById<EditText>(R.id.cityWideAmount).setSelection(mQuantity.toString().length)
                }
            }
        //数量加
        findViewById<TextView>(R.id.cityWideAdd)
            .singleClick {
                // The 200 ceiling matches the cap that getNearbyMobile(List) applies to the typed
                // amount.
                if (mQuantity >= 200) {
                    ToastUtils.showShort("已经是最高数量了")
                    return@singleClick
                }
                if (AppCommon.hintPrivilege()) {
                    mQuantity++
                    findViewById<EditText>(R.id.cityWideAmount).setText(mQuantity.toString())
                    findViewById<EditText>(R.id.cityWideAmount).setSelection(mQuantity.toString().length)
                }
            }
        findViewById<ShadowLayout>(R.id.cityWideExport)
            .singleClick {
                mType = 1
                getData()
            }
        findViewById<ShadowLayout>(R.id.cityWideContacts)
            .singleClick {
                mType = 2
                getData()
            }
    }

    /**
     * 获取参数
     */
    fun getData() {
        // Validation order matters to the user: with neither value set, only the area message
        // appears.
        if (ObjectUtils.isEmpty(areaId)) {
            ToastUtils.showShort("请选择地区")
            return
        }
        if (ObjectUtils.isEmpty(mThree)) {
            ToastUtils.showShort("请选择号码前三位")
            return
        }
        if (AppCommon.hintPrivilege()) {
            // The server receives the area id as "area_code" and the chosen prefix as "code".
            val map = HashMap<String?, Any?>().apply {
                put("area_code", areaId)
                put("code", mThree)
            }
            getNearbyMobile(map)
        }
    }

    /**
     * 获取地区的号段
     * @param map HashMap<String?, Any?>
     */
    private fun getNearbyMobile(map: HashMap<String?, Any?>) {
        // The request is chained through NetTransformer, the progress transformer and
        // bindUntilOnDestroyEvent before subscribing. Success hands the list to the List overload
        // of the same name, and failure only shows the message.
        RetrofitManager.service.getNearbyMobile(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MutableList<String>>() {
                override fun onSuccess(result: MutableList<String>) {
                    getNearbyMobile(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 按号段生成号码，再导出或导入通讯录
     * @param data List<String>
     */
    fun getNearbyMobile(data: List<String>) {
        // An empty segment list stops here, so cityWideBeanList keeps the numbers from the
        // previous run.
        if (data.isEmpty()) {
            ToastUtils.showShort("没有查到相关数据")
            return
        }
        cityWideBeanList.clear()
        // Non-numeric or empty text becomes 0, which adds nothing. Anything above 200 is clamped,
        // for example "350" becomes 200.
        var amount = findViewById<EditText>(R.id.cityWideAmount).text
            .toString()
            .toIntOrNull() ?: 0
        if (amount > 200) amount = 200
        // A single segment is picked at random for the whole batch, so every generated number
        // shares it. For example, with base "1380013" and digits 4, 0, 7, 2, the mobile is
        // "13800134072".
        val baseNumber = data[Random().nextInt(data.size)]//前7位
        //如果数量大于0，就去进行位数拼接，
        if (amount > 0) {
            for (page in 1..amount) {
                //前7位 + 四个小于9以的随机数
                val position = Random().nextInt(9)
                val position1 = Random().nextInt(9)
                val position2 = Random().nextInt(9)
                val position3 = Random().nextInt(9)
                // The bean holds the full number, a label such as "客源编号3" and the 1-based index as
                // a string.
                val data = CityWideBean(
                    "$baseNumber$position$position1$position2$position3",
                    "客源编号${page}",
                    page.toString()
                )
                cityWideBeanList.add(data)

            }
        }
        if (mType == 1) {
            val numberList = ArrayList<String>()
            for (data in cityWideBeanList) {
                numberList.add(data.mobile)
            }
            // The permission request suspends inside the coroutine. If it throws, the generic
            // catch only shows a toast, and no loading dialog is open yet because it is shown
            // after the request.
            mainScope.launch {
                try {
                    requestPermissionsForResult(*Common.permissions_1)
                    showLoadingBaseDialog("正在导出，请稍后")
                    exportFile(numberList)
                } catch (exception: Exception) {
                    ToastUtils.showShort("请同意读写存储权限")
                }
            }
        } else {
            mainScope.launch {
                try {
                    // A refusal raises InlineRequestPermissionException. Only that exception is
                    // caught here, and the loading dialog is dismissed with it.
                    requestPermissionsForResult(*Common.permissionsContacts)
                    showLoadingBaseDialog("正在导入，请稍后")
                    batchAddContact()

                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意读写通讯录权限")
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * 选择号码前三位
     */

    fun showThreeNumberDialog() {
        // The list uses the position in mThreeNumber, so the stored prefix is the array entry and
        // not the displayed text argument.
        XPopup.Builder(getMContext())
            .maxHeight(SizeUtils.dp2px(350f))
            .maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
            .isDestroyOnDismiss(true)
            .asCenterList(
                "请选择", mThreeNumber
            )
            { position: Int, text: String? ->
                mThree = mThreeNumber[position]
                findViewById<TextView>(R.id.cityWideThird).text = mThree
            }
            .show()
    }

    /**
     * 选择职业
     */

    fun showJobDialog() {
        // Picking a job only changes the label text, and no field stores the choice.
        XPopup.Builder(getMContext())
            .maxHeight(SizeUtils.dp2px(350f))
            .maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
            .isDestroyOnDismiss(true)
            .asCenterList(
                "请选择", mJobData
            )
            { position: Int, text: String? ->
                findViewById<TextView>(R.id.cityWideJob).text = mJobData[position]
            }
            .show()
    }

    /**
     * Delivered on the main thread. This is the only place areaId is set, which getData requires
     * before any request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(data: CitySelectBean) {
        findViewById<TextView>(R.id.cityWideRegion).text = data.content
        areaId = data.areaId
    }

    //通讯录导入
    private var batchAddContact: PageModelUtils? = null
    private fun batchAddContact(): Boolean {
        // The work moves to the IO dispatcher because the contact inserts block. UI feedback is
        // posted back through mainScope.launch.
        mainScope.launch(Dispatchers.IO) {
            if (cityWideBeanList.isEmpty()) {
                mainScope.launch {
                    importBook("请先选择导入的客源")
                    dismissLoadingDialog()
                }
                return@launch
            }
            // The paging state is reset so that batchAddContactApplyBatch builds a fresh pager
            // over the current list, and a repeated import starts from the first page rather than
            // where the last run stopped.
            totalPages = 1
            currentPage = 0
            batchAddContact = null
            import()
        }
        // Always returns true. The caller ignores the value.
        return true
    }

    //通讯录数据
    private var totalPages = 1
    private var currentPage = 0

    /**
     * Works recursively: each call applies one page of operations, then calls itself until
     * currentPage reaches totalPages, and the final call posts the result dialog. Any exception
     * ends the chain with a failure dialog.
     */
    private fun import() {
        var isSuccess = true
        if (currentPage < totalPages) {
            try {
                val operations: ArrayList<ContentProviderOperation> = batchAddContactApplyBatch()
                // The operations are applied through the contacts provider in one applyBatch call
                // per page.
                if (!operations.isEmpty()) {
                    mContext
                        .contentResolver
                        .applyBatch(ContactsContract.AUTHORITY, operations)
                    operations.clear()
                }
                import()
            } catch (e: Exception) {
                e.printStackTrace()
                isSuccess = false
                mainScope.launch {
                    importBook("导入通讯录失败")
                    dismissLoadingDialog()
                }
            }
        } else {
            mainScope.launch {
                if (isSuccess) {
                    importBook("导入通讯录成功")
                } else {
                    importBook("导入通讯录失败")
                }
                dismissLoadingDialog()
            }
        }
    }

    private fun batchAddContactApplyBatch(): ArrayList<ContentProviderOperation> {
        // The pager is created lazily on the first page after each reset, built over
        // cityWideBeanList with 200 as its second argument. Its totalPages then bounds the
        // recursion in import.
        if (batchAddContact == null) {
            batchAddContact = PageModelUtils(cityWideBeanList, 200)
            totalPages = batchAddContact!!.totalPages
            batchAddContact!!.page = 0
        }
        val currentList = ArrayList<Any>()
        batchAddContact?.run {
            currentList.addAll(nextPage as MutableList<Any>)
            // currentPage is copied from the pager after each nextPage read, which is what lets
            // import stop.
            currentPage = page //当前的页数
        }
        //结果的集合
        val operationDatas = ArrayList<ContentProviderOperation>()
        for (count in currentList.indices) {
            //通讯录操作类
            val startCount = operationDatas.size
            operationDatas.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build()
            )
            //添加名字
            operationDatas.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        startCount)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        "A-$count@演示应用")
                    .withYieldAllowed(true)
                    .build()
            )
            //添加号码（手机）
            operationDatas.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        startCount)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        (currentList[count] as CityWideBean).mobile)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .withYieldAllowed(true)
                    .build()
            )
        }
        return operationDatas
    }

    /**
     * This single header column is written by ExcelUtil.initExcel as the sheet's title row.
     */
    val mPhoneTitleData = arrayOf(
        "联系方式"
    )

    /**
     * 导出报表
     */
    private fun exportFile(data: List<String>) {
        var savePath: String

        // The timestamp is taken once, before the IO work, so the file name and the shared file
        // refer to the same path.
        val NowMills = TimeUtils.getNowMills()//用当前时间来命名
        mainScope.launch(Dispatchers.IO) {
            //储存路径（下载目录）
            savePath = PathUtils.getExternalDownloadsPath()
            val file = File(savePath)
            if (!file.exists()) {
                file.mkdirs()
            } else {
                file.delete()
                file.mkdirs()
            }
            //文件路径+名字
            savePath += "/演示应用数据$NowMills.xls"
            val sheetName = "演示应用数据"
            //初始化excel
            ExcelUtil.initExcel(savePath, sheetName, mPhoneTitleData)
            //将数据按名字另存为excel
            val isSuccess1 =
                ExcelUtil.writeObjListToExcelCityWide(data, savePath, mContext)
            mainScope
                .launch {
                    if (isSuccess1) {
                        //跳转分享
                        mContext?.run {
                            // The file is handed over as an EXTRA_STREAM Uri from
                            // UriUtils.file2Uri with a wildcard type, so the chooser lists any app
                            // that accepts ACTION_SEND.
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(
                                Intent.EXTRA_STREAM,
                                UriUtils.file2Uri(File(savePath))
                            )
                            shareIntent.type = "*/*"
                            this@CityWideTooKeenActivity.startActivity(
                                Intent.createChooser(shareIntent, "分享到")
                            )
                        }
                    } else {
                        importBook("导出失败")
                    }
                    dismissLoadingDialog()
                }
        }
    }

    /**
     * 提示导入结果
     * @param content String
     */
    fun importBook(content: String) {
        // The dialog is built on AppManager's current activity rather than this one, so it appears
        // on whatever screen is in front when the background work finishes. Both buttons only
        // close it.
        XPopup.Builder(AppManager.getAppManager().currentActivity() as Context)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示",
                content,
                "取消",
                R.color.color_66,
                "我知道了",
                R.color.color_themes,
                null,
                null,
                true
            ).show()
    }

    override fun useEventBus() = true
    /**
     * Overrides the base-class hook with false, and useEventBus above must stay true for
     * onEventBus to receive the area selection.
     */
    override fun keyboardEnable(): Boolean = false
}
