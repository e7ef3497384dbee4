/*
 * Shows the franchise application form. On start it loads the franchise notice and shows its title
 * and content. The button checks the real name, the mobile number (present and well-formed) and
 * the WeChat ID, in that order. The first failed check shows a toast and nothing is sent. Once all
 * pass, it posts the three values, then opens SubmitSuccessActivity and closes this screen.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CenterJoinBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_join.*

class JoinActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_join
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("我要加盟")
    }

    override fun initData(bundle: Bundle?) {
        getCenterJoin()
    }

    override fun addListener() {

        // Each failed check returns from the click lambda, so postCenterJoin only runs when all
        // four checks pass.
        joinBtn.singleClick {
            //实名
            val joinRealName = joinRealName.text.toString()
            if (joinRealName.isEmpty()){
                ToastUtils.showShort("请输入您的真实姓名")
                return@singleClick
            }
            //手机号
            val joinMobile = joinMobile.text.toString()
            if (joinMobile.isEmpty()){
                ToastUtils.showShort("请输入联系电话")
                return@singleClick
            }
            // RegexUtils.isMobileSimple is a plain pattern check. It only confirms the number has
            // mobile shape, not that it exists.
            if(!RegexUtils.isMobileSimple(joinMobile)){
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }
            //微信
            val joinWechat = joinWechat.text.toString()
            if (joinWechat.isEmpty()){
                ToastUtils.showShort("请输入您的微信号")
                return@singleClick
            }
            // The keys mobile, name and wechat are the request field names the service receives.
            val params = hashMapOf<String, Any>()
            params["mobile"] = joinMobile
            params["name"] = joinRealName
            params["wechat"] = joinWechat
            postCenterJoin(params)

        }



    }

    fun postCenterJoin(params: MutableMap<String, Any>) {
        RetrofitManager.service.postCenterJoin(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean body is not checked, so any success response leads to the success
                // page.
                override fun onSuccess(result: Boolean) {
                    // This calls the overload with no arguments, which navigates away. It does not
                    // call this method again.
                    postCenterJoin()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getCenterJoin() {
        RetrofitManager.service.getCenterJoin()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CenterJoinBean>() {
                override fun onSuccess(result: CenterJoinBean) {
                    // This resolves to the overload taking CenterJoinBean, which fills the two
                    // notice views.
                    getCenterJoin(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * 加盟申请提交成功，跳转到提交成功页面
     */
    fun postCenterJoin() {
        // SubmitSuccessActivity reads "title" for its title bar. No "content" or "btnShow" is
        // sent, so that page keeps its default text and shows its button.
        val bundle = Bundle()
        bundle.putString("title", "我要加盟")
        startActivity(SubmitSuccessActivity::class.java, bundle)
        // Finishing here keeps Back on the success page from returning to the filled-in form.
        finish()
    }


    /**
     * 显示加盟说明
     */
    fun getCenterJoin(result: CenterJoinBean) {
       joinTitleTv.text = result.notice.title
        joinContentTv.text = result.notice.content
    }



}
