/*
 * Shares an exported file when status is true: wraps the path in a FileProvider URI, grants read
 * access and opens an ACTION_SEND chooser; a false status calls export with a failure message.
 */
package com.hd.qiyuanke.home.market

import android.content.Intent
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.LogUtils
import java.io.File

suspend fun MarketTalkActivity.shareExportedFile(status: Boolean, path: String) {
    if (status) {
        // With no mContext nothing is shared, but the dialog is still dismissed below.
        if (mContext != null) {
            try {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        applicationContext,
                        packageName + ".fileprovider", File(path)
                    )
                        .also { uri ->
                            grantUriPermission(
                                packageName,
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION,
                            )
                        }
                )
                shareIntent.type = "*/*"
                val shareIntent1 = Intent.createChooser(shareIntent, "分享到")
                startActivity(shareIntent1)
            } catch (e: Exception) {
                // Failures, such as a path outside the provider's configured roots, are only
                // logged.
                LogUtils.d(e.message)
            }
        }
    } else {
        export("数据导出表格失败")
    }
    // Runs on every branch, so the loading dialog closes whether sharing succeeded, failed or was
    // skipped.
    dismissLoadingDialog()
}
