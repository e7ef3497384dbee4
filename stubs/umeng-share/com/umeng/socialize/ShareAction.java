// Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served): collects a share (the
// platform, an image or a mini-program page) and starts it. No platform's app is reachable here,
// so a share starts and then fails with "not installed", reported on the main thread through the
// caller's listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.utils.DeviceConfigInternal;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMMin min;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
        DeviceConfigInternal.context = activity.getApplicationContext();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.min = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        final SHARE_MEDIA target = platform;
        final UMShareListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(target);
            if (target == null || (image == null && min == null)) {
                l.onError(target, new IllegalArgumentException("nothing to share"));
            } else {
                l.onError(target, new IllegalStateException(target + ": app is not installed"));
            }
        });
    }
}
