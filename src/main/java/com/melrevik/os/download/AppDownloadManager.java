/*
 * Coordinates app downloads for the whole process through one lazily created instance. Clicks on
 * tagged views and direct calls such as startDownloads or downloadWithOptions pass through
 * network, minimum-SDK, signature and storage checks, become DownloadRequest rows inserted through
 * the DownloadManager DAO, and are edited later by Runnables posted to that DAO. Status changes go
 * through setStatus, which moves tasks between several maps keyed by the task's packageName field
 * and reports changes as messages to InstalledAppManager's handler. Stored rows are loaded into
 * those maps once at construction, in the main process only, and toasts from any thread are sent
 * to the main looper.
 */
package com.melrevik.os.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.melrevik.data.model.App;
import com.melrevik.download.R;
import com.melrevik.os.download.activity.MarketDialog;
import com.melrevik.os.download.dao.DownloadManager;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.os.download.dao.extra.DownloadsExtraManager;
import com.melrevik.os.download.interfaces.DownloadBtnStatus;
import com.melrevik.os.download.interfaces.DownloadCallback;
import com.melrevik.os.download.interfaces.DownloadCheckNetCallBack;
import com.melrevik.os.download.interfaces.DownloadFileCallback;
import com.app.core.ConnectivityUtils;
import com.app.core.ViewTagger;
import com.app.core.ApkInstaller;
import com.app.core.NullCheckUtils;
import com.app.core.InstalledAppManager;
import com.app.core.GlobalConfig;
import com.app.core.ProcessUtils;
import com.app.core.StorageChecker;
import com.app.core.Logger;
import com.app.core.MediaMetadata;
import com.app.core.IntPacker;
import com.app.core.ScrollAttributes;
import com.app.core.BaseActivityHelper;
import com.app.core.DeviceInfoUtils;
import com.app.core.ThreadUtils;
import com.app.core.DownloadEvent;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;

/**
 * 下载管理类
 */
public class AppDownloadManager {

    /**
     * Used only as the log tag when parseSizeToBytes logs a parse failure.
     */
    private static final String TAG = "OooO0o";
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_WAITING = 3;
    public static final int STATUS_DONE = 4;
    public static final int STATUS_ERROR = 5;
    /**
     * Every row read, insert, update and delete in this class goes through this object; its
     * postTask receives the Runnables that load a row, edit it and write it back with
     * handleResponse.
     */
    private DownloadManager mDownloadsDao;
    /**
     * Shared by every task built in loadDownloadsFromDb; the short-lived tasks built in
     * downloadAppsInternal each get a new DownloadStorage instead.
     */
    private final DownloadStorage mNotifier;

    /**
     * Last position read from a clicked view's download_position tag or given to setPosition; it
     * is passed to DownloadCallback.clickCallback.
     */
    private int mPosition;
    private final Context mAppContext;
    private ConnectivityManager mConnectivityManager;
    /**
     * mPriority and mSubState are copied into the next request as mHijackTime and mPartPosition by
     * enqueuePendingTask, and enqueueRequest resets both to -1 after each insert, so a click
     * position applies to one request only.
     */
    private int mPriority;
    private int mSubState;
    /**
     * The pending flags and tag are one-shot: enqueuePendingTask copies them into a request only
     * when set, and enqueueRequest clears them after the insert.
     */
    private boolean mPendingFlagA;
    private String mPendingTag;
    private boolean mPendingFlagB;
    private boolean mPendingFlagC;
    /**
     * Every task known to this instance, keyed by its packageName field, which toApp treats as the
     * download URL; the map is also the lock for loading, lookups and removal.
     */
    private final Map<String, DownloadTask3> mAllTasks = new HashMap<>();
    /**
     * Synchronized map of tasks setStatus puts in for statuses 0, 190, 192, 197 and 600, and
     * removes for 193, 194, 196, 200 and 601.
     */
    private final Map<String, DownloadTask3> mSyncTasks = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * setStatus puts tasks here for 0, 190, 192, 193, 194, 197 and 600, and removes them for 196,
     * 200 and 601.
     */
    private final LinkedHashMap<String, DownloadTask3> mQueuedTasks = new LinkedHashMap<>();
    /**
     * Holds tasks at status 196, the status enqueuePendingTask gives requests queued for Wi-Fi.
     */
    private final LinkedHashMap<String, DownloadTask3> mWaitingTasks = new LinkedHashMap<>();
    /**
     * setStatus puts tasks here for statuses 200, 601 and 603; it is a synchronized map, unlike
     * most of the others.
     */
    private final Map<String, DownloadTask3> mCompletedTasks = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * setStatus puts tasks here for status 602 and takes them out again when they reach 603.
     */
    private final LinkedHashMap<String, DownloadTask3> mPausedTasks = new LinkedHashMap<>();
    /**
     * setStatus puts tasks here for 193, 194 and 196 and removes them for 0, 190, 192, 197 and
     * 600.
     */
    private final LinkedHashMap<String, DownloadTask3> mFailedTasks = new LinkedHashMap<>();
    /**
     * Only status 194 adds a task here; the statuses that refill mSyncTasks remove it again.
     */
    private final LinkedHashMap<String, DownloadTask3> mCancelledTasks = new LinkedHashMap<>();

    /**
     * Returned by getFutures for callers to fill; a ConcurrentHashMap so several threads can use
     * it without extra locking.
     */
    private final Map<String, Future<?>> mFutures = new ConcurrentHashMap<>();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppDownloadManager instance;
    /**
     * Bound to the main looper, so showToast works from background threads such as the loader that
     * calls resumePendingTasks.
     */
    private final Handler mUiHandler = new ToastHandler();
    /**
     * Held weakly so the long-lived singleton does not keep a UI callback alive;
     * downloadAppsInternal fires it once and then clears it.
     */
    private WeakReference<DownloadCallback> mResultCallback;
    /**
     * Shared listener that bindClickListener installs; everything it needs comes from view tags,
     * and it routes the click to handleStatusClick with the button text as the action.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Must hold an App or a DownloadTask3; any other non-null value passes this check but
            // the click then does nothing further.
            Object tag = v.getTag(R.id.download_item);
            if (tag == null) {
                //如果调用代码没有配置view的tag属性, 抛出异常
                throw new RuntimeException("the view must setTag and use R.id.download_app as the key");
            }

            // Null when the view has no hold_activty tag; the later steps that need an activity
            // then return early or show no dialog.
            Activity activity = (Activity) ViewTagger.getKeyedTag(v, R.id.hold_activty);

            //按钮的文字
            String status = "下载";
            // The action is decided by the visible text, so the button text must match one of the
            // strings handleActionButton compares against; other view types keep the default "下载".
            if (v instanceof DownloadBtnStatus || v instanceof TextView) {
                if (v instanceof DownloadBtnStatus) {
                    status = ((DownloadBtnStatus) v).getViewText();
                } else {
                    status = ((TextView) v).getText().toString();
                }

                // A false Boolean stored under the view's own id forces a plain download whatever
                // the button currently shows.
                Object value = v.getTag(v.getId());
                if (value instanceof Boolean && !(Boolean) value) {
                    status = "下载";
                }

                // One tag value sets three fields: mPosition for the click callback, and mSubState
                // and mPriority, which the next enqueued request carries.
                if (v.getTag(R.id.download_position) != null) {
                    int position = (Integer) v.getTag(R.id.download_position);
                    mSubState = position;
                    mPosition = position;
                    mPriority = position;
                }
            }

            // The callback hears about the click at once and is kept so downloadAppsInternal can
            // call its downloadCallback when the download is actually queued.
            Object callback = v.getTag(R.id.download_result_click);
            if (callback != null && callback instanceof DownloadCallback) {
                mResultCallback = new WeakReference<>((DownloadCallback) callback);
                ((DownloadCallback) callback).clickCallback(v, mPosition, status);
            }

            if (tag instanceof App) {
                Map<String, DownloadTask3> taskMap = getAllTasks();
                App app = (App) tag;
                // Looks the task up by the App's URL; null means nothing is known for it and
                // handleStatusClick goes straight to the button-text action.
                DownloadTask3 task = getTaskByUrl(app.url);
                Object sourceFrom = v.getTag(R.id.download_source);
                // The tag must be an Integer; -1 leaves sourceFrom as it is, any other value is
                // packed together with the existing sourceFrom by IntPacker.packPair.
                if (sourceFrom != null) {
                    int source = (int) sourceFrom;
                    if (source != -1) {
                        app.sourceFrom = IntPacker.packPair(app.sourceFrom, source);
                    }
                }
                handleStatusClick(task, app, status, activity);
            } else if (tag instanceof DownloadTask3) {
                handleStatusClick((DownloadTask3) tag, null, status, activity);
            }
        }
    };

    /**
     * Keeps only the application context so the singleton never holds an Activity; in any process
     * other than the main one the task maps start and stay empty.
     */
    private AppDownloadManager(Context context) {
        mAppContext = context.getApplicationContext();
        mDownloadsDao = DownloadManager.getInstance();
        mNotifier = new DownloadStorage();
        if (ProcessUtils.isMainProcess()) {
            loadDownloadsFromDb(mAppContext);
        }
    }

    /**
     * checkNetwork only calls back when the activity is alive and a network is connected, and then
     * always with false, so this path never queues for Wi-Fi and always marks the download as
     * allowed on mobile data.
     */
    private void startNetworkCheckedDownload(final Activity context, final App app) {
        if (NullCheckUtils.anyNull(app)) {
            return;
        }
        checkNetwork(context, new DownloadCheckNetCallBack() {
            @Override
            public void completed(boolean cancel) {
                downloadWithOptions(cancel, true, app);
            }
        });
    }

    /**
     * An already installed app goes through the signature check first with check false, so that
     * pass leads straight to the download; an app not installed is downloaded without it.
     */
    private void launchOrDownload(Activity context, App app) {
        if (app == null || context == null) {
            return;
        }
        InstalledAppManager appManager = InstalledAppManager.getInstanceWithContext(context);
        InstalledApp appItem = appManager.getInstalledApp(app.packageName);
        if (appItem != null) {
            checkSignatureAndDownload(context, app, false);
        } else {
            //直接下载
            startNetworkCheckedDownload(context, app);
        }
    }

    /**
     * successQueue holds the apps still to check and failQueue collects the ones accepted;
     * downloadNext starts from the first polled app and downloads the collected apps once
     * successQueue is drained.
     */
    private void enqueueApps(Activity context, App... app) {
        ArrayDeque<App> failQueue = new ArrayDeque<>();
        ArrayDeque<App> successQueue = new ArrayDeque<>();
        for (App p : app) {
            successQueue.offer(p);
        }
        downloadNext(context, successQueue, failQueue, successQueue.poll());
    }

    /**
     * One network check covers the whole batch, and all accepted apps then go into a single
     * downloadWithOptions call.
     */
    private void downloadQueue(final Activity activity, final ArrayDeque<App> apps) {
        if (NullCheckUtils.anyNull(apps)) {
            return;
        }
        checkNetwork(activity, new DownloadCheckNetCallBack() {
            @Override
            public void completed(boolean queueForWifi) {
                downloadWithOptions(queueForWifi, true, apps.toArray(new App[apps.size()]));
            }
        });
    }

    /**
     * Returns without doing anything when the app is not installed; otherwise a non-empty certMd5
     * missing from the installed signatures asks the user first, and both the confirm button and
     * the no-mismatch branch take the same next step chosen by check.
     */
    private void checkSignatureAndDownload(final Activity context, final App app, boolean check) {
        if (NullCheckUtils.anyNull(context, app)) {
            return;
        }
        InstalledAppManager appManager = InstalledAppManager.getInstanceWithContext(context);
        InstalledApp appItem = appManager.getInstalledApp(app.packageName);
        if (appItem == null) {
            return;
        }
        //已安装
        if (!TextUtils.isEmpty(app.certMd5) && !appItem.signatures.contains(app.certMd5)) {
            // The resource is a format string that gets the app title and is then rendered as HTML
            // markup in the dialog.
            String content = String.format(context.getString(R.string.check_app_signatures_update), app.title);
            final MarketDialog dialog = new MarketDialog(context);
            dialog.setTitleRes(R.string.alert)
                    .addContentText(Html.fromHtml(content))
                    .setDoubleButtonRes(R.string.no_zh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    }, R.string.continue_update, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // check true means the caller still needs the minimum-SDK check, which
                            // leads through launchOrDownload back here with check false.
                            if (check) {
                                checkMinSdkAndDownload(context, app);
                            } else {
                                //下载
                                startNetworkCheckedDownload(context, app);
                            }
                        }
                    });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            if (check) {
                checkMinSdkAndDownload(context, app);
            } else {
                startNetworkCheckedDownload(context, app);
            }

        }
    }

    /**
     * Compares the app's minimum API level with the device's; for example minSDK 26 on an API 24
     * device shows the min-SDK toast and nothing is queued.
     */
    private void checkMinSdkAndDownload(Activity activity, App app) {
        if (app == null || activity == null) {
            return;
        }
        if (app.minSDK > Build.VERSION.SDK_INT) {
            //不能下载
            showToast(R.string.min_sdk_tip);
        } else {
            launchOrDownload(activity, app);
        }
    }

    /**
     * Builds a DownloadRequest from the App plus the one-shot click and pending fields, picks the
     * initial status and retry count from queueForWifi and the current network, and hands it to
     * enqueueRequest.
     */
    private void enqueuePendingTask(boolean queueForWifi, boolean useData, App app) {
        if (NullCheckUtils.anyNull(app)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(app.url);
        request.mTitle = app.title;
        // With both a patch URL and low_md5, the expected total is the patch size; otherwise
        // fileLength is parsed, so "12.5MB" gives 12.5 × 1024 × 1024 = 13107200 bytes, and
        // unparseable text gives -1.
        if (isPatchAvailable(app)) {
            request.mTotalSize = app.patch_size;
        } else {
            long totalSize = parseSizeToBytes(app.fileLength);
            request.mTotalSize = totalSize;
        }

        request.mPackageName = app.packageName;
        request.mVersion = app.version;
        request.mSid = "" + app.sid;
        request.mIcon = app.icon;
        // Each pending value only overrides the request when set, so a false or empty value leaves
        // the request's own default.
        if (mPendingFlagA) {
            request.mResumable = mPendingFlagA;
        }

        if (!TextUtils.isEmpty(mPendingTag)) {
            request.mFilePath = mPendingTag;
        }
        if (mPendingFlagB) {
            request.mForceFlag = mPendingFlagB;
        }
        if (mPendingFlagC) {
            request.mAutoOpen = mPendingFlagC;
        }

        // Both are -1 here unless a click or another caller set them since the last insert.
        request.mPartPosition = mSubState;
        request.mHijackTime = mPriority;
        // The version code goes into mVisibility, which toEntity stores as the row's priority;
        // handleStatusChange later reads it back to compare with the installed version.
        request.mVisibility = app.versionCode;
        request.mPlatform = app.mPlatform;
        request.mSourceFrom = app.sourceFrom;
        request.mUseData = useData;
        request.mCertMd5 = app.certMd5;
        request.mPatchUrl = app.patch_url;
        request.mPatchSize = app.patch_size;
        request.mLowMd5 = app.low_md5;
        // Parsed again with parseSizeString, which returns 0 rather than -1 for bad text; for
        // "12.5MB" both parsers give 13107200.
        long fileLength = parseSizeString(app.fileLength);
        request.mFileLength = fileLength;
        request.mMinSdk = app.minSDK;
        request.mPartial = app.mDownPartial;
        request.mTypeId = app.hijackTime;
        request.mTypeIdValue = app.type_id;
        request.mCategoryId = app.category_id;
        request.mCategoryTitle = app.category_title;
        request.mZsSoft = app.zsSoft;
        request.mAutoOpenFlag = app.autoOpen;
        request.mDeeplink = app.deeplink;
        // The ad URL is stored only when isAd is 0.
        if (app.isAd == 0) {
            request.mAdUrl = app.adUrl;
        }

        request.mExtraInfo = app.extraInfo;
        request.mIsAd = app.isAd;
        request.mYybAd = app.yybAd;
        request.mIsReportUseData = app.isReportUseData;

        // Queued for Wi-Fi: status 196, one retry and the queued-for-Wi-Fi text. Otherwise status
        // 190 with the pending text, and retries drop to 0 only when connected on a network other
        // than Wi-Fi (type 1 is ConnectivityManager.TYPE_WIFI); offline or on Wi-Fi they stay 1.
        if (queueForWifi) {
            request.mMaxRetries = 1;
            request.mStatus = 196;
            request.mDescription = this.getString(R.string.item_queued_for_wifi);
        } else {
            NetworkInfo networkInfo = this.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() != 1) {
                    request.mMaxRetries = 0;
                }
            } else {
                request.mMaxRetries = 1;
            }

            request.mDescription = this.getString(R.string.item_pending);
            request.mStatus = 190;
        }

        // The request's URI must be non-null here or enqueueRequest drops it silently.
        enqueueRequest(request);
    }

    /**
     * 删除文件
     */
    private void deleteStaleFile(DownloadTask3 taskInfo) {
        // A null task is ignored, and a non-resumable task keeps its file; only an existing file
        // of a resumable task is deleted, with a toast when deletion fails.
        if (NullCheckUtils.anyNull(taskInfo)) {
            return;
        }
        if (!TextUtils.isEmpty(taskInfo.fileName)) {
            File file = new File(taskInfo.fileName);
            if (taskInfo.isResumable && file.exists() && !file.delete()) {
                showToast(R.string.show_status_file_error);
            }
        }
    }

    /**
     * A patch counts as available only when both patch_url and low_md5 are non-empty; patch_size
     * is not checked.
     */
    private boolean isPatchAvailable(App app) {
        return !NullCheckUtils.anyNull(app)
                && !TextUtils.isEmpty(app.patch_url)
                && !TextUtils.isEmpty(app.low_md5);
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls lock-free, and the second
     * check inside the lock stops two threads that raced past the first from building two
     * instances.
     */
    public static AppDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AppDownloadManager.class) {
                if (instance == null) {
                    instance = new AppDownloadManager(GlobalConfig.getContext());
                }
            }
        }
        return instance;
    }

    private void enqueueRequest(DownloadRequest request) {
        // Requests whose URI could not be set are dropped without an error, and the pending
        // one-shot fields are then not cleared.
        if (request == null || request.mUri == null) {
            return;
        }

        try {
            // If toEntity or the insert throws, the catch below prints it and the pending one-shot
            // fields keep their values for the next request.
            MediaMetadata entity = request.toEntity();

            int downloadId = this.mDownloadsDao.insertDownload(entity);
            DownloadEvent event = new DownloadEvent();
            event.sid = request.mSid;
            event.resumable = request.mResumable;
            event.filePath = request.mFilePath;
            // The event is posted and the one-shot fields reset before the id is checked, so both
            // happen even when the insert returns no usable id.
            this.mPendingFlagA = false;
            this.mPendingTag = null;
            event.partPosition = request.mPartPosition;
            this.mSubState = -1;
            event.packageName = request.mPackageName;
            event.hijackTime = request.mHijackTime;
            this.mPriority = -1;
            event.forceFlag = request.mForceFlag;
            this.mPendingFlagB = false;
            event.autoOpen = request.mAutoOpen;
            this.mPendingFlagC = false;
            EventBus.getDefault().post(event);
            // Only the extra-attributes row depends on a positive id from the insert.
            if (downloadId <= 0) {
                return;
            }

            // Extra row tied to the download id: width holds the id, height the auto-open flag,
            // label the deeplink, offset isAd and length yybAd.
            ScrollAttributes scrollAttributes = new ScrollAttributes();
            scrollAttributes.setWidth(downloadId);
            scrollAttributes.setHeight(request.mAutoOpenFlag);
            scrollAttributes.setLabel(request.mDeeplink);
            scrollAttributes.setOffset(request.mIsAd);
            scrollAttributes.setLength(request.mYybAd);

            DownloadsExtraManager.getInstance().insert(scrollAttributes);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private ConnectivityManager getConnectivityManager() {
        // Looked up once and cached; null when the system service is unavailable, which
        // getActiveNetworkInfo handles.
        if (this.mConnectivityManager == null) {
            this.mConnectivityManager = (ConnectivityManager) this.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return this.mConnectivityManager;
    }

    private String getString(int resId) {
        return this.mAppContext.getString(resId);
    }

    /**
     * The context argument is ignored; the instance is always built from GlobalConfig's context.
     */
    @Deprecated
    public static AppDownloadManager obtainInstance(Context context) {
        return getInstance();
    }

    /**
     * Chooses the action by button text: "重试" retries, the download and upgrade texts start a
     * download, "安装" installs and "打开" opens. Any other text does nothing.
     */
    private void handleActionButton(DownloadTask3 taskInfo, Activity activity, String status, App app) {
        if ("重试".equals(status)) {
            if (taskInfo != null) {
                restartTask(taskInfo.taskId);
            }
        } else if ("下载".equals(status)
                || "升级".equals(status)
                || "下载游戏".equals(status)
                || "立即下载".equals(status)
                || "下载安装后评论".equals(status)) {

            // With only a stored task, its rows and map entries are discarded through persistTasks
            // and a fresh download is started from an App rebuilt by toApp; only the text "升级"
            // goes through the signature-first update path.
            if (app == null && taskInfo != null) {
                persistTasks(taskInfo);
                startDownloadWithCheck(activity, toApp(taskInfo), false);
            } else {
                boolean isUpdate = "升级".equals(status);
                startDownloadWithCheck(activity, app, isUpdate);
            }

        } else if ("安装".equals(status)) {
            // Nothing happens when the task is missing, has no file name, or its file is still a
            // .patch file.
            if (taskInfo != null
                    && !TextUtils.isEmpty(taskInfo.fileName)
                    && !taskInfo.fileName.endsWith(".patch")) {
                File file = new File(taskInfo.fileName);
                // Installs only an existing, non-empty regular file; otherwise the dialog offers
                // to discard the task and download again from scratch.
                if (file.exists()
                        && file.isFile()
                        && file.length() > 0L) {
                    ApkInstaller.installDownloadedApk(mAppContext, taskInfo);
                } else {
                    final MarketDialog dialog = new MarketDialog(activity);
                    dialog.setTitleRes(R.string.alert)
                            .setContentRes(R.string.not_found_apkfile_please_retry_download)
                            .setDoubleButtonRes(R.string.no_zh, new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            }, R.string.retry_download, new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.cancel();
                                    persistTasks(taskInfo);
                                    startDownloadWithCheck(activity, toApp(taskInfo), false);
                                }
                            });
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        } else if ("打开".equals(status)) {
            // Opens by the task's checksum field, which toApp also uses as the package name, and
            // falls back to the App's packageName when there is no task.
            if (taskInfo != null) {
                DeviceInfoUtils.launchApp(mAppContext, taskInfo.checksum);
            } else if (app != null) {
                DeviceInfoUtils.launchApp(mAppContext, app.packageName);
            }
        }
    }

    /**
     * Without a task, the button text alone decides. Otherwise the status decides: 0, 190 and 192
     * pause; 193 and 196 restart; 197 pauses and wakes threads waiting on the task; 194, 200, 602
     * and 603 fall back to the text; any other status ignores the click.
     */
    private void handleStatusClick(DownloadTask3 taskInfo, App app, String status, Activity activity) {
        if (taskInfo == null) {
            handleActionButton(null, activity, status, app);
            return;
        }
        switch (taskInfo.status) {
            case 0:
            case 190:
            case 192:
                pauseDownload(taskInfo.taskId);
                break;
            case 193:
            case 196: //wifi网络排队
                restartTask(taskInfo.taskId);
                break;
            case 197:
                pauseDownload(taskInfo.taskId);
                // Waiting threads block on the task object's monitor, so notifyAll must be called
                // while holding that same monitor.
                synchronized (taskInfo) {
                    taskInfo.notifyAll();
                }
                break;
            case 194:
            case 200:
            case 602:
            case 603:
                handleActionButton(taskInfo, activity, status, app);
                break;
        }
    }

    /**
     * Called once for each stored row while loading. Each task is registered in mAllTasks except
     * for statuses 0 and 490, whose row and file are deleted instead, and some statuses get a row
     * correction posted to the DAO.
     */
    private void handleStatusChange(Context ctx, DownloadTask3 taskInfo, List<DownloadTask3> patchList) {
        if (NullCheckUtils.anyNull(taskInfo, patchList)) {
            return;
        }

        // May be null; the cases that post corrections then skip them and only register the task.
        final DownloadsDao dao = mDownloadsDao.getDownloadsDao();

        switch (taskInfo.status) {
            case 200:
                this.mAllTasks.put(taskInfo.packageName, taskInfo);
                if (!TextUtils.isEmpty(taskInfo.checksum)) {
                    InstalledApp installedApp = InstalledAppManager.getInstanceWithContext(mAppContext)
                            .getInstalledApp(taskInfo.checksum);
                    // Status 200 becomes 602 only when the app is installed at the stored version
                    // or newer: stored priority 105 with installed 110 changes, with installed 100
                    // it stays 200.
                    if (installedApp != null && dao != null) {
                        mDownloadsDao.postTask(new Runnable() {
                            @Override
                            public void run() {
                                MediaMetadata item = (MediaMetadata) dao.load(taskInfo.taskId);
                                if (item == null) {
                                    return;
                                }
                                int versionCode = BaseActivityHelper.unboxInt(item.getPriority());
                                if (installedApp.versionCode < versionCode) {
                                    return;
                                }
                                item.setDensity(602);
                                item.setSchemaVersion(1);
                                mDownloadsDao.handleResponse(item);
                            }
                        });
                    }
                }
                break;
            case 190:
            case 192:
            case 197:
                // Rows saved at 190, 192 or 197 are all rewritten to 190 with the paused text and
                // a zero sample rate.
                this.mAllTasks.put(taskInfo.packageName, taskInfo);
                if (dao == null) {
                    return;
                }
                mDownloadsDao.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata item = (MediaMetadata) dao.load(taskInfo.taskId);
                        if (item == null) {
                            return;
                        }
                        item.setDensity(190);
                        item.setSampleRate(0);
                        item.setArtist(getString(R.string.item_paused));
                        item.setSchemaVersion(1);
                        mDownloadsDao.handleResponse(item);
                    }
                });
                break;

            case 600:
            case 601:
                // Rows at 600 or 601 are rewritten to 200, and tasks whose file still ends in
                // .patch are collected into patchList for the caller.
                this.mAllTasks.put(taskInfo.packageName, taskInfo);
                if (dao != null) {
                    mDownloadsDao.postTask(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadata item = (MediaMetadata) dao.load(taskInfo.taskId);
                            if (item == null) {
                                return;
                            }
                            item.setDensity(200);
                            item.setSchemaVersion(1);
                            mDownloadsDao.handleResponse(item);
                        }
                    });
                }
                String patch = taskInfo.fileName;
                if (patch != null && patch.endsWith(".patch")) {
                    patchList.add(taskInfo);
                }
                break;
            // Status 602 becomes 603 only when the package in the checksum field is no longer
            // installed.
            case 602:
                this.mAllTasks.put(taskInfo.packageName, taskInfo);
                if (InstalledAppManager.getInstanceWithContext(ctx).isInstalled(taskInfo.checksum)
                        || dao == null) {
                    return;
                }
                mDownloadsDao.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata item = (MediaMetadata) dao.load(taskInfo.taskId);
                        if (item == null) {
                            return;
                        }
                        item.setDensity(603);
                        item.setSchemaVersion(1);
                        mDownloadsDao.handleResponse(item);
                    }
                });
                break;
            case 0:
            case 490:
                this.mDownloadsDao.deleteDownload(taskInfo.taskId);
                this.deleteStaleFile(taskInfo);
                break;
            default:
                this.mAllTasks.put(taskInfo.packageName, taskInfo);
                break;
        }
    }

    /**
     * Empty text or a number of zero or less gives true; text that is not an integer gives false,
     * so "0" is true while "abc" and "5" are false.
     */
    private boolean isZeroOrEmpty(String value) {
        try {
            return TextUtils.isEmpty(value) || Integer.parseInt(value) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on a background thread and holds the mAllTasks lock while building tasks, so
     * getTaskByUrl, getTaskById and addToAllTasks wait until loading ends.
     */
    private void loadDownloadsFromDb(final Context context) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask3> patchList = new ArrayList<>();
                synchronized (mAllTasks) {
                    LazyList<MediaMetadata> downloads = null;
                    try {
                        // The LazyList keeps a cursor open, so the finally block must close it
                        // even if building a task throws.
                        downloads = mDownloadsDao.queryByCondition(
                                DownloadsDao.Properties.ModifiedTime);
                        if (downloads != null && downloads.size() > 0) {
                            for (int i = 0; i < downloads.size(); ++i) {
                                MediaMetadata item = downloads.get(i);
                                DownloadTask3 task = new DownloadTask3.DownloadTaskBuilder(item, AppDownloadManager.this)
                                        .createTaskAndFill(context, mNotifier, true);
                                handleStatusChange(context, task, patchList);
                            }
                        }
                        // Sent after the loop even when no rows exist, so listeners learn loading
                        // finished; an exception in the loop skips it.
                        InstalledAppManager.getInstanceWithContext(mAppContext).getHandler().sendEmptyMessage(InstalledAppManager.MSG_DOWNLOAD_LOAD_COMPLETED);
                    } finally {
                        if (downloads != null) {
                            downloads.close();
                        }
                    }
                }

                // Queued and Wi-Fi-waiting rows are resumed automatically only when the device is
                // on Wi-Fi at the end of loading.
                NetworkInfo networkInfo = getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && 1 == networkInfo.getType()) {
                    resumePendingTasks();
                }
            }
        });
    }

    /**
     * Sends nothing when sendMsg is false; otherwise the handler gets the status in arg1 and the
     * task in obj.
     */
    private void sendStatusMessage(boolean sendMsg, int status, DownloadTask3 taskInfo) {
        if (sendMsg) {
            InstalledAppManager appManager = InstalledAppManager.getInstanceWithContext(this.mAppContext);
            Handler handler = appManager.getHandler();
            Message message = handler.obtainMessage(InstalledAppManager.MSG_DOWNLOAD_STATUS_CHANGE);
            message.obj = taskInfo;
            message.arg1 = status;
            message.sendToTarget();
        }
    }

    //解析文件大小
    private static long parseSizeString(String sizeText) {
        if (!TextUtils.isEmpty(sizeText) && sizeText.length() >= 3) {
            try {
                String unit = sizeText.substring(sizeText.length() - 2, sizeText.length());
                String number = sizeText.substring(0, sizeText.length() - 2);
                if ("MB".equalsIgnoreCase(unit)) {
                    float factor = 1024.0F * 1024.0F;
                    float value = Float.parseFloat(number);
                    return (long) (value * factor);
                }

                if ("KB".equalsIgnoreCase(unit)) {
                    float value = Float.parseFloat(number);
                    return (long) (1024.0F * value);
                }

                if ("GB".equalsIgnoreCase(unit)) {
                    float factor = 1024.0F * 1024.0F * 1024.0F;
                    float value = Float.parseFloat(number);
                    return (long) (value * factor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0L;
    }

    /**
     * Only rows at 190, 192 or 197 change: they get 193, offset 1, a zero sample rate and the
     * paused text; rows at other statuses or missing rows stay as they are.
     */
    private void pauseDownload(long taskId) {
        MediaMetadata item = this.mDownloadsDao.getDownload(taskId);
        if (item != null) {
            int state = item.getDensity();
            switch (state) {
                case 190:
                case 192:
                case 197:
                    item.setDensity(193);
                    item.setOffset(1);
                    item.setSampleRate(0);
                    item.setArtist(this.getString(R.string.item_paused));
                    item.setSchemaVersion(1);
                    this.mDownloadsDao.handleResponse(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the task from the completed, queued, waiting and failed maps only and reports whether
     * any of them held it; mAllTasks, mSyncTasks, mPausedTasks and mCancelledTasks keep their
     * entries.
     */
    private boolean removeFromAllMaps(DownloadTask3 taskInfo) {
        boolean isRemoved = false;
        if (taskInfo == null) {
            return false;
        } else {
            isRemoved = this.mCompletedTasks.remove(taskInfo.packageName) != null;
            isRemoved |= this.mQueuedTasks.remove(taskInfo.packageName) != null;
            isRemoved |= this.mWaitingTasks.remove(taskInfo.packageName) != null;
            if (this.mFailedTasks.remove(taskInfo.packageName) != null) {
                isRemoved = true;
            }

            return isRemoved;
        }
    }

    /**
     * Posts the row edit to the DAO; the NetworkInfo is taken when this is called, not when the
     * Runnable runs, so a network change in between is not seen.
     */
    private void updateDownloadState(final boolean queueForWifi, final boolean useData, final long id,
                                     final NetworkInfo networkInfo) {
        final DownloadsDao dao = this.mDownloadsDao.getDownloadsDao();
        if (dao == null) {
            return;
        }
        mDownloadsDao.postTask(new Runnable() {
            @Override
            public void run() {
                MediaMetadata item = (MediaMetadata) dao.load(id);
                if (item == null) {
                    return;
                }

                int maxRetries;
                if (queueForWifi) { //需要wifi下载
                    item.setDensity(196);
                    item.setArtist(getString(R.string.item_queued_for_wifi));
                    maxRetries = 1;
                } else {
                    item.setDensity(190);
                    // Same retry rule as enqueuePendingTask: 0 only when connected on a non-Wi-Fi
                    // network, otherwise 1.
                    maxRetries = networkInfo != null && networkInfo.isConnected() && 1 != networkInfo.getType() ? 0 : 1;
                    item.setArtist(getString(R.string.item_pending));
                }

                if (useData) {
                    item.setOffset(1);
                } else {
                    item.setOffset(0);
                }

                // The retry count is written only when a connection exists, so offline the row
                // keeps its earlier value.
                if (networkInfo != null && networkInfo.isConnected()) {
                    item.setBitrate(maxRetries);
                }

                item.setSampleRate(0);
                item.setSchemaVersion(1);
                mDownloadsDao.handleResponse(item);
            }
        });
    }

    /**
     * Never queues for Wi-Fi and always checks the stored status, so only rows at 193, 194 or 196
     * change.
     */
    private void requeueDownload(boolean useData, long id) {
        updateDownloadStateByFlags(false, useData, id);
    }

    private void resumePendingTasks() {
        // 1.048576E7 equals 10 × 1024 × 1024, so at least 10 MiB must be free before anything
        // resumes; otherwise a toast is shown and nothing changes.
        double requiredSpace = 1.048576E7D;
        //1、检查存储空间
        StorageChecker storageChecker = StorageChecker.getInstance();
        boolean hasSpace = storageChecker.hasEnoughSpace(requiredSpace);
        if (!hasSpace) {
            this.showToast(R.string.show_insufficient_space_error);
            return;
        }
        LazyList<MediaMetadata> downloads = null;
        try {
            downloads = mDownloadsDao.queryByStatus(194);
            if (downloads != null) {
                for (int i = 0; i < downloads.size(); i++) {
                    MediaMetadata item = downloads.get(i);
                    // Rows at 194 keep their stored mobile-data choice from the offset column,
                    // which stores 1 when data use was allowed.
                    boolean useData = item.getOffset() != null && item.getOffset() == 1;
                    requeueDownload(useData, item.getTimestamp());
                }

            }
        } finally {
            if (downloads != null) {
                downloads.close();
            }
        }
        downloads = null;
        try {
            downloads = mDownloadsDao.queryByStatus(196);
            if (downloads != null) {
                for (int i = 0; i < downloads.size(); i++) {
                    MediaMetadata item = downloads.get(i);
                    // Rows at 196 are restarted with mobile data allowed; getTimestamp is what
                    // both loops pass as the row id.
                    restartTask(item.getTimestamp());
                }

            }
        } finally {

            if (downloads != null) {
                downloads.close();
            }
        }
    }

    /**
     * With checkState the row must exist and be at 193, 194 or 196; without it the update runs for
     * any id, and a missing row is only skipped later inside the posted Runnable.
     */
    private void updateDownloadStateIf(boolean queueForWifi, boolean useData, boolean checkState, long
            id) {
        if (checkState) {
            MediaMetadata item = mDownloadsDao.getDownload(id);
            if (item == null) {
                return;
            }
            int state = item.getDensity();

            switch (state) {
                case 193:
                case 194:
                case 196:
                    updateDownloadState(queueForWifi, useData, id, this.getActiveNetworkInfo());
                    return;
                default:
                    return;
            }
        } else {
            updateDownloadState(queueForWifi, useData, id, this.getActiveNetworkInfo());
        }
    }

    /**
     * Restarts DownloadService with the Wi-Fi flag for each pending key and value in
     * DownloadCallbackManager, removing keys whose value array is null; entries that start are
     * left in place.
     */
    private void restartServices() {
        Iterator<Map.Entry<String, SparseArrayCompat<String>>> iterator = DownloadCallbackManager.getInstance()
                .getPendingValues().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, SparseArrayCompat<String>> entry = iterator.next();
            SparseArrayCompat<String> values = entry.getValue();
            if (values == null) {
                iterator.remove();
            } else {
                for (int i = 0; i < values.size(); ++i) {
                    String value = values.valueAt(i);
                    Intent intent = DownloadService.createIntent(entry.getKey(), value, true);

                    try {
                        this.mAppContext.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Processes one polled app at a time: null means appDeque is drained, and any accepted apps
     * are then downloaded together. For apps B and C where only C is installed with another
     * signature, B is accepted, C waits on the dialog, and on continue both go to downloadQueue.
     */
    private void downloadNext(Activity context, ArrayDeque<App> appDeque, ArrayDeque<App> apps, App app) {
        if (NullCheckUtils.anyNull(context, appDeque, apps)) {
            return;
        }
        if (app != null) {
            InstalledApp installedApp = InstalledAppManager.getInstanceWithContext(context).getInstalledApp(app.packageName);
            if (installedApp != null) {
                if (!TextUtils.isEmpty(app.certMd5) && !installedApp.signatures.contains(app.certMd5)) {
                    final MarketDialog alertDialog = new MarketDialog(context);
                    // The recursion resumes from inside the button handlers, so each mismatch
                    // dialog holds back the rest of the batch until a button is pressed; the
                    // cancel button only skips this app.
                    alertDialog.setTitleRes(R.string.alert).addContentText(Html.fromHtml(context.getString(R.string.check_app_signatures_update, app.title))).setDoubleButtonRes(R.string.no_zh, new View.OnClickListener() {
                        public void onClick(View view) {
                            alertDialog.cancel();
                            downloadNext(context, appDeque, apps, appDeque.poll());
                        }
                    }, R.string.continue_update, new View.OnClickListener() {
                        public void onClick(View view) {
                            alertDialog.cancel();
                            apps.offer(app);
                            downloadNext(context, appDeque, apps, appDeque.poll());
                        }
                    });
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                } else {
                    apps.offer(app);
                    this.downloadNext(context, appDeque, apps, appDeque.poll());
                }
            } else {
                apps.offer(app);
                this.downloadNext(context, appDeque, apps, appDeque.poll());
            }
        } else if (apps.size() > 0) {
            this.downloadQueue(context, apps);
        }

    }

    /**
     * Nothing is called back when the activity is finishing or destroyed or the callback is null;
     * offline shows a toast, and online calls completed(false).
     */
    public void checkNetwork(Activity activity, DownloadCheckNetCallBack callBack) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && callBack != null) {
            NetworkInfo networkInfo = this.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                callBack.completed(false);
            } else {
                this.showToast(R.string.no_network);
            }
        }
    }

    /**
     * Does nothing when the status is unchanged; with notify false only the field changes and the
     * maps stay as they are.
     */
    public void setStatus(DownloadTask3 task, int status, boolean notify) {
        if (NullCheckUtils.anyNull(task)) {
            return;
        }

        if (task.status != status) {
            task.status = status;

            if (!notify) {
                return;
            }

            boolean changed;
            int what;
            boolean syncChanged;

            // Moves the task between the maps for its new status; changed decides whether a
            // message is sent, and what is the message's arg1 (0 for these active statuses, 1 for
            // 196, 2 for completion, 3 for 602, 4 for 603).
            switch (status) {
                case 0:
                case 190:
                case 192:
                case 197:
                case 600:
                    changed = this.mQueuedTasks.put(task.packageName, task) == null;
                    changed |= this.mWaitingTasks.remove(task.packageName) != null;
                    changed |= this.mFailedTasks.remove(task.packageName) != null;
                    syncChanged = this.mSyncTasks.put(task.packageName, task) == null;
                    this.mCancelledTasks.remove(task.packageName);
                    what = 0;
                    break;
                // 194 is also recorded as cancelled and then takes the same map changes as 193.
                case 194:
                    this.mCancelledTasks.put(task.packageName, task);
                    // fall through
                case 193:
                    changed = this.mFailedTasks.put(task.packageName, task) == null;
                    changed |= this.mQueuedTasks.put(task.packageName, task) == null;
                    syncChanged = this.mSyncTasks.remove(task.packageName) != null;
                    what = 0;
                    break;
                case 196:
                    changed = this.mWaitingTasks.put(task.packageName, task) == null;
                    changed |= this.mQueuedTasks.remove(task.packageName) != null;
                    changed |= this.mFailedTasks.put(task.packageName, task) == null;
                    syncChanged = this.mSyncTasks.remove(task.packageName) != null;
                    what = 1;
                    break;
                case 200:
                case 601:
                    changed = this.mQueuedTasks.remove(task.packageName) != null;
                    // -1 only occurs together with changed false, so no message is sent when the
                    // task was not queued before.
                    what = changed ? 2 : -1;
                    this.mCompletedTasks.put(task.packageName, task);
                    syncChanged = this.mSyncTasks.remove(task.packageName) != null;
                    break;
                case 602:
                    // For 602 the task leaves the four maps removeFromAllMaps clears and goes into
                    // mPausedTasks; it is not removed from mSyncTasks here.
                    changed = removeFromAllMaps(task);
                    this.mPausedTasks.put(task.packageName, task);
                    what = 3;
                    syncChanged = changed;
                    break;
                case 603:
                    changed = this.mPausedTasks.remove(task.packageName) != null;
                    what = changed ? 4 : -1;
                    this.mCompletedTasks.put(task.packageName, task);
                    syncChanged = false;
                    break;
                default:
                    changed = false;
                    what = -1;
                    syncChanged = false;
                    break;
            }
            this.notifyStatus(changed, what, task, syncChanged);
        }
    }

    /**
     * Null or empty id arrays are ignored, and ids with no row are skipped; each found row gets
     * status 490 and width 1 when the caller asked for removal.
     */
    public void cancelTasks(boolean remove, long... taskIds) {
        if (taskIds == null) {
            return;
        } else if (taskIds.length < 1) {
            return;
        }

        List<MediaMetadata> list = new ArrayList<>();
        for (long taskId : taskIds) {
            MediaMetadata item = mDownloadsDao.getDownload(taskId);
            if (item != null) {
                item.setDensity(490);
                item.setWidth(remove ? 1 : 0);
                list.add(item);
            }
        }

        int size = list.size();
        // One row is written alone with schema version 2; several are written in one batch with
        // schema version 3 set on the first row only.
        if (size == 1) {
            list.get(0).setSchemaVersion(2);
            mDownloadsDao.handleResponse(list.get(0));
        } else if (size > 1) {
            list.get(0).setSchemaVersion(3);
            mDownloadsDao.handleResponses(list.toArray(new MediaMetadata[size]));
        }

    }

    /**
     * A null task gives an App with default values; otherwise fields map back in the opposite way
     * to enqueuePendingTask, e.g. the task's packageName becomes the URL. category must be a
     * decimal integer or parseInt throws.
     */
    public App toApp(DownloadTask3 taskInfo) {
        App app = new App();
        if (NullCheckUtils.allNotNull(taskInfo)) {
            app.sid = Integer.parseInt(taskInfo.category);
            app.title = taskInfo.versionName;
            app.packageName = taskInfo.checksum;
            app.version = taskInfo.signature;
            app.url = taskInfo.packageName;
            app.icon = taskInfo.appName;
            app.versionCode = taskInfo.channelId;
            app.mPlatform = taskInfo.referer;
            app.certMd5 = taskInfo.mimeType;
            app.sourceFrom = taskInfo.versionCode;
            app.fileLength = ProcessUtils.parseFileLength(taskInfo.maxSpeed);
        }
        return app;
    }

    /**
     * Row deletion and map removal run in a Runnable posted to the DAO, while the new-download
     * message goes out right after posting without waiting for it.
     */
    public void persistTasks(final DownloadTask3... tasks) {
        mDownloadsDao.postTask(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask3 taskInfo : tasks) {
                    mDownloadsDao.deleteDownload(taskInfo.taskId);
                    removeTask(taskInfo);
                }

            }
        });
        InstalledAppManager appManager = InstalledAppManager.getInstanceWithContext(this.mAppContext);
        Handler handler = appManager.getHandler();
        handler.obtainMessage(InstalledAppManager.MSG_NEW_DOWNLOAD).sendToTarget();
    }

    public void download(@NonNull String key, @NonNull String value,
                         DownloadFileCallback callBack) {
        // Empty key or value are ignored; otherwise this is startDownload without the Wi-Fi-only
        // restriction.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.startDownload(key, value, callBack, false);
        }
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = this.getConnectivityManager();
        // Logs a warning and returns null when the connectivity service is unavailable, which
        // every caller treats as offline.
        if (connectivityManager == null) {
            Log.w("DownloadManager", "couldn't get connectivity manager");
            return null;
        } else {
            return ConnectivityUtils.getActiveNetworkInfo(connectivityManager);
        }
    }

    public void startDownload(@NonNull String key, @NonNull String value,
                              DownloadFileCallback callBack, boolean wifiOnly) {
        // The callback is registered first; the service starts only if the key and value are then
        // registered, and a Wi-Fi-only request made off Wi-Fi is parked as a pending value for
        // restartServices.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            DownloadCallbackManager callbackManager = DownloadCallbackManager.getInstance();
            callbackManager.registerCallback(key, value, callBack);
            if (callbackManager.isRegistered(key, value)) {
                if (wifiOnly && !this.isWifiConnected()) {
                    callbackManager.addPendingValue(key, value);
                } else {
                    Intent intent = DownloadService.createIntent(key, value, wifiOnly);

                    try {
                        this.mAppContext.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public void notifyStatus(boolean changed, int status, DownloadTask3 taskInfo, boolean syncChanged) {
        // Only changed and status reach the message; changed false sends nothing.
        this.sendStatusMessage(changed, status, taskInfo);
    }

    public Map<String, DownloadTask3> getCompletedTasks() {
        // The live map is returned, so callers see later changes and their changes affect this
        // instance.
        return this.mCompletedTasks;
    }

    public Map<String, DownloadTask3> getAllTasks() {
        // The lock is released once the map is returned; callers that iterate it should hold the
        // mAllTasks monitor themselves, as pauseAllTasks does.
        synchronized (this.mAllTasks) {
            return this.mAllTasks;
        }
    }

    public DownloadTask3 getTaskByUrl(String url) {
        synchronized (this.mAllTasks) {
            return this.mAllTasks.get(url);
        }
    }

    /**
     * Linear scan by task id, since mAllTasks is keyed by the packageName field and not by id.
     */
    private DownloadTask3 getTaskById(long id) {
        synchronized (this.mAllTasks) {
            for (DownloadTask3 task : this.mAllTasks.values()) {
                if (task != null && task.taskId == id) {
                    return task;
                }
            }
            return null;
        }
    }

    public LinkedHashMap<String, DownloadTask3> getQueuedTasks() {
        return this.mQueuedTasks;
    }

    public LinkedHashMap<String, DownloadTask3> getPausedTasks() {
        return this.mPausedTasks;
    }

    public Map<String, DownloadTask3> getSyncTasks() {
        return this.mSyncTasks;
    }

    public Map<String, DownloadTask3> getFailedTasks() {
        return this.mFailedTasks;
    }

    public Map<String, Future<?>> getFutures() {
        return this.mFutures;
    }

    public boolean isWifiConnected() {
        NetworkInfo networkInfo = this.getActiveNetworkInfo();
        // Checks only the network type, not whether it is connected.
        return networkInfo != null && 1 == networkInfo.getType();
    }

    /**
     * Resumes stored Wi-Fi-waiting and queued rows first, then starts the service for every parked
     * Wi-Fi-only request.
     */
    public void resumeAll() {
        this.resumePendingTasks();
        this.restartServices();
    }

    /**
     * Wakes threads waiting on the monitors of tasks whose stored status is 197; ids with no task
     * in mAllTasks are skipped, and the cursor is closed on both the normal and the throwing path.
     */
    public void notifyWaitingTasks() {
        String[] columns = new String[]{DownloadsDao.Properties.Id.columnName};
        String selection = DownloadsDao.Properties.Status.columnName + " = ? ";
        String[] selectionArgs = new String[]{"197"};
        Cursor cursor = mDownloadsDao.queryDownloads(columns, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadTask3 task = this.getTaskById(cursor.getLong(0));
                        if (task != null) {
                            synchronized (task) {
                                task.notifyAll();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Uses an English NumberFormat, so grouping commas parse: "1,024KB" gives 1024 × 1024 =
     * 1048576. setScale(2, 5) rounds half-down to two places before longValue drops the fraction;
     * empty text, an unknown unit or a parse error gives -1, and one-character text also fails in
     * substring and gives -1.
     */
    public long parseSizeToBytes(String sizeText) {
        if (TextUtils.isEmpty(sizeText)) {
            return -1L;
        }
        try {
            String unit = sizeText.substring(sizeText.length() - 2, sizeText.length());
            String numberText = sizeText.substring(0, sizeText.length() - 2);
            NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
            float number = format.parse(numberText).floatValue();
            if ("MB".equalsIgnoreCase(unit)) {
                return (new BigDecimal(number * 1024.0F * 1024.0F)).setScale(2, 5).longValue();
            }
            if ("KB".equalsIgnoreCase(unit)) {
                return (new BigDecimal(number * 1024.0F)).setScale(2, 5).longValue();
            }
            if ("GB".equalsIgnoreCase(unit)) {
                return new BigDecimal(number * 1024.0F * 1024.0F * 1024.0F)
                        .setScale(2, 5).longValue();
            }
            return -1L;
        } catch (Exception e) {
            Logger.logError(TAG, e);

        }
        return -1L;

    }

    /**
     * Pauses the stored row of each known task while holding the mAllTasks lock; any error ends
     * the loop silently.
     */
    public void pauseAllTasks() {
        Map<String, DownloadTask3> tasks = this.mAllTasks;
        if (tasks != null && !tasks.isEmpty()) {
            try {
                synchronized (this.mAllTasks) {
                    for (DownloadTask3 task : this.mAllTasks.values()) {
                        if (task == null) {
                            continue;
                        }
                        pauseDownload(task.taskId);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    public void handleClick(Activity activity, String status, Object object) {
        // Source 0 leaves sourceFrom unchanged, because handleClickWithSource only packs positive
        // sources.
        handleClickWithSource(activity, status, object, 0);
    }

    public void downloadSilently(App... apps) {
        // Not queued for Wi-Fi, mobile data allowed, storage checked, and the pending click
        // callback is not fired.
        downloadAppsInternal(false, true, false, true, apps);
    }

    public void downloadWithOptions(boolean queueForWifi, boolean useData, App... apps) {
        downloadApps(queueForWifi, useData, true, apps);
    }

    public void downloadWithCheck(boolean useOssEndpoint, App... apps) {
        // The flag becomes queueForWifi, mobile data is allowed, and storage is checked.
        downloadWithOptions(useOssEndpoint, true, apps);
    }

    public void downloadQuietly(App... apps) {
        downloadWithCheck(false, apps);
    }

    /**
     * Offline shows a toast. An update checks the signature first and then the minimum SDK; a
     * plain download checks the minimum SDK first, then the signature only when the app is
     * installed.
     */
    public void startDownloadWithCheck(Activity activity, App app, boolean update) {
        if (activity == null) {
            return;
        }
        //检查网络
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            showToast(R.string.no_network);
        } else {
            if (update) {
                checkSignatureAndDownload(activity, app, true);
            } else {
                checkMinSdkAndDownload(activity, app);
            }

        }
    }

    public void downloadApps(boolean option, boolean useData,
                             boolean checkSpace, App... apps) {
        // Always fires the pending click callback; option is passed on as queueForWifi.
        downloadAppsInternal(option, useData, true, checkSpace, apps);
    }

    public LinkedHashMap<String, DownloadTask3> getWaitingTasks() {
        return this.mWaitingTasks;
    }

    public void addToAllTasks(DownloadTask3 taskInfo) {
        // A null task is ignored; the put replaces any task already stored under the same key.
        if (NullCheckUtils.anyNull(taskInfo)) {
            return;
        }
        synchronized (this.mAllTasks) {
            this.mAllTasks.put(taskInfo.packageName, taskInfo);
        }
    }


    public void removeTask(DownloadTask3 taskInfo) {
        if (NullCheckUtils.anyNull(taskInfo)) {
            return;
        }
        // Clears the task from all eight maps under the mAllTasks lock and then always reports
        // status 5.
        synchronized (this.mAllTasks) {
            this.mAllTasks.remove(taskInfo.packageName);
            this.mQueuedTasks.remove(taskInfo.packageName);
            this.mWaitingTasks.remove(taskInfo.packageName);
            this.mCompletedTasks.remove(taskInfo.packageName);
            this.mSyncTasks.remove(taskInfo.packageName);
            this.mPausedTasks.remove(taskInfo.packageName);
            this.mFailedTasks.remove(taskInfo.packageName);
            this.mCancelledTasks.remove(taskInfo.packageName);
        }
        notifyStatus(true, 5, taskInfo, true);
    }

    public void updateDownloadStateByFlags(boolean queueForWifi, boolean useData, long id) {
        // Always checks the stored status first, so only rows at 193, 194 or 196 change.
        this.updateDownloadStateIf(queueForWifi, useData, true, id);
    }

    public void downloadAppsInternal(boolean queueForWifi, boolean useData, boolean showToastMessage, boolean checkSpace,
                                     App... apps) {
        if (apps != null && apps.length != 0) {
            StorageChecker storageChecker = StorageChecker.getInstance();
            // A true result from the storage check stops the whole batch before any app is
            // handled.
            boolean blocked = storageChecker.cleanLargestOf(checkSpace, apps);
            if (blocked) {
                return;
            }

            for (App app : apps) {
                // An app with no URL ends the whole call, so later apps in the array are not
                // handled.
                if (app == null || TextUtils.isEmpty(app.url)) {
                    return;
                }
                // The click callback fires for the first app that gets this far and is then
                // cleared, so it fires once per click.
                if (mResultCallback != null && showToastMessage) {
                    DownloadCallback callback = this.mResultCallback.get();
                    if (callback != null) {
                        callback.downloadCallback();
                        this.mResultCallback.clear();
                        this.mResultCallback = null;
                    }
                }

                LazyList<MediaMetadata> queryList = this.mDownloadsDao.queryByUrl(app.url);
                try {
                    if (queryList != null && queryList.size() > 0) {

                        for (int i = 0; i < queryList.size(); ++i) {
                            MediaMetadata mediaMetadata = queryList.get(i);
                            // Builds a throwaway task with its own DownloadStorage just to read
                            // the stored status, file and version.
                            DownloadTask3 taskInfo = (new DownloadTask3.DownloadTaskBuilder(mediaMetadata, this)).createTask(mAppContext, new DownloadStorage());

                            if ((taskInfo.status == 200
                                    || taskInfo.status == 603)
                                    && !TextUtils.isEmpty(taskInfo.fileName)) {
                                File fileZip = new File(taskInfo.fileName);
                                // A finished row whose file is gone or whose version code differs
                                // from the App's gets a new request; otherwise the file is
                                // installed only when mobile data is allowed.
                                if (!fileZip.exists() || taskInfo.channelId != app.versionCode) {
                                    enqueuePendingTask(queueForWifi, useData, app);
                                } else if (useData) {
                                    ApkInstaller.installDownloadedApk(GlobalConfig.getContext(), taskInfo);
                                }
                            } else if (taskInfo.status == 602) {
                                // Rows at 602 get a new request; rows at 193, 194 or 196 are
                                // requeued without a status check, and other statuses leave the
                                // row as it is.
                                enqueuePendingTask(queueForWifi, useData, app);
                            } else if (taskInfo.status == 193
                                    || taskInfo.status == 194
                                    || taskInfo.status == 196) {
                                this.updateDownloadStateIf(queueForWifi, useData, false, taskInfo.taskId);
                            }
                        }
                    } else {
                        // No stored row for this URL, so a new request is always made.
                        enqueuePendingTask(queueForWifi, useData, app);
                    }
                } finally {
                    if (queryList != null) {
                        queryList.close();
                    }
                }
            }
        }
    }


    public void showToast(int resId) {
        // The string resource id travels as the message's what value and is shown by ToastHandler
        // on the main thread.
        this.mUiHandler.sendEmptyMessage(resId);
    }

    public void setSourceFrom(@NonNull App app, int source) {
        // -1 leaves sourceFrom unchanged; any other value is packed with the existing one.
        if (app != null && source != -1) {
            app.sourceFrom = IntPacker.packPair(app.sourceFrom, source);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void handleClickWithSource(Activity activity, String status, Object object, int source) {
        if (object instanceof App) {
            Map<String, DownloadTask3> taskMap = this.getAllTasks();
            App app = (App) object;
            // Reads the map directly without the mAllTasks lock, unlike getTaskByUrl.
            DownloadTask3 task = taskMap.get(app.url);
            // Only positive sources are packed here, whereas the click listener packs every source
            // except -1.
            if (source > 0) {
                app.sourceFrom = IntPacker.packPair(app.sourceFrom, source);
            }
            handleStatusClick(task, app, status, activity);
        } else if (object instanceof DownloadTask3) {
            handleStatusClick((DownloadTask3) object, null, status, activity);
        }
    }

    public void bindClickListener(View view) {
        if (view != null) {
            // The view must carry the tags the shared listener reads, or the click throws.
            view.setOnClickListener(mClickListener);
        }
    }

    public void restartTask(long id) {
        // Restarts with mobile data allowed, and only from statuses 193, 194 or 196.
        requeueDownload(true, id);
    }

    /**
     * 下载入口
     */
    public void startDownloads(Activity context, App... apps) {
        // A null activity throws instead of returning, since the signature dialogs need one.
        if (context == null) {
            throw new RuntimeException("The view must hold an Activity!");
        }
        //判断有没有网
        NetworkInfo info = getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            enqueueApps(context, apps);
        } else {
            showToast(R.string.no_network);
        }
    }


    /**
     * Shows a short toast whose text is the string resource id carried in the message's what
     * field.
     */
    private static class ToastHandler extends Handler {

        public ToastHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(GlobalConfig.getContext(), msg.what, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries every value enqueuePendingTask gathers; toEntity copies them into the columns of a
     * new MediaMetadata row.
     */
    public static class DownloadRequest {
        public boolean mResumable;
        public String mAdUrl;
        public String mFilePath;
        public boolean mForceFlag;
        public int mPartPosition;
        public int mHijackTime;
        public boolean mAutoOpen;

        private CharSequence mTitle;
        private CharSequence mDescription;
        private String mTag;
        private String mPackageName;
        private String mVersion;
        public String mSid;
        public String mIcon;
        private int mVisibility;
        public String mPlatform;
        public int mSourceFrom;
        public boolean mUseData;
        private Uri mUri;
        public String mCertMd5;
        public String mPatchUrl;
        public long mPatchSize;
        public String mLowMd5;
        public long mFileLength;
        private int mMaxRetries;
        private int mStatus;
        public int mMinSdk;
        public int mPartial;

        public int mTypeId;
        public int mTypeIdValue;
        public String mCategoryId;
        public String mCategoryTitle;
        public int mZsSoft;
        public int mAutoOpenFlag;
        public String mDeeplink;
        public int mIsAd;
        public int mYybAd;
        public String mExtraInfo;

        public int mIsReportUseData;


        private long mTotalSize;

        /**
         * Parses any string without checking its scheme; a null string leaves mUri null, and
         * enqueueRequest then drops the request.
         */
        DownloadRequest(String uriString) {
            mMaxRetries = 1;
            mTotalSize = -1L;
            mUseData = false;
            if (uriString != null) {
                mUri = Uri.parse(uriString);
            }
        }

        /**
         * Accepts only http and https schemes and throws otherwise; a null URI is allowed and
         * leaves mUri null.
         */
        public DownloadRequest(Uri uri) {
            mMaxRetries = 1;
            mTotalSize = -1L;
            mUseData = false;
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme == null || !scheme.equals("http") && !scheme.equals("https")) {
                    throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
                }

                mUri = uri;
            }
        }

        /**
         * The setters return this so calls can be chained.
         */
        public DownloadRequest setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public DownloadRequest setDescription(CharSequence description) {
            mDescription = description;
            return this;
        }

        public DownloadRequest setTag(String tag) {
            mTag = tag;
            return this;
        }

        MediaMetadata toEntity() {
            MediaMetadata entity = new MediaMetadata();
            if (mUri != null) {
                entity.setTitle(mUri.toString());
            }

            if (mTitle != null) {
                entity.setAlbum(mTitle.toString());
            }

            if (mDescription != null) {
                entity.setArtist(mDescription.toString());
            }

            entity.setPath(mTag);
            // The long sizes are narrowed with intValue, so values over 2147483647 wrap:
            // 2684354560 bytes (2.5 GB) are stored as -1610612736.
            entity.setFrameCount(Long.valueOf(mTotalSize).intValue());
            entity.setGenre(mPackageName);
            entity.setDescription(mVersion);
            entity.setSummary(mSid);
            entity.setCategory(mIcon);
            entity.setPriority(mVisibility);
            entity.setLabel("");
            entity.setComment(mPlatform);
            entity.setLevel(mSourceFrom);
            entity.setOffset(mUseData ? 1 : 0);
            entity.setDepth(mMinSdk);
            entity.setMimeType(mCertMd5);
            // The status goes into density and the retry count into bitrate; those are the columns
            // pauseDownload, updateDownloadState and handleStatusChange edit later.
            entity.setDensity(mStatus);
            entity.setBitrate(mMaxRetries);
            entity.setLanguage(mPatchUrl);
            entity.setOrder(Long.valueOf(mPatchSize).intValue());
            entity.setRegion(mLowMd5);
            entity.setQuality(Long.valueOf(mFileLength).intValue());
            entity.setHeight(mPartial);

            entity.setCopyright(mAdUrl);
            entity.setSource(mExtraInfo);
            entity.setLimit(mTypeId);
            entity.setSchemaVersion(1);
            entity.setCount(mTypeIdValue);
            entity.setHost(mCategoryId);
            entity.setToken(mCategoryTitle);
            entity.setRetries(mZsSoft);
            return entity;
        }
    }
}
