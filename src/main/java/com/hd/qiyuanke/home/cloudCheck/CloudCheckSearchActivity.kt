/*
 * Runs a paged company search with one type fixed at start. A single clamped index reads the three
 * parallel arrays, setting the title, the hint and the type sent to getCompanySearch. Tapping the
 * button or the keyboard's search action stores the trimmed keyword and reloads. getListData then
 * sends the page, type and keyword, and showResult replaces or extends the rows. Load-more stays
 * on only while the reply's has flag is true.
 */
package com.hd.qiyuanke.home.cloudCheck

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_cloud_check_search.*

/**
 * 轻松云查 - 搜索: looks companies up by name, by legal representative or by product, as chosen by
 * the tab of CloudCheckActivity ("index" 0, 1 or 2). A result opens CloudCheckDetailsActivity.
 */
class CloudCheckSearchActivity : BaseActivity() {

    // The three arrays must keep the same length and order, because one index reads all of them.
    private val searchTypes = arrayOf("company", "boss", "product")
    private val titles = arrayOf("查公司", "查老板", "查产品")
    private val hints = arrayOf("输入公司名称或曾用名", "输入法人姓名查询", "输入产品名称")

    private var index = 0
    // The last keyword submitted, not the field's live text. Later pages reuse it, so editing the
    // field without searching does not change them.
    private var keyword = ""

    /** Marks the keyword in the company name and in the legal representative's name. */
    private val searchAdapter = CloudCheckSearchAdapter()

    override fun getLayoutId() = R.layout.activity_cloud_check_search

    override fun initView(savedInstanceState: Bundle?) {
        commonRv.layoutManager = LinearLayoutManager(this)
    }

    override fun initData(bundle: Bundle?) {
        // A missing extra reads as 0, and out-of-range values are clamped: 5 becomes 2 and -1
        // becomes 0.
        index = (bundle?.getInt("index") ?: 0).coerceIn(0, searchTypes.size - 1)
        rxTitle.setTitle(titles[index])
        searchEdit.hint = hints[index]
        commonRv.adapter = searchAdapter
    }

    override fun addListener() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        // Load-more starts off; the first reply's has flag turns it on.
        commonSmartRefresh.setEnableLoadMore(false)
        startSearchLayout.singleClick { search() }
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            false
        }
        searchAdapter.setOnItemClickListener { _, _, position ->
            val bean = searchAdapter.data[position]
            val bundle = Bundle()
            bundle.putString("title", bean.company_name)
            bundle.putInt("companyId", bean.company_id)
            bundle.putSerializable("companyBean", bean)
            startActivity(CloudCheckDetailsActivity::class.java, bundle)
        }
    }

    private fun search() {
        val text = searchEdit.text.toString().trim()
        // Blank input leaves the previous keyword and list untouched.
        if (text.isEmpty()) {
            ToastUtils.showShort("请输入搜索关键字")
            return
        }
        hideKeyboard(searchEdit)
        keyword = text
        refreshLoad()
    }

    override fun getListData() {
        // A pull-to-refresh before any search ends the animation without making a request.
        if (keyword.isEmpty()) {
            commonSmartRefresh.finishRefresh()
            return
        }
        val params = hashMapOf<String, Any>()
        params["page"] = page
        params["type"] = searchTypes[index]
        params["keywords"] = keyword
        RetrofitManager.service.getCompanySearch(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanySearchBean>() {
                override fun onSuccess(result: CompanySearchBean) {
                    showResult(result.data)
                    // has decides whether another page can be pulled.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /** Page 1 replaces the list and later pages append; the count is of the rows loaded. */
    private fun showResult(data: List<CompanySearchBean.Data>) {
        // An empty first page hides the count and shows the empty view. An empty later page falls
        // through, leaving the rows and count as they were.
        if (data.isEmpty() && page == 1) {
            searchAmountLayout.visibility = View.GONE
            commonStatusView.showEmpty()
            return
        }
        commonStatusView.showContent()
        // The keyword is set before the rows are added, so new rows are marked with the keyword
        // that fetched them.
        searchAdapter.keyword = keyword
        if (page == 1) searchAdapter.setList(data) else searchAdapter.addData(data)
        searchAmountLayout.visibility = View.VISIBLE
        // The count is of loaded rows: with 20 shown, a second page of 15 makes it 35.
        searchAmountTv.text = searchAdapter.data.size.toString()
    }

    // Binds the refresh handling to this layout's refresh view, so each request ends its refresh
    // or load-more animation.
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> = SmartRefreshTransformer(commonSmartRefresh)

    // Binds the status handling to this layout's status view, so requests can show the loading,
    // content or error state.
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> = MultipleStatusViewTransformer(commonStatusView)
}
