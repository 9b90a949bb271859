/*
 * Holds one download's state in public fields. DownloadTaskBuilder.fillTask copies those fields
 * from a MediaMetadata record, derives an eased progress value and passes the status to
 * AppDownloadManager.setStatus. Static helpers read single fields of a stored record by id through
 * DownloadManager. start submits a DownloadTask when the status is pending and no run is active,
 * and it records the Future under packageName. Progress views register as weakly held
 * IProgressCallbacks, and notifyProgressCallbacks snapshots the current numbers and posts them to
 * each view whose download_url tag equals packageName.
 */
package com.melrevik.os.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melrevik.download.R;
import com.melrevik.os.download.DownloadContract.DownloadColumns;
import com.melrevik.os.download.dao.DownloadManager;
import com.melrevik.os.download.interfaces.IProgressCallback;
import com.app.core.BaseActivityHelper;
import com.app.core.CleanSettings;
import com.app.core.DeviceInfoUtils;
import com.app.core.EmptyClassNine;
import com.app.core.GlobalConfig;
import com.app.core.InstalledAppManager;
import com.app.core.MediaMetadata;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadTask3 extends EmptyClassNine {
    public long taskId;
    public String fileName;
    public String packageName;
    public String appName;
    public long priority;
    public long startTime;
    public long expectedSize;
    public String iconUrl;
    public String filePath;
    public String url;
    public String displayName;
    public String detailUrl;
    public String category;
    public String remark;
    public int downloadType;
    public String mimeType;
    public int errorType;
    public long maxSpeed;
    public int versionCode;
    public String versionName;
    /**
     * A value of -1 stands for an unknown total until fillTask sets it. Progress is derived only
     * while this is positive.
     */
    public long totalBytes = -1;
    public long downloadedBytes = 0L;
    public float progress;
    public int status;
    public int extraCode;
    public boolean isPatch;
    public int flags;
    public String signature;
    private final Context context;
    public int pauseReason = 0;
    public String summary;
    public String referer;
    public String checksum;
    public String extraData;
    public String alias;
    public int retryTimes;
    public int channelId;
    public String sourceUrl;
    public int retryCount;
    public int networkFlag;
    public boolean isResumable;
    public String extInfo;
    public Future<?> executionFuture;
    public String statusMessage = "";
    private final DownloadStorage downloadRequest;
    private final ArrayMap<Integer, WeakReference<IProgressCallback>> progressCallbacks =
            new ArrayMap<>();

    private static final String TAG = "OooO0OO";
    /**
     * Returns the stored record's getUrl value, or "" when no record has this id.
     */
    public static String getFileNameById(long id) {
        final MediaMetadata entity = DownloadManager.getInstance().getDownload(id);
        return entity != null ? entity.getUrl() : "";
    }

    /**
     * Returns the record's getHeight value, or 0 when no record exists.
     */
    public static int getErrorCodeById(long id) {
        final MediaMetadata entity = DownloadManager.getInstance().getDownload(id);
        return entity != null ? entity.getHeight() : 0;
    }

    /**
     * Returns the record's getDensity value, or STATUS_CANCELED when no record exists, so a
     * missing record reads as cancelled.
     */
    public static int getStatusById(long id) {
        final MediaMetadata entity = DownloadManager.getInstance().getDownload(id);
        return entity != null ? entity.getDensity() : DownloadColumns.STATUS_CANCELED;
    }

    /**
     * 检查任务是否仍在执行
     */
    public boolean isRunning() {
        // A Future that has finished normally, failed or been cancelled counts as done, so this is
        // true only while a submitted run is still in progress.
        return executionFuture != null && !executionFuture.isDone();
    }

    private boolean isPending() {
        // A status of 0 (never set) or 190 (STATUS_PENDING) counts as pending. start submits work
        // only in these states.
        return status == 0
                || status == 190;
    }

    /**
     * A missing record returns false here, unlike getStatusById, which reports cancelled.
     */
    public static boolean isPausedOrCanceled(long id) {
        final MediaMetadata entity = DownloadManager.getInstance().getDownload(id);
        return entity != null
                && (entity.getDensity() == DownloadColumns.STATUS_PAUSED_BY_APP
                    || entity.getDensity() == DownloadColumns.STATUS_CANCELED);
    }

    /**
     * 获取剩余时间描述
     */
    public String getLeftTimeText() {
        // Returns "" for a non-positive expectedSize, which also keeps the division below from
        // dividing by zero.
        if (expectedSize <= 0) {
            return "";
        }
        // Remaining bytes are divided by expectedSize and truncated. For example, (10000 - 4000) /
        // 100 gives 60.
        long speed = Double.valueOf((double) (totalBytes - downloadedBytes) / expectedSize).longValue();
        // The expression reads as (1 + speed) <= 1, so the result is at least 1 and otherwise one
        // more than speed. A speed of 60 gives 61.
        long totalSeconds = 1 + speed <= 1 ? 1 : 1 + speed;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        // An exact minute count gives "N分", more than 60 seconds with a remainder gives "M分S秒",
        // and anything else gives "S秒". For example, 61 gives "1分1秒", 120 gives "2分" and 46 gives
        // "46秒".
        String time = seconds == 0 ? minutes + "分"
                : totalSeconds > 60 ? minutes + "分" + seconds + "秒" : seconds + "秒";
        return GlobalConfig.getContext().getString(R.string.left_time) + time;
    }


    /**
     * A callback must carry a non-empty CharSequence tag under R.id.download_url. Untagged
     * callbacks are skipped, or cause a RuntimeException while CleanSettings.pendingFlag is set.
     * Stored callbacks are keyed by hashCode and held through WeakReference, so registering here
     * does not keep a view alive.
     */
    public synchronized void registerCallbacks(IProgressCallback... callbacks) {
        for (IProgressCallback callback : callbacks) {
            Object tag = callback.getTag(R.id.download_url);
            if (tag == null ||
                    TextUtils.isEmpty((CharSequence) tag)) {

                if (CleanSettings.pendingFlag) {
                    throw new RuntimeException(
                            "the callback must setTag and use R.id.download_url as the key");
                }
            } else {
                try {
                    progressCallbacks.put(callback.hashCode(), new WeakReference<>(callback));
                } catch (Throwable e) {
                }
            }
        }
    }

    public synchronized void notifyProgress() {
        // Passes a null activity, so every update goes through the InstalledAppManager handler.
        notifyProgressCallbacks(null);
    }

    public synchronized void notifyProgressCallbacks(final Activity activity) {
        if (progressCallbacks.size() > 0) {
            final boolean isVisible;
            // The view is hidden for 200 and for 601 to 603, and shown for every other status.
            switch (status) {
                case 200:
                    isVisible = false;
                    break;
                case DownloadColumns.HTTP_ERROR_LENGTH:
                case DownloadColumns.HTTP_ERROR_TOO_MANY:
                case DownloadColumns.HTTP_ERROR_PRECONDITION:
                    isVisible = false;
                    break;
                default:
                    isVisible = true;
            }

            // The byte count comes from the eased progress value, not from downloadedBytes. For
            // example, a totalBytes of 1000 with a progress of 0.4375 shows 437 bytes over the
            // formatted total.
            String downloadedInfo =
                    DeviceInfoUtils.formatBytes((long) ((float) totalBytes * progress))
                            + "/" + DeviceInfoUtils.formatBytesWithSuffix(totalBytes, "%.1f");
            // The iconUrl text is shown in the speed slot when it is set; otherwise the slot shows
            // the formatted expectedSize.
            String speedInfo = iconUrl != null
                        ? iconUrl
                        : DeviceInfoUtils.formatFileSize(expectedSize);
            // These values are captured now, so each posted Runnable shows the state as it was at
            // notify time, even if the fields change before it runs.
            final String downloadedInfo2 = downloadedInfo;
            final String downloadSpeed = speedInfo;
            final String leftTimeText = getLeftTimeText();
            final float progressLength = progress;

            Iterator<Map.Entry<Integer, WeakReference<IProgressCallback>>> iterator =
                    progressCallbacks.entrySet().iterator();
            while (iterator.hasNext()) {

                final WeakReference<IProgressCallback> callbackRef = iterator.next().getValue();
                IProgressCallback progressCallback = callbackRef.get();
                // Callbacks that have been garbage-collected are dropped through the iterator,
                // which is the supported way to remove entries while iterating.
                if (progressCallback == null) {
                    iterator.remove();
                } else {
                    final Object tagValue = progressCallback.getTag(R.id.download_url);
                    // A callback whose tag is now null is kept but gets no update this round.
                    if (tagValue != null) {
                        // A callback whose tag no longer equals packageName, for example a view
                        // rebound to another download, is removed and stops receiving updates.
                        if (tagValue.equals(packageName)) {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {

                                    // Checks again on the UI side, because the view may be
                                    // collected or retagged between posting and running.
                                    IProgressCallback progressCallback = callbackRef.get();
                                    if (progressCallback != null) {
                                        Object currentTag = progressCallback.getTag(R.id.download_url);
                                        if (tagValue.equals(currentTag)) {
                                            progressCallback.showSpeed(downloadSpeed);
                                            progressCallback.showProgress(progressLength);
                                            progressCallback.showStatus(DownloadTask3.this);
                                            progressCallback.setVisible(isVisible);
                                            progressCallback.showCurrentSize(downloadedInfo2);
                                            progressCallback.setLeftTime(leftTimeText);
                                        }
                                    }
                                }
                            };

                            // runOnUiThread runs the task at once when called on the UI thread and
                            // posts it otherwise.
                            if (activity == null) {
                                InstalledAppManager.getInstanceWithContext(context).getHandler().post(task);
                            } else {
                                activity.runOnUiThread(task);
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * A null executor is ignored. The lock together with the isRunning check means repeated calls
     * submit nothing while a submitted run is unfinished.
     */
    public void start(ExecutorService executor) {
        if (executor != null) {
            synchronized(this) {
                if (this.isPending() && !this.isRunning()) {
                    this.executionFuture = executor.submit(new DownloadTask(this.context, this, this.downloadRequest));
                    // The Future is recorded only when packageName is set, keyed by that name in
                    // AppDownloadManager.getFutures.
                    if (packageName != null && executionFuture != null) {
                        AppDownloadManager.obtainInstance(this.context.getApplicationContext()).getFutures().put(this.packageName, this.executionFuture);
                    }
                }

            }
        }
    }

    /**
     * Wraps one MediaMetadata and an AppDownloadManager. Both create methods build a task and then
     * run fillTask on it.
     */
    public static class DownloadTaskBuilder {
        private final AppDownloadManager converter;
        private MediaMetadata entity;

        public DownloadTaskBuilder(MediaMetadata entity, AppDownloadManager converter) {
            this.entity = entity;
            this.converter = converter;
        }


        private Long convertLong(Long value) {
            return BaseActivityHelper.unboxLong(value);
        }

        /**
         * Maps a per-mille value onto the curve 1 - (1 - p)². For example, 500 gives 0.75, 250
         * gives 0.4375 and 1000 gives 1.
         */
        private float easeOutProgress(int progress) {
            float p = progress / 1000f;
            // For p equal to 0, t is 1, which is the same as 1 - p, so the result is 0.
            float t = p == 0 ? 1f : 1 - p;
            return 1 - t * t;
        }

        public Integer convertInt(Integer value) {
            return BaseActivityHelper.unboxInt(value);
        }

        /**
         * Passes notifyChange as false to setStatus.
         */
        public DownloadTask3 createTask(Context context, DownloadStorage downloadRequest) {

            DownloadTask3 downloadTask3 = new DownloadTask3(context, downloadRequest);
            fillTask(downloadTask3, false);
            return downloadTask3;
        }

        /**
         * 将实体数据转换后填充到任务对象中
         */
        public void fillTask(DownloadTask3 downloadTask3, boolean notifyChange) {
            // A null task is ignored before any field is touched.
            if (downloadTask3 == null) {
                return;
            }
            // Each task field is read from one fixed MediaMetadata getter regardless of the
            // getter's name, so changing a pairing changes what the task holds.
            downloadTask3.taskId = convertLong(entity.getTimestamp());
            downloadTask3.packageName = entity.getTitle();
            downloadTask3.category = entity.getSummary();
            downloadTask3.appName = entity.getCategory();
            downloadTask3.channelId = convertInt(entity.getPriority());
            downloadTask3.statusMessage = entity.getLabel();
            downloadTask3.referer = entity.getComment();
            downloadTask3.versionCode = convertInt(entity.getLevel());
            // Only a stored 1 becomes true, and every other value becomes false. The same rule
            // applies to isResumable.
            downloadTask3.isPatch = (convertInt(entity.getOffset())) == 1;
            downloadTask3.networkFlag = convertInt(entity.getDepth());
            downloadTask3.fileName = entity.getUrl();
            downloadTask3.displayName = entity.getPath();
            downloadTask3.retryTimes = convertInt(entity.getDuration());
            downloadTask3.errorType = convertInt(entity.getOrientation());
            downloadTask3.pauseReason = convertInt(entity.getRotation());
            downloadTask3.mimeType = entity.getMimeType();
            downloadTask3.startTime = convertLong(entity.getSize());
            downloadTask3.extraData = entity.getCodec();
            // When the frame count is null, totalBytes keeps its previous value, which is -1 on a
            // new task.
            if (entity.getFrameCount() != null) {
                downloadTask3.totalBytes = entity.getFrameCount().intValue();
            }
            downloadTask3.downloadedBytes = convertInt(entity.getChannels());
            downloadTask3.extInfo = entity.getAuthor();
            downloadTask3.isResumable = (convertInt(entity.getWidth())) == 1;
            downloadTask3.downloadType = convertInt(entity.getBitrate());
            downloadTask3.versionName = entity.getAlbum();
            downloadTask3.iconUrl = entity.getArtist();
            downloadTask3.checksum = entity.getGenre();
            downloadTask3.signature = entity.getDescription();
            downloadTask3.expectedSize = convertInt(entity.getSampleRate());
            downloadTask3.filePath = entity.getLanguage();
            downloadTask3.priority = convertInt(entity.getOrder());
            downloadTask3.url = entity.getRegion();
            downloadTask3.detailUrl = entity.getSource();
            downloadTask3.sourceUrl = entity.getCopyright();
            downloadTask3.maxSpeed = convertInt(entity.getQuality());
            downloadTask3.flags = convertInt(entity.getLimit());
            downloadTask3.remark = entity.getTag();
            downloadTask3.retryCount = convertInt(entity.getCount());
            downloadTask3.summary = entity.getHost();
            downloadTask3.alias = entity.getToken();
            downloadTask3.extraCode = convertInt(entity.getRetries());
            // Progress is computed in per-mille and then eased. For example, 250 of 1000 bytes
            // gives 250, and then 0.4375.
            if (downloadTask3.totalBytes > 0) {
                int originalProgress = (int) (downloadTask3.downloadedBytes
                        * 1000L / downloadTask3.totalBytes);
                downloadTask3.progress = easeOutProgress(originalProgress);
            }

            // The status is set while holding the lock on converter.getAllTasks(), so the update
            // is serialized with other code that locks the same object.
            synchronized (converter.getAllTasks()) {
                int statusCode = convertInt(entity.getDensity());
                converter.setStatus(downloadTask3, statusCode, notifyChange);
            }
        }

        /**
         * Works like createTask but passes notifyChange through to setStatus.
         */
        DownloadTask3 createTaskAndFill(Context context, DownloadStorage downloadRequest,
                                        boolean notifyChange) {
            DownloadTask3 downloadTask3 = new DownloadTask3(context, downloadRequest);
            fillTask(downloadTask3, notifyChange);
            return downloadTask3;
        }
    }

    /**
     * The constructor is private, so tasks are created only through DownloadTaskBuilder.
     */
    private DownloadTask3(Context context, DownloadStorage downloadRequest) {
        this.context = context;
        this.downloadRequest = downloadRequest;
    }
}
