/*
 * Reacts to package install and removal broadcasts by updating download rows that carry the same
 * package name. It reads the package from the intent data, clears it from PackageMonitor's pending
 * set on install, then queries the matching download rows once before branching on the action. On
 * install, each row whose stored priority does not exceed the installed version code is reloaded
 * and updated on the download manager's task thread. On a removal that is not a replace, rows with
 * status 602, or status 200 with flag 1, are reloaded and updated the same way, and the cursor is
 * closed in the finally block whichever branch returns.
 */
package com.melrevik.os.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.melrevik.os.download.dao.DownloadManager;
import com.melrevik.os.download.dao.DownloadsDao;
import com.app.core.BaseActivityHelper;
import com.app.core.GlobalConfig;
import com.app.core.InstalledAppManager;
import com.app.core.Logger;
import com.app.core.MediaMetadata;
import com.app.core.PackageMonitor;
import com.zenretec.library.datacenter.model.InstalledApp;

public class AppInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "AppInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = null;

        if (intent == null) {
            return;
        }
        if (intent.getData() != null) {
            // For package broadcasts the data Uri has the form package:<name>, so the
            // scheme-specific part is the bare package name.
            packageName = intent.getData().getSchemeSpecificPart();
            Logger.debug(TAG, "packageName:" + packageName);
        }
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Done before the database query, so the pending entry is cleared even when no
            // download row matches.
            PackageMonitor.removePendingPackage(packageName);
        }

        Logger.info(TAG, action);
        final DownloadManager downloadManager = DownloadManager.getInstance();
        final String[] selectionArgs = new String[]{packageName};
        // Queried for every action, including ones neither branch handles; the finally block
        // closes it in each case.
        final Cursor cursor = downloadManager.queryDownloads(
                new String[]{
                        DownloadsDao.Properties.Id.columnName,
                        DownloadsDao.Properties.Url.columnName,
                        DownloadsDao.Properties.FileName.columnName,
                        DownloadsDao.Properties.Status.columnName,
                        DownloadsDao.Properties.Flag.columnName
                },
                DownloadsDao.Properties.PackageName.columnName + " = ? ",
                selectionArgs,
                null);
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Nothing to update when no download row names this package.
                if (cursor == null || cursor.getCount() <= 0) {
                    return;
                }
                while (cursor.moveToNext()) {
                    final long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadsDao.Properties.Id.columnName));
                    // The same lookup is repeated for each row; a null result skips that row.
                    final InstalledApp installedApp = InstalledAppManager.getInstanceWithContext(GlobalConfig.getContext())
                            .findInstalledApp(packageName, true);
                    if (installedApp != null) {
                        final DownloadsDao downloadsDao = downloadManager.getDownloadsDao();
                        if (downloadsDao != null) {
                            // Only the row id and the installed app are captured, because the
                            // cursor may already be closed when the posted task runs.
                            downloadManager.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    MediaMetadata metadata = downloadsDao.load(downloadId);
                                    if (metadata != null
                                            && installedApp.versionCode >= BaseActivityHelper.unboxInt(metadata.getPriority()).intValue()) {
                                        metadata.setWidth(1);
                                        metadata.setDensity(602);
                                        metadata.setSchemaVersion(1);
                                        // Saving and dispatching the changed metadata is left to
                                        // handleResponse.
                                        downloadManager.handleResponse(metadata);
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // An app update delivers REMOVED with EXTRA_REPLACING true before ADDED; such
                // removals are ignored so the rows are kept through the reinstall.
                boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

                final DownloadsDao downloadsDao = downloadManager.getDownloadsDao();
                if (!isUpdate) {
                    if (cursor == null || cursor.getCount() <= 0) {
                        return;
                    }
                    while (cursor.moveToNext()) {
                        // Column 0 is the Id column, the first entry in the projection.
                        final long _ID = cursor.getLong(0);
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadsDao.Properties.Status.columnName));
                        // Status 602 rows get a fuller update than status 200 rows; continue skips
                        // the status 200 check, which cannot match this row anyway.
                        if (status == 602) {
                            if (downloadsDao != null) {
                                downloadManager.postTask(new Runnable() {

                                    @Override
                                    public void run() {
                                        MediaMetadata metadata = downloadsDao.load(_ID);
                                        if (metadata != null) {
                                            metadata.setDensity(603);
                                            metadata.setOffset(1);
                                            metadata.setRotation(0);
                                            metadata.setSchemaVersion(1);
                                            downloadManager.handleResponse(metadata);
                                        }
                                    }
                                });
                                continue;
                            }
                        }
                        if (status == 200) {
                            // Only status 200 rows whose Flag column is 1 are updated; rows with
                            // other flags are left as they are.
                            int isTaskHandled = cursor.getInt(cursor.getColumnIndex(DownloadsDao.Properties.Flag.columnName));
                            if (isTaskHandled == 1) {
                                if (downloadsDao != null) {
                                    downloadManager.postTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaMetadata metadata = downloadsDao.load(_ID);
                                            if (metadata != null) {
                                                metadata.setRotation(0);
                                                metadata.setSchemaVersion(1);
                                                downloadManager.handleResponse(metadata);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are printed rather than thrown, so onReceive still returns
                    // normally.
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
