package com.app.core;

import com.melrevik.data.model.App;
import com.melrevik.os.download.AppDownloadManager;
import com.melrevik.os.download.DownloadTask3;
import com.melrevik.download.R;

/**
 * Frees the room an app's download takes when storage runs short: its task is cancelled and removed,
 * which deletes the partly downloaded file.
 */
public class AppDeleter {

    private AppDeleter() {
    }

    public static void delete(App app) {
        if (app == null || app.url == null) {
            return;
        }
        AppDownloadManager manager = AppDownloadManager.getInstance();
        DownloadTask3 task = manager.getAllTasks().get(app.url);
        if (task != null) {
            manager.cancelTasks(true, task.taskId);
        }
        manager.showToast(R.string.show_insufficient_space_error);
    }
}
