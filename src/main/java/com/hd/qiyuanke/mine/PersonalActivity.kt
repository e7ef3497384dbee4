/*
 * Edits the user's avatar and nickname. On start it loads the current profile into the avatar view
 * and nickname field. Tapping the avatar opens a single album-or-camera pick through AppCommon,
 * and an UploadImageBean result stores the new file key and previews the image. Save needs a
 * nickname and sends the file key only if an upload happened. On success it posts RefreshInfoEvent
 * and closes.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_mine_personal.*

import org.greenrobot.eventbus.EventBus

class PersonalActivity : BaseActivity() {


    /**
     * Set only by getUploaderSuccess and read by the save handler. While empty, no "logo" entry is
     * sent.
     */
    var upLoadFileKey = ""
    /**
     * Used only to preview the uploaded image locally.
     */
    private var upLoadPath: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_personal
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("个人资料编辑")
    }

    override fun initData(bundle: Bundle?) {
        personalCenter()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        headPortrait.singleClick {
            recheckPermissions()
        }
        save.singleClick {
            val nickName = nickName.text.toString()
            // An empty nickname stops the save with a toast before any request is built.
            val nullSubjectName: Boolean = ObjectUtils.isEmpty(nickName)
            if (nullSubjectName) {
                ToastUtils.showShort("请输入用户名")
                return@singleClick
            }
            val params = hashMapOf<String, Any>()
            // If only the nickname is changed, params holds just {nickname}. After an upload it
            // also carries the logo key.
            if (upLoadFileKey.isNotEmpty()) {
                params["logo"] = upLoadFileKey
            }
            params["nickname"] = nickName
            setPersonal(params)
        }

    }

    /**
     * 设置个人资料
     */
    fun setPersonal(params: MutableMap<String, Any>) {
        RetrofitManager.service.setPersonal(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer("正在上传..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean body is ignored, so any success triggers the refresh event and
                // closes the screen.
                override fun onSuccess(result: Boolean) {
                    setSettingPersonal()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 获取个人中心信息
     */
    fun personalCenter(){
        RetrofitManager.service.getCenterIndex()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineBean>() {
                override fun onSuccess(result: MineBean) {
                    getCenterIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 显示个人中心信息
     */
    fun getCenterIndex(data: MineBean){
        // The server's avatar goes through loadUserAvatar, while an uploaded preview goes through
        // plain GlideUtil.load.
        GlideUtil.loadUserAvatar(mContext,data.user.logo,headPortraitIv)
        nickName.setText(data.user.nickname)
    }

    /**
     * 头像上传成功
     */
    fun getUploaderSuccess(data: UploadImageBean) {
        // Each new upload overwrites the key, so the last picked image is the one saved.
        upLoadFileKey = data.file_key
        upLoadPath = data.file_path
        GlideUtil.load(mContext, upLoadPath, headPortraitIv)
    }

    /**
     * 设置个人资料成功
     */
    fun setSettingPersonal() {
        // The event is posted before finish, so screens subscribed to RefreshInfoEvent can reload
        // user info with the "userInfo" tag.
        EventBus.getDefault().post(RefreshInfoEvent("userInfo"))
        finish()
    }

    /**
     * This override is used as the avatar-picker entry point. The string "logo" is passed through
     * to AppCommon as is.
     */
    override fun recheckPermissions() {
        //  上传图片选择头像
        AppCommon.albumOrPhotosSingle(this, "logo", object : CallBackListener {
            override fun onListener(result: Any) {
                // Results that are not UploadImageBean are ignored.
                when (result) {
                    is UploadImageBean -> {
                        getUploaderSuccess(result)
                    }
                }
            }
        })
    }
}
