/*
 * Collects shared helpers in a companion object: masking and choosing phone numbers from company
 * search data, checking the VIP flag in Common.openVIP, building an empty-state view for
 * MultipleStatusView, and offering a camera-or-album bottom sheet that asks for permissions and
 * hands the picked media to a CallBackListener. The phone helpers chain: getPhone(bean) reduces
 * each field, which may hold a String or a list, to one string, then getPhone(String, String)
 * chooses between the two. The photo helpers run in a coroutine on the main dispatcher so the
 * permission request can suspend before the popup opens. The map zoom table is built on first read
 * and shared afterwards.
 */
package com.hd.qiyuanke

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.photoAlbumSelector.PhotoSelectUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppCommon {
    companion object {
        /**
         * Gates the upload step in albumOrPhotosSingle: while false, a picked photo is dropped and
         * the caller's listener is not called.
         */
        var local_type = true;
        val ADD_IMAGE = "add_image"

        val COUNT_DIWN_TIME: Long = 60 //倒计时时长

        fun hidePhoneNo(phoneNo: String): String {
            var phoneNo = phoneNo
            // The regex masks every digit that has three digits before it and four after it, so
            // for "12345678901" indexes 3 to 6 become "*", giving "123****8901"; strings of ten
            // characters or fewer come back unchanged.
            if (phoneNo.length > 10) {
                phoneNo = phoneNo.replace(
                    "(?<=[\\d]{3})\\d(?=[\\d]{4})".toRegex(),
                    "*"
                )
            }
            return phoneNo
        }

        fun hidePhoneNoVip(phoneNo: String): String {
            var phoneNo = phoneNo
            // Masks the last four characters unless the user is VIP (openVIP == 1), e.g.
            // "12345678901" becomes "1234567****". The "*" check keeps an already masked number,
            // such as one from hidePhoneNo, from being masked twice, and the length check keeps
            // substring from failing on short input.
            if (Common.openVIP != 1 && !phoneNo.contains("*") && phoneNo.length >= 4) {
                phoneNo = phoneNo.substring(0, phoneNo.length - 4) + "****"
            }
            return phoneNo
        }

        fun getPhone(bean: CompanySearchBean.Data): String {
            val data_phone: String
            val other_phone: String

            // The telephone field may arrive as a plain String or as a list; a null field fails
            // the String test and casts to a null list, so it becomes "-". Only the first list
            // entry is used.
            data_phone = if (bean.telephone is String) {
                bean.telephone as String
            } else {
                val list = bean.telephone as MutableList<String>?
                if (list.isNullOrEmpty()) {
                    "-"
                } else {
                    list[0]
                }
            }

            // Same reduction as above for other_telephone; here the String branch relies on the
            // smart cast from the is check.
            other_phone = if (bean.other_telephone is String) {
                bean.other_telephone
            } else {
                val list = bean.other_telephone as MutableList<String>?
                if (list.isNullOrEmpty()) {
                    "-"
                } else {
                    list[0]
                }
            }

            // Hands both reduced values to the string overload, which keeps telephone unless it is
            // "-".
            return getPhone(data_phone, other_phone)
        }

        /**
         * 不判断权限，返回一个电话号
         */
        fun getSourceDetailsPhone(telephone: String, other_telephone: String): String {
            val list = telephone.split(",")
            val listOther = other_telephone.split(",")
            val phone: String
            // The isNotEmpty checks on the raw strings are what pick the branch, and the first
            // comma-separated entry is returned: telephone "a,b" gives "a"; an empty telephone
            // with other_telephone "x,y" gives "x"; both empty gives "-".
            if (telephone.isNotEmpty() && list.isNotEmpty()) {
                phone = list[0]
            } else if (other_telephone.isNotEmpty() && listOther.isNotEmpty()) {
                phone = listOther[0]
            } else {
                phone = "-"
            }
            return phone
        }

        fun getPhone(telephone: String, other_telephone: String): String {
            var data_phone = telephone
            // Returns telephone unless it is the "-" placeholder, in which case other_telephone is
            // returned as is, so the result is "-" only when both are "-".
            if (data_phone == "-") {
                data_phone = if ((other_telephone == "-")) "-" else other_telephone
            }
            return data_phone
        }

        fun hintPrivilege(showDialog: Boolean = true): Boolean {
            var isPrivilege = true
            // Only openVIP == 0 denies the privilege; any other value returns true, whereas
            // hidePhoneNoVip masks for every value except 1.
            if (Common.openVIP == 0) { //openVIP 会员权限

                if (showDialog) {
                    // The popup is attached to whatever activity AppManager reports as current,
                    // not to a caller-supplied one.
                    val activity = AppManager.getAppManager().currentActivity()
                    PrivilegePopup.hintPrivilege(activity)
                }
                isPrivilege = false
            }
            return isPrivilege
        }

        fun showEmpty(
            activity: Activity,
            statusView: MultipleStatusView,
            icon: Int,
            content: String,
            contentColors: String = "#000000"
        ) {
            // The empty view is built fresh and passed with the status view's default layout
            // params.
            statusView.showEmpty(
                getEmptyView(activity, icon, content, contentColors),
                MultipleStatusView.DEFAULT_LAYOUT_PARAMS
            )
        }

        private var mInflater: LayoutInflater? = null
        /**
         * The view handed back is inflated for this call, so its icon, text and color
         * reflect this call.
         */
        private fun getEmptyView(
            activity: Activity,
            iv: Int,
            content: String,
            contentColors: String
        ): View {
            var inflate: View? = null
            var mEmptyImageView: ImageView? = null //空页面提示图标
            var mEmptyTextView: TextView? = null //空页面提示文案
            if (mInflater == null) {
                inflate = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_app_empty_view, null)
                mEmptyImageView = inflate?.findViewById(R.id.layoutAppEmptyIV)
                mEmptyTextView = inflate?.findViewById(R.id.layoutAppEmptyTV)
            }
            mEmptyImageView?.setImageResource(iv)

            mEmptyTextView?.text = content
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
            // as a color name missing from its list or a hex value without "#".
            mEmptyTextView?.setTextColor(Color.parseColor(contentColors))
            return inflate!!
        }

        /**
         * 单选类型
         */
        fun albumOrPhotosSingle(
            activity: BaseActivity,
            upLoadType: String,
            callBackListener: CallBackListener
        ) {
            // Runs on the main dispatcher because the permission request suspends and the popup
            // must be built on the UI thread; a denial throws InlineRequestPermissionException,
            // which skips the popup and shows the toast below.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    activity.requestPermissionsForResult(*Common.permissions);

                    XPopup.Builder(activity)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                        .asBottomList(
                            null, arrayOf("拍照", "从相册选择")
                        ) { position, text ->
                            when (position) {
                                // Position 0 is the camera entry; getPath turns the captured
                                // LocalMedia into what uploadIndex takes, and the upload result,
                                // not the photo, reaches the caller.
                                0 ->
                                    PhotoSelectUtils.getTakePhotoPath(
                                        activity,
                                        object : CallBackDataListener<LocalMedia> {
                                            override fun onListener(result: LocalMedia) {
                                                if (local_type) {
                                                    activity.uploadIndex(
                                                        PhotoSelectUtils.getPath(result),
                                                        upLoadType,
                                                        object : CallBackListener {
                                                            override fun onListener(result: Any) {
                                                                callBackListener.onListener(result)
                                                            }
                                                        })
                                                }
                                            }
                                        })

                                // Position 1 is the album entry, which already yields a File, so
                                // it goes straight to uploadIndex.
                                1 ->
                                    PhotoSelectUtils.getSinglePhotoPath(activity,
                                        object : CallBackDataListener<File> {
                                            override fun onListener(result: File) {
                                                if (local_type) {
                                                    activity.uploadIndex(
                                                        result,
                                                        upLoadType,
                                                        object : CallBackListener {
                                                            override fun onListener(result: Any) {
                                                                callBackListener.onListener(result)
                                                            }
                                                        })
                                                }
                                            }
                                        })
                            }

                        }.show()

                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意拍照和读写存储权限");
                }
            }

        }


        /**
         * 多选类型
         */
        fun albumOrPhotosMultiple(
            activity: BaseActivity,
            max: Int,
            selectList: List<LocalMedia>?,
            callBackListener: CallBackListener
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Unlike the single variant, nothing is uploaded here and local_type is not
                    // checked; the raw selection is passed back.
                    activity.requestPermissionsForResult(*Common.permissions)
                    XPopup.Builder(activity)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                        .asBottomList(
                            null, arrayOf("拍照", "从相册选择")
                        ) { position, text ->
                            when (position) {
                                // The camera branch hands over a single LocalMedia while the album
                                // branch hands over a MutableList<LocalMedia>, so the listener
                                // must handle both types through its Any parameter.
                                0 ->
                                    PhotoSelectUtils.getTakePhotoPath(
                                        activity,
                                        object : CallBackDataListener<LocalMedia> {
                                            override fun onListener(result: LocalMedia) {
                                                callBackListener.onListener(result)
                                            }
                                        })

                                1 ->
                                    PhotoSelectUtils.getMultiplePhotoPath(
                                        activity,
                                        max,
                                        selectList,
                                        object : CallBackDataListener<MutableList<LocalMedia>> {
                                            override fun onListener(result: MutableList<LocalMedia>) {
                                                callBackListener.onListener(result)
                                            }
                                        })
                            }

                        }.show()
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意拍照和读写存储权限");
                }

            }

        }


        private fun setMapZooms() {
            // Keys are radius labels in kilometres mapped to map zoom levels that fall as the
            // radius grows, from 13.9 at 1 km to 10.6 at 10 km.
            mapZooms.put("1公里", 13.9f)
            mapZooms.put("2公里", 12.9f)
            mapZooms.put("3公里", 12.4f)
            mapZooms.put("4公里", 11.9f)
            mapZooms.put("5公里", 11.6f)
            mapZooms.put("6公里", 11.3f)
            mapZooms.put("7公里", 11.1f)
            mapZooms.put("8公里", 10.9f)
            mapZooms.put("9公里", 10.8f)
            mapZooms.put("10公里", 10.6f)
        }

        /**
         * mutableMapOf keeps insertion order, so iteration runs from 1 km to 10 km as filled by
         * setMapZooms.
         */
        private val mapZooms: MutableMap<String, Float> = mutableMapOf()
        fun getMapZooms(): MutableMap<String, Float> {
            //单位公里
            if (mapZooms.isEmpty()) {
                setMapZooms()
            }
            return mapZooms
        }

    }
}
