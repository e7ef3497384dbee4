// Stand-in for the Kuaishou login SDK's KwaiAuthAPI (com.kwai.auth, not served): a login request
// needs the Kuaishou app, which is not installed here, so every request fails with
// ERR_APP_NOT_INSTALLED, reported on the main thread through the caller's listener.
package com.kwai.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;

public class KwaiAuthAPI {
    /** The error code of a request that no Kuaishou app can take. */
    public static final int ERR_APP_NOT_INSTALLED = -1005;

    private static final KwaiAuthAPI INSTANCE = new KwaiAuthAPI();
    private Application application;

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public static KwaiAuthAPI getInstance() {
        return INSTANCE;
    }

    public void sendRequest(Activity activity, final KwaiAuthRequest request, final ILoginListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailed(request.getState(), ERR_APP_NOT_INSTALLED, "Kuaishou app is not installed"));
    }
}
