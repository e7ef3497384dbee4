/*
 * Lets the user pick keywords of one kind, matched or shield as set by the "type" extra, and sends
 * the picked set back through an EventBus event. getContent reads a per-type text file in the
 * app's external data directory. If the file is missing, it first writes the built-in defaults,
 * then loads the comma-separated words into the unselected list. Tapping a word toggles its select
 * flag and mirrors it into the selected list by sharing the same bean instance. New words typed in
 * join the unselected list and are saved to the file by setContent, and the title's save action
 * joins the selected words.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.CreateMatchedEvent
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.FlexboxLayoutUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.DyCreateMatchedBean
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.douyinDbo.adapter.DyMerchantCreateMatchedSelAdapter
import com.hd.qiyuanke.home.douyinDbo.adapter.DyMerchantCreateMatchedUnSelAdapter

import org.greenrobot.eventbus.EventBus

class DyMerchantCreateMatchedActivity : BaseActivity() {

    /**
     * Written to the matched file only when that file does not yet exist, so changing this array
     * does not reach an existing file.
     */
    private var matchedTypeData = arrayOf(
        "多少", "多少钱", "多少米", "联系", "价格", "怎么",
        "厂家", "地址", "电话", "购买", "怎么买", "怎么卖",
        "售卖", "采购", "感兴趣", "有意思", "合作", "喜欢",
        "咋卖", "咋买", "下单"
    )

    private var shieldTypeData = arrayOf(
        "假的", "联系我", "我有", "不要", "骗人", "找我"
    )

    /**
     * Holds the chosen words; its items are the same bean objects as in unSelAdapter, so flipping
     * select on one shows on both.
     */
    private val selAdapter = DyMerchantCreateMatchedSelAdapter()
    val unSelAdapter = DyMerchantCreateMatchedUnSelAdapter()
    /**
     * Read in initData; any value other than "matched" or "shield" gives the default title, an
     * empty word list and a setContent that writes nothing.
     */
    private var type = ""

    override fun getLayoutId() = R.layout.activity_dy_merchant_matched

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightText("保存")
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#3475FC"))

        findViewById<RecyclerView>(R.id.dyMerchantCreateMatchedSel).layoutManager =
            FlexboxLayoutUtils(mContext)
        findViewById<RecyclerView>(R.id.dyMerchantCreateMatchedSel).adapter = selAdapter


        findViewById<RecyclerView>(R.id.dyMerchantCreateMatchedUnSel).layoutManager =
            FlexboxLayoutUtils(mContext)
        findViewById<RecyclerView>(R.id.dyMerchantCreateMatchedUnSel).adapter = unSelAdapter
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            type = it.getString("type", "")
        }
        // The title text also names the word kind in the toast shown when saving with nothing
        // selected.
        findViewById<TitleView>(R.id.rxTitle).setTitle(
            when (type) {
                "matched" -> "添加匹配词"
                "shield" -> "添加屏蔽词"
                else -> "添加匹配词"
            }
        )
        // Must run after type is read, since the file it loads depends on type.
        getContent()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setRightTextOnClickListener {
            // Joins selected words with commas, e.g. selected beans "价格" and "电话" give "价格,电话";
            // beans whose select is false are skipped.
            val contentStringBuffer = StringBuffer()
            selAdapter.data.forEach {
                if (it.select) {
                    if (contentStringBuffer.isNotEmpty()) {
                        contentStringBuffer.append(",")
                    }
                    contentStringBuffer.append(it.content)
                }
            }
            // With nothing selected, a toast is shown and the screen stays open without posting.
            if (contentStringBuffer.isEmpty()) {
                ToastUtils.showShort("请选择${findViewById<TitleView>(R.id.rxTitle).title}")
                return@setRightTextOnClickListener
            }
            EventBus.getDefault().post(CreateMatchedEvent(type, contentStringBuffer.toString()))
            finish()
        }
        val view = findViewById<TextView>(R.id.dyMerchantCreateMatchedAdd)
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 500 ms passed since the last counted one on this
            // view, or if the view is Checkable; the time is stored on the view itself.
            if (currentTimeMillis - view.getLastClickTime() > 500 || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                val inputValue =
                    findViewById<EditText>(R.id.dyMerchantCreateMatchedInput).text.toString()
                // The input is not cleared after an add, and a word already in the list is added
                // again.
                if (inputValue.isEmpty()) {
                    ToastUtils.showShort("输入新的关键词至词库")
                } else {
                    unSelAdapter.addData(DyCreateMatchedBean(inputValue))
                    // Order matters: the bean is already in unSelAdapter, so if the file is
                    // missing, setContent writes the whole list including it.
                    setContent(inputValue)
                }
            }
        }

        selAdapter.addChildClickViewIds(R.id.itemDyMerchantFlexboxDel)
        selAdapter.setOnItemChildClickListener { adapter, view, position ->
            //添加防抖
            if (CheckDoubleUtils.isFastClick(200)) {
                val bean = selAdapter.data[position]
                selAdapter.removeAt(position)
                // The match is by content, so with duplicate words the first unselected copy with
                // that text is toggled.
                var indexOfFirst = unSelAdapter.data.indexOfFirst { it.content == bean.content }
                if(indexOfFirst != -1){
                    // This flips the flag rather than clearing it; an item that came from the
                    // unselected list was true there, so it becomes false.
                    unSelAdapter.data[indexOfFirst].select = !unSelAdapter.data[indexOfFirst].select
                    unSelAdapter.notifyItemChanged(indexOfFirst)
                }

            }
        }
        unSelAdapter.addChildClickViewIds(R.id.itemDyMerchantFlexboxUnSelLayout)
        unSelAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick(200)) {
                // Toggle, then sync. A newly selected bean is appended to selAdapter as the same
                // instance. Otherwise it is removed by identity, so a different bean with equal
                // text stays selected.
                unSelAdapter.data[position].select = !unSelAdapter.data[position].select
                unSelAdapter.notifyItemChanged(position)
                if (unSelAdapter.data[position].select) {
                    selAdapter.addData(unSelAdapter.data[position])
                } else {
                    val selIndex = selAdapter.data.indexOfFirst { it === unSelAdapter.data[position] }
                    if (selIndex != -1) {
                        selAdapter.removeAt(selIndex)
                    }
                }
            }
        }
    }

    private fun getContent() {
        val list = arrayListOf<DyCreateMatchedBean>()
        when (type) {
            "matched" -> {
                val path = PathUtils.getExternalAppDataPath() + "/掌中客源数据匹配词.txt"
                // On first run the file is created and seeded; if creation fails, nothing is
                // written and the read below yields nothing.
                if (!FileUtils.isFileExists(path)) {
                    val isSuccess = FileUtils.createOrExistsFile(path)
                    if (isSuccess) {
                        val stringBuffer = StringBuffer()
                        matchedTypeData.forEach {
                            if (stringBuffer.isNotEmpty()) {
                                stringBuffer.append(",")
                            }
                            stringBuffer.append(it)
                        }
                        FileIOUtils.writeFileFromString(path, stringBuffer.toString())
                    }
                }
                val matchedString = FileIOUtils.readFile2String(path)
                // A null or empty read leaves the list empty; otherwise each comma piece becomes a
                // bean, so "a,,b" gives an empty-text bean between a and b.
                if(!matchedString.isNullOrEmpty()){
                    matchedString.split(",").forEach {
                        list.add(DyCreateMatchedBean(it))
                    }
                }
            }

            "shield" -> {
                val path = PathUtils.getExternalAppDataPath() + "/掌中客源数据屏蔽词.txt"
                if (!FileUtils.isFileExists(path)) {
                    val isSuccess = FileUtils.createOrExistsFile(path)
                    if (isSuccess) {
                        val stringBuffer = StringBuffer()
                        shieldTypeData.forEach {
                            if (stringBuffer.isNotEmpty()) {
                                stringBuffer.append(",")
                            }
                            stringBuffer.append(it)
                        }
                        FileIOUtils.writeFileFromString(path, stringBuffer.toString())
                    }
                }
                val matchedString = FileIOUtils.readFile2String(path)
                if(!matchedString.isNullOrEmpty()){
                    matchedString.split(",").forEach {
                        list.add(DyCreateMatchedBean(it))
                    }
                }
            }
        }
        // Replaces all adapter data, and every loaded bean starts unselected.
        unSelAdapter.setList(list)
    }

    fun setContent(content: String) {
        when (type) {
            "matched" -> {
                val path = PathUtils.getExternalAppDataPath() + "/掌中客源数据匹配词.txt"
                // If the file is gone, it is rebuilt from the whole current unselected list rather
                // than from the new word alone.
                if (!FileUtils.isFileExists(path)) {
                    val isSuccess = FileUtils.createOrExistsFile(path)
                    if (isSuccess) {
                        val stringBuffer = StringBuffer()
                        unSelAdapter.data.forEach {
                            if (stringBuffer.isNotEmpty()) {
                                stringBuffer.append(",")
                            }
                            stringBuffer.append(it.content)
                        }
                        FileIOUtils.writeFileFromString(path, stringBuffer.toString(), true)
                    }
                } else {
                    // For an existing file, a leading comma plus the word is appended, e.g. "a,b"
                    // plus "c" becomes "a,b,c"; an empty file becomes ",c".
                    FileIOUtils.writeFileFromString(path, ",$content", true)
                }
            }

            "shield" -> {
                val path = PathUtils.getExternalAppDataPath() + "/掌中客源数据屏蔽词.txt"
                if (!FileUtils.isFileExists(path)) {
                    val isSuccess = FileUtils.createOrExistsFile(path)
                    if (isSuccess) {
                        val stringBuffer = StringBuffer()
                        unSelAdapter.data.forEach {
                            if (stringBuffer.isNotEmpty()) {
                                stringBuffer.append(",")
                            }
                            stringBuffer.append(it.content)
                        }
                        FileIOUtils.writeFileFromString(path, stringBuffer.toString())
                    }
                } else {
                    // Same append as in the matched case, for the shield file.
                    FileIOUtils.writeFileFromString(path, ",$content", true)
                }
            }
        }
    }
}
