/*
 * Plays the video list handed over by VideoCourseActivity, starting at the tapped item, on a black
 * theme with light status-bar text. initData parses the JSON list and gives the index and data to
 * the player view. The lifecycle callbacks tell that view when the screen goes to or leaves the
 * background, and release it on destroy.
 */
package com.hd.qiyuanke.home.jiaozi

import android.os.Bundle
import android.widget.Checkable
import com.blankj.utilcode.util.GsonUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.google.gson.reflect.TypeToken
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_video_course_details.*

/**
 * @describe:视频播放
 */
class VideoCourseDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_course_details
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return R.color.color_black
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Ignore repeated clicks within 500 ms
        videoCourseFinish.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view passes regardless of elapsed time; the stored click time is updated
            // only when finish runs.
            if (currentTimeMillis - videoCourseFinish.getLastClickTime() > 500L || videoCourseFinish is Checkable) {
                videoCourseFinish.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        bundle?.run {
            val str = getString("video", "")
            val position = getInt("position", 0)
            // With missing or empty JSON the player gets neither index nor data; otherwise the
            // index is set before the list.
            if (!str.isNullOrEmpty()) {
                val type = object : TypeToken<MutableList<VideoList.Data>>() {}.type
                val date = GsonUtils.fromJson<MutableList<VideoList.Data>>(str, type)
                aliYunVideoPlayView.setIndex(position)
                aliYunVideoPlayView.setData(date)
            }
        }


    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both set the background flag, so either one alone is enough; only
        // onResume clears it.
        aliYunVideoPlayView.setOnBackground(true)
    }

    override fun onStop() {
        super.onStop()
        aliYunVideoPlayView.setOnBackground(true)
    }

    override fun onResume() {
        super.onResume()
        aliYunVideoPlayView.setOnBackground(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released after the base class's own onDestroy has run.
        aliYunVideoPlayView.destroy()
    }
}
