/*
 * Downloads a file from a URL through the shared download manager and reports the result to one
 * listener. The target file defaults to temp.temp in the app files directory, and any non-null
 * file passed to download replaces it for this and later calls. The callbacks read the listener
 * when the download completes, so it can be set after download is called. With no listener, the
 * result is dropped.
 */
package com.melrevik.libclean.db;

import android.content.Context;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.os.download.AppDownloadManager;
import com.app.core.DownloadCallbackAdapter;
import com.app.core.NetworkUtil;

import java.io.File;

public class ClearDbDownloader {
    ClearDbDownloadListener listener;
    private static final String TAG = "ClearDbDownloader";
    private Context context;
    private File file;

    public ClearDbDownloader(Context context) {
        this.context = context;
        this.file = defaultTempFile();
    }

    private File defaultTempFile() {
        return new File(this.context.getFilesDir().getPath(), "temp.temp");
    }

    public void download(String url, final File file, final String md5) {
        if (file != null) {
            this.file = file;
        }

        // With no network and no emulator, nothing starts and neither listener callback fires.
        if (NetworkUtil.isNetworkAvailable(context) || SecurityAppInfo.isEmulator(context)) {
            final File tempFile = this.file;
            AppDownloadManager.getInstance().download(url, tempFile.getAbsolutePath(), new DownloadCallbackAdapter() {
							@Override
							public void onDownloadFailure(int errorCode, String errorMessage) {
								ClearDbDownloader.ClearDbDownloadListener e = ClearDbDownloader.this.listener;
								if (e != null) {
									e.failed();
								}
							}

							@Override
							public void onDownloadSuccess(String path) {
								ClearDbDownloader.ClearDbDownloadListener e = ClearDbDownloader.this.listener;
								if (e != null) {
									// Passes on the file argument and expected md5 as given; no
									// checksum is checked here.
									e.finish(file, md5);
								}
							}
						});
        }

    }

    public void setListener(ClearDbDownloadListener listener) {
        this.listener = listener;
    }

    public interface ClearDbDownloadListener {
        void failed();

        void finish(File file, String md5);
    }
}
