/*
 * Keeps and shows a per-category keyword search history and returns the chosen keyword to whoever
 * opened the screen. The int `type` (1..10) picks which JSON string property of Common is read and
 * written. Each one holds a list in stored order, oldest first, capped at ten. getData loads and
 * trims that list and shows it reversed, newest first. saveKeyWord moves or appends a keyword to
 * the end. resetData and the clear button remove entries. Every selection posts an InputDataEvent
 * carrying `type` and the keyword, then finishes the activity.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Checkable

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.google.gson.reflect.TypeToken
import com.hd.qiyuanke.home.adapter.SearchTypeHistoryAdapter

import kotlinx.android.synthetic.main.activity_search_type_history.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Keyword input screen: the user types a keyword or picks one from the history. Closing it with a
 * selection broadcasts the result instead of returning an activity result.
 */
class SearchTypeHistoryActivity : BaseActivity() {
    /**
     * Holds the displayed history, newest first. resetData writes this list back, so its order
     * must stay the reverse of the stored order.
     */
    private val searchTypeHistoryAdapter = SearchTypeHistoryAdapter()
    // Selects which stored keyword history in Common is read and written (1..10)
    var type = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_search_type_history
    }

    /**
     * Sets the title and lays the history out as chips. It also brings up input on the text field,
     * alongside isAutoShowKeyboard returning true.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("关键字输入")
        searchRecycler.layoutManager =
            ChipsLayoutManager.newBuilder(getMContext())
                .build()
        searchRecycler.adapter = searchTypeHistoryAdapter
        showInput(searchTypeHistoryTv)
    }

    override fun isAutoShowKeyboard(): Boolean {
        return true
    }

    /**
     * `type` must be set before getData runs, because getData picks the store by it. A bundle
     * without "type" yields 0 from getInt, which matches no branch, so the history shows empty.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            type = it.getInt("type")
            val keywordInt = it.getString("keyword", "")
            if (!keywordInt.isNullOrEmpty()) {
                searchTypeHistoryTv.setText(keywordInt)
                // Puts the cursor after a prefilled keyword so typing continues at its end.
                searchTypeHistoryTv.setSelection(keywordInt.length)
            }
        }

        getData()
    }

    private fun resetData(position: Int) {

        // Removing from the adapter first lets the remaining displayed list (newest first) be
        // stored, reversed back to the stored order (oldest first), as the new history.
        searchTypeHistoryAdapter.removeAt(position)

        // Example: displayed [c, b, a], removing position 1 leaves [c, a], which is stored as
        // ["a","c"].
        val json = GsonUtils.toJson(searchTypeHistoryAdapter.data.reversed())
        // A `type` outside 1..10 changes nothing in storage, though the item is already gone from
        // the screen.
        when (type) {
            1 -> {
                Common.jzcjDt = json

            }

            2 -> {
                Common.jzcjQw = json

            }

            3 -> {
                Common.yqc = json
            }
            4 -> {
                Common.fjky = json
            }
            5 -> {
                Common.gy = json
            }
            6 -> {
                Common.xq = json
            }
            7 -> {
                Common.sc = json
            }
            8 -> {
                Common.sctk = json
            }
            9 -> {
                Common.guanzhu = json
            }
            10 -> {
                Common.fjqy = json
            }
            else -> {

            }
        }

    }

    /**
     * Reads the history for the current `type`, trims it to ten, and fills the adapter. It is
     * called at start and after the history is cleared.
     */
    private fun getData() {
        val searchDataJson = when (type) {
            1 -> {
                Common.jzcjDt

            }

            2 -> {
                Common.jzcjQw

            }

            3 -> {
                Common.yqc
            }
            4 -> {
                Common.fjky
            }
            5 -> {
                Common.gy
            }
            6 -> {
                Common.xq
            }
            7 -> {
                Common.sc
            }
            8 -> {
                Common.sctk
            }
            9 -> {
                Common.guanzhu
            }
            10 -> {
                Common.fjqy
            }
            else -> {
                ""
            }
        }
        // A null and an empty string are both treated as no history and clear the adapter.
        if (!searchDataJson.isNullOrEmpty()) {
            val keywordListType = object : TypeToken<MutableList<String>>() {}.type
            var keyWordList = GsonUtils.fromJson<MutableList<String>>(searchDataJson, keywordListType)
            // A history longer than ten keeps only its newest ten (the last stored), in the stored
            // order, and the trimmed list is written back before display.
            if (keyWordList.size > 10) {
                // Example: 12 stored entries keep indices 2..11, the newest ten. That trimmed list
                // is saved before display, so storage holds at most ten afterwards.
                keyWordList = keyWordList.subList(keyWordList.size - 10, keyWordList.size)
                when (type) {
                    1 -> {
                        Common.jzcjDt = GsonUtils.toJson(keyWordList)
                    }
                    2 -> {
                        Common.jzcjQw = GsonUtils.toJson(keyWordList)
                    }
                    3 -> {
                        Common.yqc = GsonUtils.toJson(keyWordList)
                    }
                    4 -> {
                        Common.fjky = GsonUtils.toJson(keyWordList)
                    }
                    5 -> {
                        Common.gy = GsonUtils.toJson(keyWordList)
                    }
                    6 -> {
                        Common.xq = GsonUtils.toJson(keyWordList)
                    }
                    7 -> {
                        Common.sc = GsonUtils.toJson(keyWordList)
                    }
                    8 -> {
                        Common.sctk = GsonUtils.toJson(keyWordList)
                    }
                    9 -> {
                        Common.guanzhu = GsonUtils.toJson(keyWordList)
                    }
                    10 -> {
                        Common.fjqy = GsonUtils.toJson(keyWordList)
                    }
                    else -> {

                    }
                }

            }
            // Stored [a, b, c] is shown as c, b, a, so the most recent keyword comes first.
            keyWordList.reverse()
            searchTypeHistoryAdapter.setList(keyWordList)
        } else {
            searchTypeHistoryAdapter.data.clear()
            searchTypeHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Wires up the four ways to leave or edit the screen: the search button, clear-all, per-item
     * delete, and tapping an item. It also handles the keyboard's search action.
     */
    override fun addListener() {
        searchTypeHistory.setOnClickListener {
            // Ignore repeated taps within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // When the view is Checkable, the time check is skipped and every tap passes.
            if (currentTimeMillis - searchTypeHistory.getLastClickTime() > 500L || searchTypeHistory is Checkable) {
                searchTypeHistory.setLastClickTime(currentTimeMillis)
                val keyword = searchTypeHistoryTv.text.toString()
                if (keyword.isNotEmpty()) {
                    saveKeyWord(keyword)
                }
                hideKeyboard(searchTypeHistoryTv)
                // The event is posted even when the keyword is empty; only saving to history is
                // skipped for an empty keyword.
                EventBus.getDefault().post(InputDataEvent(type, keyword))
                finish()
            }
        }
        delHistory.setOnClickListener {
            // Ignore repeated taps within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - delHistory.getLastClickTime() > 500L || delHistory is Checkable) {
                delHistory.setLastClickTime(currentTimeMillis)
                // Clearing writes an empty string, which getData then treats as no history and
                // uses to empty the list.
                when (type) {
                    1 -> {
                        Common.jzcjDt = ""
                    }
                    2 -> {
                        Common.jzcjQw = ""
                    }
                    3 -> {
                        Common.yqc = ""
                    }
                    4 -> {
                        Common.fjky = ""
                    }
                    5 -> {
                        Common.gy = ""
                    }
                    6 -> {
                        Common.xq = ""
                    }
                    7 -> {
                        Common.sc = ""
                    }
                    8 -> {
                        Common.sctk = ""
                    }
                    9 -> {
                        Common.guanzhu = ""
                    }
                    10 -> {
                        Common.fjqy = ""
                    }
                    else -> {

                    }
                }
                getData()
            }
        }
        // Only taps on the item's im_del child delete that entry; a tap elsewhere on the item
        // selects it.
        searchTypeHistoryAdapter.addChildClickViewIds(R.id.im_del)
        searchTypeHistoryAdapter.setOnItemChildClickListener { _, _, position ->
            resetData(position)
        }
        // Selecting an item moves it to the newest position in the stored history before the
        // keyword is posted back.
        searchTypeHistoryAdapter.setOnItemClickListener { _, _, position ->
            val keyword = searchTypeHistoryAdapter.data[position]
            saveKeyWord(keyword)
            EventBus.getDefault().post(InputDataEvent(type, keyword))
            finish()
        }
        // Handles only the keyboard's search action, with the same steps as the search button.
        // Returning true consumes it; other actions return false so default handling continues.
        searchTypeHistoryTv.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = searchTypeHistoryTv.text.toString()
                if (keyword.isNotEmpty()) {
                    saveKeyWord(keyword)
                }
                hideKeyboard(searchTypeHistoryTv)
                EventBus.getDefault().post(InputDataEvent(type, keyword))
                finish()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    /**
     * Records `keyword` as the newest entry of the current history. It is called right before
     * finish, so the write completes on a background coroutine after the screen may already be
     * closing.
     */
    private fun saveKeyWord(keyword: String) {
        val searchDataJson = when (type) {
            1 -> {
                Common.jzcjDt

            }
            2 -> {
                Common.jzcjQw

            }
            3 -> {
                Common.yqc
            }
            4 -> {
                Common.fjky
            }
            5 -> {
                Common.gy
            }
            6 -> {
                Common.xq
            }
            7 -> {
                Common.sc
            }
            8 -> {
                Common.sctk
            }
            9 -> {
                Common.guanzhu
            }
            10 -> {
                Common.fjqy
            }
            else -> {
                ""
            }
        }
        // The JSON is read on the calling thread before launch, so the coroutine works from that
        // snapshot.
        CoroutineScope(Dispatchers.IO).launch {
            if (!searchDataJson.isNullOrEmpty()) {
                val keywordListType = object : TypeToken<List<String>>() {}.type

                val keyWordList =
                    GsonUtils.fromJson<MutableList<String>>(searchDataJson, keywordListType)


                // Only the first equal entry is removed. Example: ["a","b","c"] with "b" becomes
                // ["a","c","b"], so a reused keyword moves to the end instead of duplicating.
                val index = keyWordList.indexOfFirst { it -> it == keyword }
                if (index != -1) {
                    keyWordList.removeAt(index)
                }
                // The end of the list is the newest position, which getData shows first.
                keyWordList.add(keyword)
                // Past ten, the newest ten (the end of the list) are kept in the stored order.
                if (keyWordList.size > 10) {
                    val dataList = keyWordList.subList(keyWordList.size - 10, keyWordList.size)

                    val pageModel = PageModelUtils(dataList, 10)
                    val data = pageModel.getObjects(1) as MutableList<String>

                    saveKeyword(data)
                } else {
                    saveKeyword(keyWordList)
                }

            } else {
                // With no stored history, the new list is just this keyword.
                val keyWordList = mutableListOf<String>()
                keyWordList.add(keyword)
                saveKeyword(keyWordList)
            }
        }
    }

    /**
     * Serializes the list as JSON into the Common property chosen by `type`; a `type` outside
     * 1..10 stores nothing.
     */
    private fun saveKeyword(keyWordList: List<String>) {

        when (type) {
            1 -> {
                Common.jzcjDt = GsonUtils.toJson(keyWordList)
            }
            2 -> {
                Common.jzcjQw = GsonUtils.toJson(keyWordList)
            }
            3 -> {
                Common.yqc = GsonUtils.toJson(keyWordList)
            }
            4 -> {
                Common.fjky = GsonUtils.toJson(keyWordList)
            }
            5 -> {
                Common.gy = GsonUtils.toJson(keyWordList)
            }
            6 -> {
                Common.xq = GsonUtils.toJson(keyWordList)
            }
            7 -> {
                Common.sc = GsonUtils.toJson(keyWordList)
            }
            8 -> {
                Common.sctk = GsonUtils.toJson(keyWordList)
            }
            9 -> {
                Common.guanzhu = GsonUtils.toJson(keyWordList)
            }
            10 -> {
                Common.fjqy = GsonUtils.toJson(keyWordList)
            }
            else -> {

            }
        }

    }

}
