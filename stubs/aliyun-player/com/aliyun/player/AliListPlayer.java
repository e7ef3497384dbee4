// Stand-in for the Aliyun player's AliListPlayer (com.aliyun.player, not served): a list player
// that keeps its playlist (url and uid) and its settings and selects a source with moveTo, but has
// no decoder (the real one is native code): selecting a source reports the error "no decoder"
// (or "no source" for an unknown uid) on the main thread, and nothing is ever prepared or drawn.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliListPlayer implements IPlayer {
    /** The code of the error reported when a source can't be decoded. */
    public static final int ERROR_NO_DECODER = 1;
    /** The code of the error reported when moveTo names a uid that was never added. */
    public static final int ERROR_NO_SOURCE = 2;

    private final Map<String, String> urls = new LinkedHashMap<>();
    private String currentUid;
    private PlayerConfig config = new PlayerConfig();
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private RotateMode rotateMode = RotateMode.ROTATE_0;
    private boolean loop;
    private Surface surface;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    public void addUrl(String url, String uid) {
        urls.put(uid, url);
    }

    public void moveTo(String uid) {
        currentUid = uid;
        final ErrorInfo error = urls.containsKey(uid)
                ? new ErrorInfo(ERROR_NO_DECODER, "no decoder for " + urls.get(uid))
                : new ErrorInfo(ERROR_NO_SOURCE, "no source with uid " + uid);
        final OnErrorListener l = onErrorListener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onError(error));
    }

    /** Nothing is ever prepared, so there is no duration. */
    public long getDuration() {
        return 0;
    }

    public void seekTo(long position) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void release() {
        urls.clear();
        currentUid = null;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged() {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    public RotateMode getRotateMode() {
        return rotateMode;
    }

    public void setRotateMode(RotateMode mode) {
        rotateMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStartListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }
}
