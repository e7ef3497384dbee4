// Stand-in for XUpdate's IUpdateHttpService (com.xuexiang.xupdate, not served): the HTTP service
// that the app hands to XUpdate (lib_base's OKHttpUpdateHttpService) and that downloads a file.
package com.xuexiang.xupdate.proxy;

import java.io.File;

public interface IUpdateHttpService {
    /** Downloads url into the folder path under fileName, reporting through callback. */
    void download(String url, String path, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        void onStart();

        /** progress runs from 0 to 1; total is the file's length in bytes. */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
