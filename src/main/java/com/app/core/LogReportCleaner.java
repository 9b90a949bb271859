package com.app.core;

import android.content.Context;

import com.melrevik.os.download.logreport.dao.DownloadReportStore;

import org.greenrobot.greendao.query.LazyList;

public class LogReportCleaner {

    public static void scheduleLogCleanup(Context context) {
        // Waits 10 s on the InstalledAppManager handler, then moves the database work to a
        // background thread; exceptions are only printed.
        InstalledAppManager
                .getInstanceWithContext(AppHolder.getContext())
                .getHandler()
                .postDelayed(new Runnable() {
                    public void run() {
                        BackgroundExecutor.runOnBackground(new Runnable() {
                            public void run() {
                                try {
                                    cleanupLogs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }, 10000L);
    }

    public static void cleanupLogs() {
        // Only records with status 0 are sent. A record that toLogEntry cannot turn into a report
        // is skipped.
        LazyList<DeviceRecord> query = DownloadReportStore.getInstance().queryByStatus(0);
        if (query == null) {
            return;
        }
        try {
            for (DeviceRecord bean : query) {
                EventPayload2 report = DownloadLogReporter.toLogEntry(bean);
                if (report == null) {
                    continue;
                }

                DownloadLogReporter.submitLog(report);
            }
        } finally {
            // The LazyList keeps a cursor open, so it is closed even when building or sending
            // throws.
            try {
                query.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
