/*
 * Shows the SMS templates as a paged list with pull-to-refresh, and lets the user edit, delete or
 * pick one. getListData sends the base class's page number through getMessageTemplateList(params).
 * The list overload then replaces rows on page 1 and appends them on later pages, and the
 * response's has flag turns load-more on or off. Picking a row posts the content event and then
 * the ID event, and finishes the screen for GroupHelperSourceActivity to consume. Deleting asks
 * for confirmation and calls the server. On success it removes the row that matches the deleted
 * template_id and reloads once the list is empty.
 */
package com.hd.qiyuanke.home.groupHelper

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 短信模板
 */
class GroupHelperTemplateActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_group_helper_template
    override fun useEventBus(): Boolean = true
    /**
     * The adapter's data list is what click positions and delete lookups index into.
     */
    private val groupHelperTemplateAdapter = GroupHelperTemplateAdapter()
    /**
     * -1 means no row. The child click sets it, and it is overwritten with the looked-up index
     * after a delete succeeds.
     */
    private var itemPosition = -1

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("短信模板")
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(this@GroupHelperTemplateActivity)
        findViewById<RecyclerView>(R.id.commonRv).adapter = groupHelperTemplateAdapter
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        refreshAndStatus(findViewById(R.id.commonSmartRefresh), null)
        findViewById<ShadowLayout>(R.id.addTemplate).setOnClickListener {
            startActivity(AddGroupHelperTemplateActivity::class.java)
        }
        findViewById<ShadowLayout>(R.id.addTemplateEmpty).setOnClickListener {
            startActivity(AddGroupHelperTemplateActivity::class.java)
        }
        with(groupHelperTemplateAdapter) {
            // The adapter reports child clicks only for IDs registered here, so only the edit and
            // delete views reach the listener below.
            addChildClickViewIds(R.id.itemGroupHelperTemplateCompile, R.id.itemGroupHelperTemplateDel)
            setOnItemChildClickListener { _, view, position ->
                val item = this.data[position]
                itemPosition = position
                when (view.id) {
                    R.id.itemGroupHelperTemplateCompile -> {
                        // The edit screen receives the template's ID and current content so it can
                        // prefill and update that template.
                        startActivity(AddGroupHelperTemplateActivity::class.java, Bundle().apply {
                            this.putInt("template_id",item.template_id)
                            this.putString("content",item.content)
                        })
                    }
                    R.id.itemGroupHelperTemplateDel -> {
                        //delTemplate
                        XPopup.Builder(mContext)
                            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .asConfirm("提示", "确定要删除该短信模板吗？", "取消", R.color.color_66, "确定", R.color.color_themes,
                                {
                                    // Runs only when the user confirms. It uses the template_id
                                    // captured from the row that was clicked.
                                    val params = HashMap<String, Any>()
                                    params["template_id"] = item.template_id
                                    getDeleteTemplate(params)
                                }, null, false).show()
                    }
                }
            }
            setOnItemClickListener { _, _, position ->
                EventBus.getDefault().post(RefreshInfoEvent("GroupHelperTemplate",groupHelperTemplateAdapter.data[position].content))
                // Content is posted before the ID, and the source screen stores each one
                // independently. finish() then returns to that screen.
                EventBus.getDefault().post(RefreshInfoEvent("GroupHelperTemplateID",groupHelperTemplateAdapter.data[position].template_id))
                finish()
            }
        }
    }


    override fun getListData() {
        val params = HashMap<String, Any>()
        // page comes from the base class and decides below whether rows replace or extend the
        // list.
        params["page"] = page
        getMessageTemplateList(params)
    }

    /**
     * 获取短信模板列表成功
     */
    fun getMessageTemplateList(result: List<MessageTemplateListBean.Data>) {
        // A non-empty page shows the list. An empty page after the first changes nothing, so the
        // rows already shown stay.
        if (result.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.groupHelperTemplateHave).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.groupHelperTemplateEmpty).visibility= View.GONE
            findViewById<ShadowLayout>(R.id.addTemplate).visibility=View.VISIBLE
            // Page 1 replaces the list so a refresh does not duplicate rows, and later pages
            // append to it.
            if (page==1){
                groupHelperTemplateAdapter.setList(result)
            }else{
                groupHelperTemplateAdapter.addData(result)
            }
        }else if (page==1){
            // An empty first page shows the empty layout and hides addTemplate. addTemplateEmpty in
            // that layout offers the same action.
            findViewById<LinearLayout>(R.id.groupHelperTemplateHave).visibility= View.GONE
            findViewById<LinearLayout>(R.id.groupHelperTemplateEmpty).visibility= View.VISIBLE
            findViewById<ShadowLayout>(R.id.addTemplate).visibility=View.GONE
        }
    }

    fun getDeleteTemplate() {
        ToastUtils.showShort("删除成功")
        // A lookup that found no matching row leaves -1, and the removal is skipped.
        if (itemPosition != -1) {
            groupHelperTemplateAdapter.removeAt(itemPosition)
        }
        // After the last row is removed, the list is reloaded so the page-1 path can show the
        // empty layout.
        if (groupHelperTemplateAdapter.data.size <= 0) {
            refreshLoad()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: RefreshInfoEvent) {
        when {
            // A template added or edited elsewhere triggers a full reload from the first request.
            ObjectUtils.equals(event.type, "AddGroupHelperTemplate") -> {
                refreshLoad()
            }
        }
    }


    fun getMessageTemplateList(params: Map<String, Any>) {
        RetrofitManager.service.getMessageTemplateList(params)
                .compose(NetTransformer())
                .compose(getRefreshTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<MessageTemplateListBean>() {
                    override fun onSuccess(result: MessageTemplateListBean) {
                        getMessageTemplateList(result.data)
                        // When has is false, pull-up loading is turned off, so no request is made
                        // past the last page.
                        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    fun getDeleteTemplate(params: Map<String, Any>) {
        RetrofitManager.service.getDeleteTemplate(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        // The row is found again by ID rather than by the clicked position, so the
                        // removed row is the deleted one even if the list shifted while the dialog
                        // was open. For example, if ID 7 now sits at index 2, index 2 is removed.
                        itemPosition = groupHelperTemplateAdapter.data.indexOfFirst { it.template_id == params["template_id"] }
                        getDeleteTemplate()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })


    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))
    }

}
