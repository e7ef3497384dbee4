// Stand-in for the Kuaishou open SDK's KwaiOpenAPI (com.kwai.opensdk, not served): requests go to
// the Kuaishou app, which is not installed here, so no app takes content URIs and every request is
// answered, on the main thread, with an error naming the missing app.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI {
    /** The error code of a request that no Kuaishou app can take. */
    public static final int ERR_APP_NOT_INSTALLED = -1005;

    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private OpenSdkConfig config;

    public KwaiOpenAPI(Context context) {
    }

    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        listeners.add(listener);
    }

    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    public String getOpenAPISessionId() {
        return sessionId;
    }

    public boolean isAppSupportUri(Context context, BaseReq req) {
        return false;
    }

    public boolean sendReq(BaseReq req, Activity activity) {
        String[] platforms = req.getPlatformArray();
        final BaseResp resp = new BaseResp(ERR_APP_NOT_INSTALLED, "Kuaishou app is not installed",
                req.getCommand(), req.transaction, platforms.length > 0 ? platforms[0] : null);
        final List<IKwaiAPIEventListener> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IKwaiAPIEventListener l : targets) l.onRespResult(resp);
        });
        return false;
    }
}
