/*
 * Screen that takes a blogger link, sends it to the account-weight query service and fills a
 * result panel with the reply. addListener wires every input: the title bar's right text opens the
 * record list, the help link opens a popup, and both the keyboard action and the search button
 * lead to douChaWeight. douChaWeight checks AppCommon.hintPrivilege before any request and, on
 * success, passes the parsed bean to setDouChaWeight. That method writes each field into a fixed
 * view id. Nothing is loaded when the screen opens, so the panel keeps its layout defaults until
 * the first query succeeds.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouChaWeightBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import de.hdodenhof.circleimageview.CircleImageView

class AccountWeightActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_account_weight
    }

    /**
     * Left empty because the screen sends no request on open; the first request goes out only when
     * the user submits a link.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * The same TitleView is looked up again for each setting; all five calls configure one view.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("账号权重")
        findViewById<TitleView>(R.id.rxTitle).setRightText("查询记录")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#3475FC"))
        // The 15dp size is converted to pixels here before TitleView receives it.
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
    }

    override fun addListener() {
        // Opens the list of earlier queries; this screen's result panel is left as it is.
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            startActivity(AccountWeightRecordActivity::class.java)
        }
        val howGetDloggerLink = findViewById<TextView>(R.id.howGetDloggerlink)
        howGetDloggerLink.setOnClickListener {
            // ignore repeated taps within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - howGetDloggerLink.getLastClickTime() > 500 || howGetDloggerLink is Checkable) {
                howGetDloggerLink.setLastClickTime(currentTimeMillis)
                showDialog()
            }
        }
        // The callback result is cast straight to String, so the action helper must deliver the
        // field's text as a String or the cast throws ClassCastException.
        findViewById<EditText>(R.id.dyBloggerLinkSearch).setOnEditorActionListener(EditTextEditorAction().setListener(object : CallBackListener {
            override fun onListener(result: Any) {
                douChaWeight(result as String)
            }
        }, "请输入D音博主链接"))
        val searchTv = findViewById<TextView>(R.id.dyBloggerLinkSearchTv)
        searchTv.setOnClickListener {
            // ignore repeated taps within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - searchTv.getLastClickTime() > 500 || searchTv is Checkable) {
                searchTv.setLastClickTime(currentTimeMillis)
                val s = findViewById<EditText>(R.id.dyBloggerLinkSearch).text.toString()
                // Only a truly empty field is blocked here; the text is not trimmed, so input made
                // only of spaces is still sent as the link.
                if (s.isEmpty()) {
                    ToastUtils.showShort("请输入D音博主链接")
                } else {
                    douChaWeight(s)
                }
            }
        }
    }

    /**
     * The popup is capped 140dp short of the screen height and 50dp short of its width. For
     * example, a 1920px-tall screen at density 3 allows at most 1920 - 420 = 1500px. Passing false
     * keeps the dialog's non-video image.
     */
    fun showDialog() {
        XPopup.Builder(mContext)
            .maxHeight(ScreenUtils.getScreenHeight() - SizeUtils.dp2px(140f))
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50f))
            .asCustom(AccountWeightDialog(mContext, false)).show()
    }

    fun douChaWeight(link: String) {
        // When the privilege check returns false, nothing is requested and the panel is unchanged.
        if (!AppCommon.hintPrivilege()) return
        // The chain applies the network transformer, then the progress transformer, then a binding
        // to the activity's destroy event. A failure only shows its message, so values from the
        // previous successful query stay on screen.
        RetrofitManager.service.douChaWeight(link)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaWeightBean>() {
                override fun onSuccess(t: DouChaWeightBean) {
                    setDouChaWeight(t)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Each bean field goes into one TextView by id; only the nickname and user id get a label
     * prefix. The star row is built from account_level: slot i (1 to 5) gets home_icon_147 when
     * account_level >= i, otherwise home_icon_146. For example, level 3 gives 147, 147, 147, 146,
     * 146 and the text "3星". A level of 0 or below sets every slot to 146. A level above 5 sets
     * every slot to 147, while the text still shows the real number, e.g. "7星".
     */
    private fun setDouChaWeight(t: DouChaWeightBean) {
        // The avatar is loaded asynchronously through GlideUtil into the circular image view.
        GlideUtil.load(mContext, t.avatar_url, findViewById<CircleImageView>(R.id.accountWeightPicTure))
        findViewById<TextView>(R.id.accountWeightValue01).setText("账号：" + t.nickname)
        findViewById<TextView>(R.id.accountWeightValue02).setText("抖音号：" + t.user_id)
        findViewById<TextView>(R.id.accountWeightValue04).setText(t.update_time)
        findViewById<TextView>(R.id.accountWeightValue0501).setText(t.weight)
        findViewById<TextView>(R.id.accountWeightValue0502).setText(t.weight_level)
        findViewById<TextView>(R.id.accountWeightValue0601).setText(t.follower_count)
        findViewById<TextView>(R.id.accountWeightValue0602).setText(t.follower_level)
        findViewById<TextView>(R.id.accountWeightValue0701).setText(t.digg_count)
        findViewById<TextView>(R.id.accountWeightValue0702).setText(t.digg_rate)
        findViewById<TextView>(R.id.accountWeightValue0801).setText(t.aweme_count)
        findViewById<TextView>(R.id.accountWeightValue0802).setText(t.aweme_level)
        findViewById<TextView>(R.id.accountWeightValue0901).setText(t.signature)
        findViewById<TextView>(R.id.accountWeightValue0902).setText(t.signature_level)
        findViewById<TextView>(R.id.accountWeightValue1001).setText(t.following_count)
        findViewById<TextView>(R.id.accountWeightValue1002).setText(t.following_level)
        findViewById<TextView>(R.id.accountWeightValue1101).setText(t.enterprise_verify_reason)
        findViewById<TextView>(R.id.accountWeightValue1102).setText(t.enterprise_verify_reason_level)
        findViewById<TextView>(R.id.accountWeightValue1201).setText(t.age)
        findViewById<TextView>(R.id.accountWeightValue1202).setText(t.age_level)
        findViewById<TextView>(R.id.accountWeightValue1301).setText(t.sex)
        findViewById<TextView>(R.id.accountWeightValue1401).setText(t.school_name)
        findViewById<TextView>(R.id.accountWeightValue1501).setText(t.ip_location)
        findViewById<TextView>(R.id.accountWeightValue1601).setText(t.ip_addr)
        findViewById<TextView>(R.id.accountWeightValue1701).setText(t.fans_mobile)
        findViewById<TextView>(R.id.accountWeightValue1702).setText(t.fans_mobile_rate)
        findViewById<TextView>(R.id.accountWeightValue1801).setText(t.fans_age)
        findViewById<TextView>(R.id.accountWeightValue1802).setText(t.fans_age_rate)
        findViewById<TextView>(R.id.accountWeightValue1901).setText(t.fans_city)
        findViewById<TextView>(R.id.accountWeightValue1902).setText(t.fans_city_rate)
        findViewById<TextView>(R.id.accountWeightValue2001).setText(t.fans_sex)
        findViewById<TextView>(R.id.accountWeightValue2002).setText(t.fans_sex_rate)
        findViewById<TextView>(R.id.accountWeightValue2101).setText(t.price)
        // The five checks are independent, so each slot is reset on every result and no icon from
        // an earlier query survives.
        if (t.account_level >= 1) {
            findViewById<ImageView>(R.id.accountWeightValue22Iv01).setImageResource(R.drawable.home_icon_147)
        } else
            findViewById<ImageView>(R.id.accountWeightValue22Iv01).setImageResource(R.drawable.home_icon_146)
        if (t.account_level >= 2) {
            findViewById<ImageView>(R.id.accountWeightValue22Iv02).setImageResource(R.drawable.home_icon_147)
        } else
            findViewById<ImageView>(R.id.accountWeightValue22Iv02).setImageResource(R.drawable.home_icon_146)
        if (t.account_level >= 3) {
            findViewById<ImageView>(R.id.accountWeightValue22Iv03).setImageResource(R.drawable.home_icon_147)
        } else
            findViewById<ImageView>(R.id.accountWeightValue22Iv03).setImageResource(R.drawable.home_icon_146)
        if (t.account_level >= 4) {
            findViewById<ImageView>(R.id.accountWeightValue22Iv04).setImageResource(R.drawable.home_icon_147)
        } else
            findViewById<ImageView>(R.id.accountWeightValue22Iv04).setImageResource(R.drawable.home_icon_146)
        if (t.account_level >= 5) {
            findViewById<ImageView>(R.id.accountWeightValue22Iv05).setImageResource(R.drawable.home_icon_147)
        } else
            findViewById<ImageView>(R.id.accountWeightValue22Iv05).setImageResource(R.drawable.home_icon_146)
        // The text shows the raw level number, so it can disagree with the five-slot row when the
        // level is outside 0–5.
        findViewById<TextView>(R.id.accountWeightValue2202).setText("${t.account_level}" + "星")
    }
}
