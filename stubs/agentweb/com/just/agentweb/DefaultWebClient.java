// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb, not served): the client AgentWeb puts
// on its WebView. Web links load in the page; a link of another scheme (tel:, an app's scheme,
// intent:) opens the app that handles it, directly, after asking, or never, as OpenOtherPageWays
// says; one that no app handles is dropped when interceptUnkownUrl was set. A failed main page
// shows the error view. The page events go on to the app's WebViewClient.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.net.URISyntaxException;

public class DefaultWebClient extends android.webkit.WebViewClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }

    private final Activity activity;
    private final android.webkit.WebViewClient delegate;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final AgentWeb agentWeb;
    private boolean mainFrameFailed;

    DefaultWebClient(Activity activity, android.webkit.WebViewClient delegate, OpenOtherPageWays openOtherPageWays,
                     boolean interceptUnknownUrl, AgentWeb agentWeb) {
        this.activity = activity;
        this.delegate = delegate != null ? delegate : new android.webkit.WebViewClient();
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.agentWeb = agentWeb;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return isWeb(url) ? delegate.shouldOverrideUrlLoading(view, request) : openOther(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return isWeb(url) ? delegate.shouldOverrideUrlLoading(view, url) : openOther(url);
    }

    private static boolean isWeb(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")
                || url.startsWith("file:") || url.startsWith("data:") || url.startsWith("javascript:");
    }

    /** Handles a link of another scheme; true when the WebView must not load it. */
    private boolean openOther(String url) {
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return interceptUnknownUrl;
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) return interceptUnknownUrl;
        if (openOtherPageWays == OpenOtherPageWays.DERECT) {
            start(intent);
        } else if (openOtherPageWays == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否打开其他应用？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("打开", (dialog, which) -> start(intent))
                    .show();
        }
        return true;
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // The app went away between the check and the start: nothing is opened.
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameFailed = false;
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        agentWeb.showError(mainFrameFailed);
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameFailed = true;
            agentWeb.showError(true);
        }
        delegate.onReceivedError(view, request, error);
    }
}
