// Stand-in for XUpdate's OnFileDownloadListener (com.xuexiang.xupdate, not served): what a
// download started by UpdateManager.download reports.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** Returns true to have the downloaded apk installed at once. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
