/*
 * Runs downloads in a start-only Service, keeping the database of download rows and
 * AppDownloadManager's in-memory tasks in step. Start intents either carry a URL and path, which
 * become DownloadTask2 jobs on fileExecutor with their Future registered under the URL, or a
 * primary key and flag, which sendStateMessage turns into a message for updateHandler's thread.
 * That thread either restores rows with status 490, or builds or refills a DownloadTask3 from the
 * row and starts it on downloadExecutor, holding the download manager's lock. When no futures
 * remain registered, the service leaves the foreground and stops itself with the start id it
 * recorded; the static notifyHandler lets other code post MSG_CHECK_DONE or state messages while
 * the service exists.
 */
package com.melrevik.os.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.download.R;
import com.melrevik.os.download.dao.DownloadManager;
import com.app.core.DownloadConstants;
import com.app.core.GlobalConfig;
import com.app.core.InstalledAppManager;
import com.app.core.MediaMetadata;
import com.app.core.ToastUtils;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * Extra carrying the download row id in state-change start intents; it is only acted on
     * together with EXTRA_FLAG.
     */
    public static final String EXTRA_PRIMARY_KEY = "downloads.primary.key";
    public static final String EXTRA_FLAG = "downloads.flag";

    private static final String EXTRA_FILE_URL = "file_url";
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_NETWORK_TYPE = "network_type";

    /**
     * Sent to notifyHandler to request a stop check; any other what value is treated as a download
     * id.
     */
    public static final int MSG_CHECK_DONE = 1;

    public static final String ACTION_SHOW_NOTIFICATION = "action_show_notification";
    public static final String ACTION_HIDE_NOTIFICATION = "action_hide_notification";

    /**
     * Static so other components can post to it; it is set in onCreate and nulled in onDestroy, so
     * callers of getNotifyHandler must handle null while the service is not running.
     */
    private static Handler notifyHandler;
    private HandlerThread updateThread;
    private HandlerThread notifyUriThread;
    private Handler updateHandler;
    /**
     * 2 MiB stack for each pool thread (2097152 = 2 × 1024 × 1024).
     */
    private static final int THREAD_STACK_SIZE = 2097152;
    /**
     * Two separate pools: DownloadTask3 jobs run on downloadExecutor and DownloadTask2 URL jobs on
     * fileExecutor, so neither kind queues behind the other.
     */
    private final ExecutorService downloadExecutor = createExecutor();
    private final ExecutorService fileExecutor = createExecutor();
    private AppDownloadManager downloadManager;
    private DownloadStorage notificationHelper;
    /**
     * Latest start id from onStartCommand; volatile because the handler threads read it when
     * building stop messages.
     */
    private volatile int startId;

    @SuppressLint("NewApi")
    private static ExecutorService createExecutor() {
        // Fixed at two threads with an unbounded queue, so extra jobs wait instead of being
        // rejected; core timeout lets both threads exit after 10 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 10,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new PoolThreadFactory());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Deletes the downloaded file of the task if it may be removed.
     */
    private boolean deleteTaskFile(DownloadTask3 task) {
        if (task != null && !TextUtils.isEmpty(task.fileName)) {
            File file = new File(task.fileName);
            // Only resumable tasks have their file removed; a failed delete shows an error toast
            // and returns false.
            if (task.isResumable && file.exists()) {
                if (file.delete()) {
                    return true;
                } else {
                    downloadManager.showToast(R.string.show_status_file_error);
                }
            }
        }
        return false;
    }

    private void restorePendingDownloads() {
        // Takes the same lock as startDownloadTask, so a restore and a task start do not change
        // the task list at the same time.
        synchronized (downloadManager) {
            DownloadManager dbManager = DownloadManager.getInstance();
            LazyList<MediaMetadata> pendingList = null;
            try {
                // Status 490 selects the rows to restore.
                pendingList = dbManager.queryByStatus(490);
                if (pendingList != null && pendingList.size() > 0) {
                    for (int i = 0; i < pendingList.size(); i++) {
                        MediaMetadata metadata = pendingList.get(i);
                        // The row's title serves as the task's URL key; rows with no matching live
                        // task are skipped.
                        DownloadTask3 task = downloadManager.getTaskByUrl(metadata.getTitle());
                        if (task != null) {
                            DownloadTask3.DownloadTaskBuilder builder = new DownloadTask3.DownloadTaskBuilder(metadata, downloadManager);
                            builder.fillTask(task, false);

                            // Any row whose refreshed task status is not 602 is deleted from the
                            // database and its task removed from the manager.
                            if (task.status != 602) {
                                dbManager.deleteDownload(metadata.getTimestamp());
                                downloadManager.removeTask(task);
                            }
                            if (task.packageName != null) {
                                // No future registered under the package name means no job is
                                // running for it, so the resumable file is deleted.
                                Future fk = downloadManager.getFutures().get(task.packageName);
                                if (fk == null) {
                                    deleteTaskFile(task);
                                }
                            }
                        }
                    }

                    // Sent once after the loop, and only when at least one row was found.
                    InstalledAppManager.getInstanceWithContext(this).getHandler().obtainMessage(InstalledAppManager.MSG_NEW_DOWNLOAD).sendToTarget();
                }
            } finally {
                if (pendingList != null) {
                    // LazyList keeps an open cursor, so it is closed even if the loop throws.
                    pendingList.close();
                }
            }
        }
    }

    /**
     * Returns true when the intent was a notification action, so onStartCommand does no download
     * work; the show action is consumed with no further effect.
     */
    private boolean handleNotificationAction(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SHOW_NOTIFICATION.equals(action)) {
                return true;
            }
            if (ACTION_HIDE_NOTIFICATION.equals(action)) {
                stopForegroundNotification();
                return true;
            }
        }
        return false;
    }

    private final Handler.Callback notifyCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Stops only when no future is registered; otherwise the check is ignored and the
            // service keeps running.
            if (msg.what == MSG_CHECK_DONE) {
                if (downloadManager.getFutures().size() == 0) {
                    stopForegroundNotification();
                    stopSelf(startId);
                }
            } else {
                if (updateHandler != null) {
                    // Forwards to the update thread, using what as the download id and arg1 as the
                    // state.
                    sendStateMessage(msg.what, msg.arg1);
                }
            }
            return true;
        }
    };

    public static Handler getNotifyHandler() {
        return notifyHandler;
    }

    public static Intent createIntent(@NonNull String url, @NonNull String path, boolean onlyWifi) {
        // Returns null when either value is empty, so callers must check the result before
        // starting the service.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }
        Intent intent = new Intent(GlobalConfig.getContext(), DownloadService.class);
        intent.putExtra(EXTRA_FILE_URL, url);
        intent.putExtra(EXTRA_FILE_PATH, path);
        intent.putExtra(EXTRA_NETWORK_TYPE, onlyWifi);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started through intents; any bind attempt throws.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DownloadConstants.FLAG_FIVE) {
            Log.v("DownloadManager", "Service onCreate");
        }
        notificationHelper = new DownloadStorage();
        updateThread = new HandlerThread(TAG + "-UpdateThread");
        updateThread.start();
        // Update and notify handlers each run on their own looper thread, so slow task setup in
        // updateCallback does not hold up notify messages.
        updateHandler = new Handler(updateThread.getLooper(), updateCallback);
        notifyUriThread = new HandlerThread(TAG + "-NotifyUriThread");
        notifyUriThread.start();
        notifyHandler = new Handler(notifyUriThread.getLooper(), notifyCallback);
        // Shared manager that holds the task list and futures; its monitor serializes task changes
        // in this class.
        downloadManager = AppDownloadManager.obtainInstance(this);
    }

    @Override
    public void onDestroy() {
        notifyUriThread.quit();
        updateThread.quit();
        // Pending messages are dropped and the static handler nulled, so later posts through
        // getNotifyHandler see null.
        updateHandler.removeCallbacksAndMessages(null);
        notifyHandler.removeCallbacksAndMessages(null);
        notifyHandler = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before any branch, so each later stop request uses the newest start id.
        this.startId = startId;
        if (intent != null) {
            if (handleNotificationAction(intent)) {
                return START_NOT_STICKY;
            }
            final String fileUrl = intent.getStringExtra(EXTRA_FILE_URL);
            final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
            if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(filePath)) {
                boolean onlyWifi = intent.getBooleanExtra(EXTRA_NETWORK_TYPE, false);
                // A post_params bundle selects the DownloadTask2 constructor that takes request
                // parameters.
                Bundle bundle = intent.getBundleExtra("post_params");
                if (bundle == null) {
                    startDownload(fileUrl, filePath, onlyWifi);
                } else {
                    startPostDownload(fileUrl, filePath, bundle);
                }
            } else {
                // MIN_VALUE marks a missing extra; both the key and the flag must be present.
                int id = intent.getIntExtra(EXTRA_PRIMARY_KEY, Integer.MIN_VALUE);
                int what = intent.getIntExtra(EXTRA_FLAG, Integer.MIN_VALUE);
                if (id != Integer.MIN_VALUE && what != Integer.MIN_VALUE) {
                    sendStateMessage(id, what);
                }
            }
            // When the process is killed, the system does not restart the service with a null
            // intent.
            return Service.START_NOT_STICKY;
        }
        return Service.START_NOT_STICKY;
    }

    private DownloadTask3 buildTask(DownloadTask3.DownloadTaskBuilder builder) {
        if (builder == null) {
            return null;
        }
        return builder.createTaskAndFill(this, notificationHelper, true);
    }

    private void startPostDownload(String fileUrl, String filePath, Bundle params) {
        DownloadTask2 task = new DownloadTask2(this, fileUrl, filePath, params);
        try {
            // Stored under the file URL so the stop checks count this job as active.
            Future<?> future = fileExecutor.submit(task);
            AppDownloadManager manager = AppDownloadManager.obtainInstance(this);
            manager.getFutures().put(fileUrl, future);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(String fileUrl, String filePath, boolean onlyWifi) {
        DownloadTask2 task = new DownloadTask2(this, fileUrl, filePath, onlyWifi);
        try {
            Future<?> future = fileExecutor.submit(task);
            AppDownloadManager manager = AppDownloadManager.obtainInstance(this);
            manager.getFutures().put(fileUrl, future);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownloadTask(int id) {
        synchronized (downloadManager) {
            DownloadManager dbManager = DownloadManager.getInstance();
            // The int id is widened to the long database key; a missing row does nothing.
            MediaMetadata metadata = dbManager.getDownload((long) id);
            if (metadata != null) {
                DownloadTask3.DownloadTaskBuilder builder = new DownloadTask3.DownloadTaskBuilder(metadata, downloadManager);
                String title = metadata.getTitle();
                // Reuses an existing task with the same URL so a repeated start does not add a
                // duplicate; only new tasks are added to the manager and announced.
                DownloadTask3 task = downloadManager.getTaskByUrl(title);
                if (task == null) {
                    task = buildTask(builder);
                    downloadManager.addToAllTasks(task);
                    InstalledAppManager.getInstanceWithContext(this).getHandler().obtainMessage(InstalledAppManager.MSG_NEW_DOWNLOAD).sendToTarget();
                } else {
                    refillTask(builder, task);
                }
                task.notifyProgress();
                // A resumable task with status 602 has its old file deleted before starting, with
                // a toast naming its version when the delete succeeds.
                if (task.status == 602
                        && task.isResumable) {
                    boolean delete = deleteTaskFile(task);
                    if (delete) {
                        ToastUtils.showShortToast(super.getString(R.string.delete_apk_tips, task.versionName));
                    }
                }
                // Started on downloadExecutor for both new and refilled tasks.
                task.start(downloadExecutor);
            }
        }
    }

    private void refillTask(DownloadTask3.DownloadTaskBuilder builder, DownloadTask3 task) {
        if (builder != null) {
            builder.fillTask(task, true);
        }
    }

    private final Handler.Callback updateCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The priority change applies to the update thread itself and stays in effect for
            // later messages.
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // obj is the download id boxed by sendStateMessage, arg2 its state and arg1 the start
            // id at send time.
            int id = (Integer) msg.obj;
            int flag = msg.arg2;
            synchronized (this) {
                // States 2 and 3 trigger a full restore pass; any other state starts or resumes
                // the single download with this id and then checks whether the service can stop.
                if (flag == 2
                        || flag == 3) {
                    restorePendingDownloads();
                } else {
                    startDownloadTask(id);
                    if (downloadManager.getFutures().size() == 0) {
                        stopForegroundNotification();
                        stopSelf(msg.arg1);
                    }
                }
            }
            return true;
        }
    };

    private void sendStateMessage(int downloadId, int stateId) {
        synchronized (this) {
            int msgId;
            // The message what encodes id and state so removeMessages drops an older pending
            // message of the same kind: id 42 with state 1 uses what 42, with state 2 uses -42,
            // and any other state shares -1.
            switch (stateId) {
                case 1:
                    msgId = downloadId;
                    break;
                case 2:
                    msgId = -downloadId;
                    break;
                default:
                    msgId = -1;
                    break;
            }
            updateHandler.removeMessages(msgId);
            Message msg = updateHandler.obtainMessage(msgId);
            // arg1 carries the start id at send time, which updateCallback later passes to
            // stopSelf.
            msg.arg1 = startId;
            msg.obj = downloadId;
            msg.arg2 = stateId;
            msg.sendToTarget();
        }
    }

    private static class PoolThreadFactory implements ThreadFactory {
        /**
         * Static counter, so each pool built by createExecutor gets its own prefix: the first
         * pool-1-thread-, the next pool-2-thread-.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Takes the security manager's thread group when one is installed, else the creating
            // thread's group.
            group = (s != null) ? s.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix
                    + threadNumber.getAndIncrement(), THREAD_STACK_SIZE);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public void stopForegroundNotification() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }
}
