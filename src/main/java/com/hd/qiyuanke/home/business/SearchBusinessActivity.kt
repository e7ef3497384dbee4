/*
 * Shows the categories fetched from the server and lets the user filter them by keyword and pick
 * one. On start, getBusinessCategory() requests the list, and its success path passes the result
 * to the getBusinessCategory(data) overload, which fills the adapter and adds the items to
 * originalData. Pressing the keyboard search action filters originalData into searchData and shows
 * that list, and clearing the text field puts the full list back. Tapping a row posts the shown
 * BusinessCategoryBean on the default EventBus and closes the screen.
 */
package com.hd.qiyuanke.home.business

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_search_business.*
import org.greenrobot.eventbus.EventBus

class SearchBusinessActivity : BaseActivity() {

    private val searchBusinessAdapter: SearchBusinessAdapter by lazy {
        SearchBusinessAdapter()
    }

    /**
     * Full list from the server, kept so that filtering and clearing the search start from every
     * loaded category.
     */
    private val originalData:MutableList<BusinessCategoryBean> by lazy { mutableListOf<BusinessCategoryBean>() }
    /**
     * Reused buffer for the latest filter result, cleared on each search.
     */
    private val searchData:MutableList<BusinessCategoryBean> by lazy { mutableListOf<BusinessCategoryBean>() }

    override fun initView(savedInstanceState: Bundle?) {
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = searchBusinessAdapter
        rxTitle.setTitle("选择行业")
    }

    override fun initData(bundle: Bundle?) {
        getBusinessCategory()
    }

    override fun addListener() {
        searchEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchKey = searchEdit.getText().toString()
                // An empty key shows a toast and returns false, so the keyboard action is not
                // consumed and the list is left as it is.
                if (ObjectUtils.isEmpty(searchKey)) {
                    ToastUtils.showShort("请输入搜索关键字")
                    return@OnEditorActionListener false
                }
                //搜索
                hideKeyboard(searchEdit)
                searchData(searchKey)
                return@OnEditorActionListener true
            }


            false
        })
        searchEdit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Only an empty field restores the full list; typing text does not filter until
                // the search action is pressed.
                if (p0==null||p0.isEmpty()){
                    searchBusinessAdapter.setList(originalData)
                }
            }
        })
        // position indexes the list currently shown, so after a search it picks from the filtered
        // rows.
        searchBusinessAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(searchBusinessAdapter.data[position])
            finish()
        }
    }

    private fun searchData(searchKey: String) {
        // Before the load has succeeded, or when it returned nothing, a search changes nothing on
        // screen.
        if (originalData.size>0){
            searchData.clear()
            for (item in originalData){
                // Case-sensitive substring match: key "ab" keeps "xabc" but not "xAbc".
                if (item.cate_name.contains(searchKey)){
                    searchData.add(item)

                }
            }
            searchBusinessAdapter.setList(searchData)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search_business
    }
    fun getBusinessCategory(){
        RetrofitManager.service.getBusinessCategory()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<List<BusinessCategoryBean>>(){
                    override fun onSuccess(result: List<BusinessCategoryBean>) {
                        getBusinessCategory(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
    fun getBusinessCategory(data:List<BusinessCategoryBean>){
        if (ObjectUtils.isNotEmpty(data)){
            commonStatusView.showContent()
            searchBusinessAdapter.addData(data)
            searchResultTv.text="共"+data.size+"条"
            originalData.addAll(data)
        }else{
            commonStatusView.showEmpty()
        }
    }

}
