// Stand-in for XUpdate's UpdateManager (com.xuexiang.xupdate, not served): downloads an apk into
// the cache folder through the IUpdateHttpService that was set on XUpdate, and hands the file to
// the listener.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.Uri;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import java.io.File;

public class UpdateManager {
    private final Context context;
    private final String apkCacheDir;

    private UpdateManager(Context context, String apkCacheDir) {
        this.context = context;
        this.apkCacheDir = apkCacheDir;
    }

    public void download(String url, final OnFileDownloadListener listener) {
        IUpdateHttpService service = XUpdate.get().httpService;
        if (service == null) {
            listener.onError(new IllegalStateException("XUpdate has no IUpdateHttpService"));
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) name = "update.apk";
        service.download(url, apkCacheDir, name, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File file) {
                if (listener.onCompleted(file)) _XUpdate.startInstallApk(context, file);
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String apkCacheDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder apkCacheDir(String dir) {
            apkCacheDir = dir;
            return this;
        }

        public UpdateManager build() {
            String dir = apkCacheDir != null ? apkCacheDir : context.getCacheDir().getAbsolutePath();
            return new UpdateManager(context, dir);
        }
    }
}
