/*
 * Plays a vertically paged video feed with one shared AliListPlayer, whose TextureView container
 * is moved into whichever RecyclerView page is selected. setData and addMoreData give each item's
 * src to the player as both url and uid and fill the adapter. PagerLayoutManager page callbacks
 * then call startPlay, which reparents the container and switches the player with moveTo(src). The
 * flags mIsPause and mIsOnBackground are shared by the listeners: prepared media starts only when
 * neither is set.
 */
package com.hd.qiyuanke.home.jiaozi;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cicada.player.utils.Logger;
import com.gartetix.lib_base.base.App;
import com.gartetix.lib_base.bean.VideoList;
import com.hd.qiyuanke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliyunWorldVideoListPlayerView extends FrameLayout {
    private AliListPlayer mAliListPlayer;
    private static final int DEFAULT_PRELOAD_NUMBER = 5;
    private TextureView mListPlayerTextureView;
    private View mListPlayerContainer;
    private ImageView mPlayIconImageView;
    private RecyclerView mListPlayerRecyclerView;
    private PagerLayoutManager mPagerLayoutManager;
    private VideoWorldAliAdapter mRecyclerViewAdapter;
    /**
     * Position that onPageRelease stopped, or -1 for none. onPageSelected uses it to restart a
     * page that was released and then selected again.
     */
    private int mLastStopPosition = -1;
    private int mCurrentPosition;
    private boolean mIsPause;
    private boolean mIsOnBackground;
    private GestureDetector mGestureDetector;
    private SeekBar seekProgress;
    /**
     * Start position chosen by the caller. When it is not -1 it overrides the first visible item
     * in onInitComplete, and setData scrolls to it.
     */
    private int mIndex = -1;

    /**
     * Call this before setData and before the first layout, because both read mIndex only at that
     * point.
     */
    public void setIndex(int position) {
        this.mIndex = position;
    }

    public AliyunWorldVideoListPlayerView(@NonNull Context context) {
        super(context);
        initVideoView();

    }

    public AliyunWorldVideoListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public AliyunWorldVideoListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    /**
     * The order matters: initRecyclerView sets mPagerLayoutManager as the layout manager, so
     * initPagerLayoutManager must run first. The player must exist before its view listeners are
     * installed.
     */
    private void initVideoView() {
        initListPlayer();
        initListPlayerView();
        initPagerLayoutManager();
        initRecyclerView();
    }

    /**
     * Creates the looping list player and applies the buffer settings through getConfig/setConfig.
     * It then turns on the global local cache and installs the listeners that tie playback to the
     * page views.
     */
    public void initListPlayer() {
        Logger.getInstance(App.Companion.getContext()).enableConsoleLog(false);
        mAliListPlayer = AliPlayerFactory.createAliListPlayer(getContext());
        mAliListPlayer.setLoop(true);
        mAliListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        //setPlayerConfig
        PlayerConfig config = mAliListPlayer.getConfig();
        //修改完config参数需要再次设置给播放器
        config.mClearFrameWhenStop = true;
        //最大缓冲时长，50000
        config.mMaxBufferDuration = 50000;
        //达到该时长后认为网络已恢复会重新进行光速，3000
        config.mHighBufferDuration = 3000;
        //首次查看视频需要缓存多时间才播放，100
        config.mStartBufferDuration = 100;

        //设置backDuration为大于0的值时开启后向缓存，当资源存在时可以进行后向缓存。
        config.mMaxBackwardBufferDurationMs = (long) (0);

        //设置完播放器config信息后，必须调用setConfig才会生效
        mAliListPlayer.setConfig(config);

//        如果要播放打开缓存功能, 在setPlayerConfig方法之后设置下   缓存路径一点要先设置好
        AliPlayerGlobalSettings.enableLocalCache(true, 1024000, PathUtils.getExternalAppFilesPath() + File.separator + "videoAliCache");

        //这里配置缓存文件失效配置 最大时间，容量,间隔文件清理时间
        AliPlayerGlobalSettings.setCacheFileClearConfig(43200, 1024, 500);

        // Prepared media autostarts only when the user has not paused and the view is in the
        // foreground. Otherwise it waits for resumePlay.
        mAliListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (!mIsPause && !mIsOnBackground)
                    mAliListPlayer.start();
            }
        });
        // Portrait sources fill the page and landscape ones letterbox. For example, 720x1280 gives
        // width < height and so SCALE_ASPECT_FILL. A 90-degree rotation is first reset to 0.
        mAliListPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (mAliListPlayer.getRotateMode() == IPlayer.RotateMode.ROTATE_90) {
                    mAliListPlayer.setRotateMode(IPlayer.RotateMode.ROTATE_0);
                }
                if (width < height) {
                    mAliListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);

                } else {
                    mAliListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                }

            }
        });
        // Hides the current item's cover image once the first frame renders. onPageRelease shows
        // it again when that page is left.
        mAliListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (mListPlayerRecyclerView != null) {
                    View view = mRecyclerViewAdapter.getViewByPosition(mCurrentPosition, R.id.tx_player_iv_cover);
                    if (view != null) {
                        view.setVisibility(GONE);
                    }
                }
            }
        });
        // Converts each CurrentPosition report into a 0–100 seek bar value.
        mAliListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                InfoCode infoCode = infoBean.getCode();
                if (infoCode == InfoCode.CurrentPosition) {
                    long currentPosition = infoBean.getExtraValue();
                    long duration = getDuration();
                    // A duration of 0, which getDuration also returns on error, is replaced by 1
                    // to avoid dividing by zero.
                    if (duration == 0) {
                        duration = 1;
                    }
                    // The multiplication is done in long before the division. For example, 30000
                    // ms of 120000 ms gives 3000000 / 120000 = 25.
                    int progress = (int) (currentPosition * 100L / duration);

                    seekProgress.setProgress(progress, true);
                }
            }
        });
        mAliListPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo error) {
                LogUtils.d(error.getCode() + " --- " + error.getMsg());
            }
        });
    }

    /**
     * Returns 0 instead of propagating IllegalStateException, so the progress and seek math still
     * gets a number.
     */
    public long getDuration() {
        try {
            return mAliListPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public TextureView getTextureView() {
        return mListPlayerTextureView;
    }

    public AliListPlayer getAliListPlayer() {
        return mAliListPlayer;
    }

    /**
     * The container is inflated with no parent. It stays detached until startPlay inserts it into
     * a page item.
     */
    private void initListPlayerView() {
        mListPlayerContainer = View.inflate(getContext(), R.layout.layout_list_player_view, null);
        seekProgress = mListPlayerContainer.findViewById(R.id.seek_progress);
        mPlayIconImageView = mListPlayerContainer.findViewById(R.id.iv_play_icon);
        mListPlayerTextureView = mListPlayerContainer.findViewById(R.id.list_player_textureview);
        seekProgress.setVisibility(VISIBLE);
        seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is dragged, so reported positions don't fight
                // the user's drag.
                mAliListPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPlayIconImageView.setVisibility(GONE);
                // Maps the percent back to milliseconds. An int times a long is computed as long,
                // so 25 * 120000 / 100 = 30000.
                long seekTime = seekBar.getProgress() * getDuration() / 100;
                mAliListPlayer.seekTo(seekTime);
                mAliListPlayer.start();
                // Clears the pause flag so the next single tap pauses again, matching the player
                // that start() just resumed.
                mIsPause = false;
            }
        });


        // Hands the player a Surface wrapping the TextureView's SurfaceTexture, and keeps that
        // Surface so it can be released later.
        mListPlayerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface mSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                mAliListPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mAliListPlayer.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Detaches the player before releasing the Surface so it never renders into a
                // released one. Returning true lets the TextureView release the SurfaceTexture
                // itself.
                mAliListPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // A single tap toggles pause only after the double-tap window has passed. A double tap is
        // consumed without toggling. onDown returns true so the detector keeps receiving the rest
        // of the gesture.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onPauseClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        mListPlayerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Inflates into this view with attachToRoot true, so the returned view is this FrameLayout.
     * Change animations are turned off.
     */
    private void initRecyclerView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_player_recyclerview, this, true);
        mListPlayerRecyclerView = view.findViewById(R.id.player_recyclerview);
        ((SimpleItemAnimator) mListPlayerRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        mListPlayerRecyclerView.setLayoutManager(mPagerLayoutManager);
        mRecyclerViewAdapter = new VideoWorldAliAdapter();
        mListPlayerRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * The listener is installed only if none is set, so calling this again does not replace the
     * paging callbacks.
     */
    private void initPagerLayoutManager() {
        if (mPagerLayoutManager == null) {
            mPagerLayoutManager = new PagerLayoutManager(getContext());
            mPagerLayoutManager.setItemPrefetchEnabled(true);
        }
        if (mPagerLayoutManager.viewPagerListenerIsNull()) {
            mPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
                @Override
                public void onInitComplete() {
                    // Example: the first visible item is 0 and mIndex is 3, so page 3 plays. With
                    // mIndex -1, the first visible item is used when one exists.
                    int curPosition = mPagerLayoutManager.findFirstVisibleItemPosition();
                    if (curPosition != -1) {
                        mCurrentPosition = curPosition;
                    }
                    if (mIndex != -1) {
                        mCurrentPosition = mIndex;
                    }
                    startPlay(mCurrentPosition);
                    mLastStopPosition = -1;
                }

                @Override
                public void onPageRelease(boolean isNext, int position, View view) {
                    // Only the page now playing is stopped. Its position is recorded so selecting
                    // it again restarts playback, and its cover is shown again.
                    if (mCurrentPosition == position) {
                        mLastStopPosition = position;
                        stopPlay();
                        View itemView = mRecyclerViewAdapter.getViewByPosition(position, R.id.tx_player_iv_cover);
                        if (itemView != null) {
                            itemView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position, boolean isNext, View view) {
                    // Ignores a re-selection of the page that is still playing. For example, if
                    // page 2 was released (mLastStopPosition = 2), selecting page 2 again passes
                    // this check and replays.
                    if (mCurrentPosition == position && mLastStopPosition != position) {
                        return;
                    }
                    seekProgress.setProgress(0);
                    // Shows a last-video toast when the selected page is the adapter's final item
                    // and isEnd is set.
                    if (mRecyclerViewAdapter.getItemCount() == position + 1 && isEnd) {
                        ToastUtils.showShort("已经是最后一个视频了");
                    }
                    startPlay(position);
                    mCurrentPosition = position;
                }
            });
        }
    }

    /**
     * Out-of-range positions and a null list are ignored. An index of -1 therefore plays nothing.
     */
    private void startPlay(int position) {
        if (mVideoListBean == null)
            return;
        if (position < 0 || position >= mVideoListBean.size()) {
            return;
        }
        mIsPause = false;
        mPlayIconImageView.setVisibility(GONE);
        // Looks up the page's root by id and adds the player container at child index 0, so it is
        // drawn beneath the item's other views such as the cover and overlays.
        RelativeLayout itemLayout = (RelativeLayout) mRecyclerViewAdapter.getViewByPosition(position, R.id.rootView);
        ViewParent viewParent = mListPlayerContainer.getParent();
        // The container is detached from its old page only when that parent is a RelativeLayout.
        if (viewParent instanceof RelativeLayout) {
            ((ViewGroup) viewParent).removeView(mListPlayerContainer);
        }
        if (itemLayout != null) {
            itemLayout.addView((View) mListPlayerContainer, 0);
        }

        // In the background the container is still moved, but the player is not switched to the
        // new source.
        if (!mIsOnBackground) {
            // moveTo uses the src that setData and addMoreData registered as the uid.
            mAliListPlayer.moveTo( mVideoListBean.get(position).getSrc());
        }
    }

    public void onPauseClick() {
        if (mIsPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    // 连续播放
    public void addUrl(String vid, String uid) {
        // Skipped when no player exists.
        if (mAliListPlayer != null) {
            mAliListPlayer.addUrl(vid, uid);
        }
    }

    private List<VideoList.Data> mVideoListBean = new ArrayList<>();
    private boolean isEnd;

    /**
     * After this, mVideoListBean is the caller's list itself, so later addMoreData calls append
     * into that list. When there is no adapter, the list is only cleared.
     */
    public void setData(List<VideoList.Data> videoList) {
        isEnd = false;
        mVideoListBean.clear();
        if (mRecyclerViewAdapter != null) {
            for (VideoList.Data data : videoList) {
                addUrl(data.getSrc(), data.getSrc());
            }
            mRecyclerViewAdapter.setList(videoList);
            mListPlayerRecyclerView.scrollToPosition(mIndex);
            mVideoListBean = videoList;
        }
    }

    /**
     * Appends to the player, the adapter and mVideoListBean, so the same index refers to the same
     * video in all three.
     */
    public void addMoreData(List<VideoList.Data> videoList) {
        if (mRecyclerViewAdapter != null) {
            for (VideoList.Data data : videoList) {
                addUrl(data.getSrc(), data.getSrc());
            }
            mRecyclerViewAdapter.addData(videoList);
            mVideoListBean.addAll(videoList);
        }
    }


    public VideoWorldAliAdapter getAdapter() {
        return mRecyclerViewAdapter;
    }

    public RecyclerView getPlayerRecyclerView() {
        return mListPlayerRecyclerView;
    }

    /**
     * Takes the container out of whichever page holds it, then stops the player and drops its
     * surface.
     */
    public void stopPlay() {
        ViewParent viewParent = mListPlayerContainer.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.removeView(mListPlayerContainer);
        }
        mAliListPlayer.stop();
        mAliListPlayer.setSurface(null);
    }

    /**
     * Stores the background flag before pausing or resuming, so startPlay and onPrepared see the
     * new state.
     */
    public void setOnBackground(boolean mIsOnBackground) {
        this.mIsOnBackground = mIsOnBackground;
        if (mIsOnBackground) {
            pausePlay();
        } else {
            resumePlay();
        }
    }

    /**
     * Keeps the pause flag, the play icon and the player in step. The same holds for resumePlay.
     */
    public void pausePlay() {
        mIsPause = true;
        mPlayIconImageView.setVisibility(VISIBLE);
        mAliListPlayer.pause();
    }

    public void resumePlay() {
        mIsPause = false;
        mPlayIconImageView.setVisibility(GONE);
        mAliListPlayer.start();
    }

    /**
     * After release the player is not usable. Call this when the view is discarded.
     */
    public void destroy() {
        if (mAliListPlayer != null) {
            mAliListPlayer.stop();
            mAliListPlayer.release();
        }
    }

}
