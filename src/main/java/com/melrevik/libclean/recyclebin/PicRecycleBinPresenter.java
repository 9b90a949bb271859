/*
 * Implements the picture recycle bin as a process-wide singleton. It moves files into a bin folder
 * under generated names, restores or permanently deletes them, and keeps an in-memory listing of
 * what the bin holds. Each doXXX method checks its input on the caller's thread, copies the list,
 * and hands the work to BackgroundExecutor; the background step reports through the result
 * listener. When the listing shrank, it posts a change notice to the main thread. onInitData
 * rebuilds the listing from disk after syncDeleteInvalidFiles prunes expired or malformed bin
 * files; both parse the time and id encoded in bin names.
 */
package com.melrevik.libclean.recyclebin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.app.core.AppHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.CollectionUtils;
import com.app.core.FileEntry;
import com.app.core.FileOperations;
import com.app.core.RecycleBinPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PicRecycleBinPresenter implements IRecycleBinPresenter<RecyclableInfo> {

    private static final String TAG = "PicRecycleBinPresenter";
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 is computed in int arithmetic and stays below
     * Integer.MAX_VALUE, so it widens to long without overflow; bin files older than this are
     * pruned.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000; // 一周
    /**
     * Every name built by buildRecycleName ends with this suffix, and recovery strips it to
     * rebuild the file name.
     */
    public static final String RECYCLE_SUFFIX = ".zsrecycle";
    /**
     * Inclusive upper bound for the id embedded in a bin name; isInvalidId rejects anything
     * outside MIN_ID..MAX_VALID_ID.
     */
    public static final int MAX_VALID_ID = 2147463647;
    public static final int MIN_ID = 1147483647;
    /**
     * Source of the id in buildRecycleName.
     */
    public final Random random = new Random();

    /**
     * Only one listener is held, so registering another replaces the previous one.
     */
    private OnDataChangedListener<RecyclableInfo> dataChangeListener;
    /**
     * Bound to the main Looper, so every posted notifyDataChanged runs on the main thread.
     */
    private Handler handler;
    /**
     * A CopyOnWriteArrayList, so background tasks can replace its contents while other threads
     * iterate a snapshot; getData hands out this same list.
     */
    private List<RecyclableInfo> data; // 文件列表，图片就是图片文件列表（含文件名、文件夹、更改日期等信息）
    private String recycleBinPath; // 回收站路径
    private String recoverPath; // 恢复路径

    /**
     * The JVM creates INSTANCE the first time getInstance touches this holder, and class
     * initialization guarantees that happens once even under concurrent first calls.
     */
    private static class PicPresenterHolder {
        private static final PicRecycleBinPresenter INSTANCE = new PicRecycleBinPresenter();

        static PicRecycleBinPresenter getInstance() {
            return INSTANCE;
        }
    }

    public static PicRecycleBinPresenter getInstance() {
        return PicPresenterHolder.getInstance();
    }

    /**
     * Needs AppHolder's context to be available, since both paths are read once here and kept for
     * the singleton's lifetime.
     */
    private PicRecycleBinPresenter() {
        handler = new Handler(Looper.getMainLooper());
        data = new CopyOnWriteArrayList<>();
        recycleBinPath = RecycleBinPaths.getInstance(AppHolder.getContext())
                .getRecycleBinPath();
        recoverPath = RecycleBinPaths.getInstance(AppHolder.getContext()).getDcimPath();
    }

    /**
     * Returns true if the folder already exists, otherwise the mkdirs result; doRecyclingFile
     * refuses to start when this is false.
     */
    @Override
    public boolean buildRecycleBinFolder() {
        File recycleFile = new File(getRecycleBinPath());
        if (!recycleFile.exists()) {
            return recycleFile.mkdirs();
        }
        return true;
    }

    /**
     * Deletes the given bin files from disk, then drops listing entries whose name equals a
     * deleted file's path. A null or empty list reports false at once on the caller's thread;
     * otherwise the result comes from the background thread.
     */
    @Override
    public void doDeleteFile(final List<File> _fileList, OnResultListener onResultListener) {
        if (CollectionUtils.isEmpty(_fileList)) {
            if (onResultListener != null) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }

        // Copied so later changes to the caller's list don't affect the background run.
        final List<File> fileList = new ArrayList(_fileList);
        final OnResultListener listener = onResultListener;

        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                WeakReference<OnResultListener> resultListenerWeakReference
                        = new WeakReference<>(listener);
                if (CollectionUtils.isEmpty(fileList)) {
                    // error
                    if (resultListenerWeakReference.get() != null) {
                        resultListenerWeakReference.get().onResult(false, Looper.myLooper());
                    }
                    return;
                }
                int oldLen = data.size();
                List<String> deleteList = new ArrayList<>(fileList.size());
                String path;
                // Stays true only if every non-null file was deleted; null entries are skipped and
                // don't count as failures.
                boolean allDeleted = true;
                for (File file : fileList) {
                    if (file == null) {
                        continue;
                    }

                    path = file.getPath();

                    if (FileOperations.deleteFile(file)) {
                        deleteList.add(path);
                    } else {
                        allDeleted = false;
                    }
                }

                // Files that failed to delete keep their entries. Example: deleting a and b where
                // only a succeeds leaves b's entry in the listing.
                List<RecyclableInfo> newList = new ArrayList<>();
                for (RecyclableInfo info : data) {
                    if (info == null) {
                        continue;
                    }

                    boolean isNeedRemove = false;
                    for (String _path : deleteList) {
                        if (TextUtils.equals(_path, info.name)) {
                            isNeedRemove = true;
                            break;
                        }
                    }

                    if (!isNeedRemove) {
                        newList.add(info);
                    }
                }

                data.clear();
                data.addAll(newList);
                Log.d(TAG, "doDeleteFile()---原始长度：" + oldLen + "    新长度：" + data.size());

                // Observers are notified only when the size changed, so a run that removed no
                // listed entry stays silent.
                if (oldLen != data.size()) {
                    postNotifyDataChanged();
                }

                // Success is reported only when every file could be deleted.
                if (resultListenerWeakReference.get() != null) {
                    resultListenerWeakReference.get().onResult(allDeleted, Looper.myLooper());
                }
            }
        });
    }

    @Override
    public void doRecoverFile(final List<File> _fileList, OnResultListener onResultListener) {
        if (CollectionUtils.isEmpty(_fileList)) {
            if (onResultListener != null) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }

        final List<File> fileList = new ArrayList(_fileList);
        final OnResultListener listener = onResultListener;

        // 先检查恢复目录是否存在，不存在则创建该目录
        File fileRecoveryPath = new File(recoverPath);

        // Created on the caller's thread before dispatch; the mkdirs result is not checked.
        if (!fileRecoveryPath.exists()) {
            // 建立一个恢复目录
            fileRecoveryPath.mkdirs();
        }

        BackgroundExecutor.runOnBackground(() -> recoverInBackground(listener, fileList));
    }

    @Override
    public void doRecyclingFile(final List<? extends FileEntry> _fileList,
                                OnResultListener onResultListener) {
        // buildRecycleBinFolder runs here on the caller's thread, so a bin folder that can't be
        // created makes the call fail synchronously with false.
        if (CollectionUtils.isEmpty(_fileList) || !buildRecycleBinFolder()) {
            if (onResultListener != null) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }
        final List<FileEntry> fileList = new ArrayList(_fileList);
        final OnResultListener listener = onResultListener;
        BackgroundExecutor.runOnBackground(() -> recycleInBackground(listener, fileList));
    }

    @Override
    public List<RecyclableInfo> getData() {
        // Returns the live list, whose contents are replaced whenever a background task finishes.
        return data;
    }

    @Override
    public String getRecycleBinPath() {
        return recycleBinPath;
    }

    @Override
    public void onInitData() {
        BackgroundExecutor.runOnBackground(new InitTask(this));
    }

    @Override
    public void registerDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {
        this.dataChangeListener = listener;
    }

    /**
     * Synchronized so the pass started by InitTask and the one from
     * RecycleBinPresenterFactory.syncDeleteInvalidFilesAsync cannot overlap. A file is removed
     * when it is empty, when its name has fewer than three '_' parts, when the first two parts
     * don't parse as long and int, when the id is out of range, or when its first part is more
     * than a week old.
     */
    @Override
    public synchronized void syncDeleteInvalidFiles() {
        File recycleFile = new File(getRecycleBinPath());
        if (!recycleFile.exists() || !recycleFile.isDirectory()) {
            return;
        }

        File[] files = recycleFile.listFiles();

        if (CollectionUtils.isEmpty(files)) {
            return;
        }

        List<File> invalidFiles = new ArrayList<>();

        for (File file : files) {
            if (file == null) {
                continue;
            }

            if (file.length() == 0) {
                invalidFiles.add(file);
                continue;
            }

            if (TextUtils.isEmpty(file.getName())) {
                invalidFiles.add(file);
                Log.d(TAG, "没有名字的图片:" + file.getPath());
                continue;
            }

            // Example: 5000_1500000000_-jpg.zsrecycle splits into 5000, 1500000000 and
            // -jpg.zsrecycle, and 1500000000 lies within MIN_ID..MAX_VALID_ID.
            String[] infos = file.getName().split("_");

            if (infos == null || infos.length < 3) {
                invalidFiles.add(file);
                Log.d(TAG, "名字格式不对的图片:" + file.getPath());
                continue;
            }

            long deleteTime;
            int id;
            try {
                deleteTime = Long.parseLong(infos[0]);
                // Integer.parseInt throws for values above Integer.MAX_VALUE, so such names land
                // in the catch and are marked invalid.
                id = Integer.parseInt(infos[1]);
            } catch (Exception e) {
                invalidFiles.add(file);
                Log.d(TAG, "名字类型不对的图片:" + file.getPath());
                continue;
            }

            if (isInvalidId(id)) {
                invalidFiles.add(file);
                Log.d(TAG, "识别失败的图片:" + file.getPath());
                continue;
            }

            // A deletion time in the future gives a negative duration, so that file is kept.
            long deleteDur = System.currentTimeMillis() - deleteTime;
            if (deleteDur > ONE_WEEK_MILLIS) {
                invalidFiles.add(file);
                Log.d(TAG, "过期的图片:" + file.getPath());
            }
        }

        // Deletion results are ignored; a file that survives is checked again on the next pass.
        for (File _file : invalidFiles) {
            FileOperations.deleteFile(_file);
        }
    }

    @Override
    public void unregisterDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {
        // Clears the current listener only when it is the one passed in.
        if (this.dataChangeListener == listener) {
            this.dataChangeListener = null;
        }
    }

    private boolean isInvalidId(int id) {
        return id < MIN_ID || id > MAX_VALID_ID;
    }

    /**
     * Moves each entry's path into the bin under a name from buildRecycleName and reports whether
     * every move returned a non-empty path. Null entries and entries with empty names are skipped
     * without counting as failures. The listing is not touched here; onInitData reloads it.
     */
    private void recycleInBackground(OnResultListener onResultListener, List files) {
        WeakReference<OnResultListener> resultListenerWeakReference
                = new WeakReference<>(onResultListener);
        if (CollectionUtils.isEmpty(files)) {
            // error
            if (resultListenerWeakReference.get() != null) {
                resultListenerWeakReference.get().onResult(false, Looper.myLooper());
            }
            return;
        }

        boolean allMoved = true;
        for (FileEntry _entity : (List<FileEntry>) files) {
            if (_entity == null || TextUtils.isEmpty(_entity.name)) {
                continue;
            }

            File file = new File(_entity.name);
            // An empty move result marks a failure, which the listener receives afterwards.
            if (TextUtils.isEmpty(FileOperations.moveFile(_entity.name,
                    buildRecycleName(file.getName()), false))) {
                allMoved = false;
            }
            // Scanned for every processed entry, whether or not the move succeeded, using the
            // original path.
            FileOperations.scanFile(file, AppHolder.getContext());
        }

        if (resultListenerWeakReference.get() != null) {
            resultListenerWeakReference.get().onResult(allMoved, Looper.myLooper());
        }
    }

    /**
     * Moves bin files back under recoverPath and removes their entries from the listing. It
     * reports true for any non-empty list, even when single moves fail.
     */
    private void recoverInBackground(OnResultListener onResultListener, List _fileList) {
        WeakReference<OnResultListener> resultListenerWeakReference
                = new WeakReference<>(onResultListener);
        if (CollectionUtils.isEmpty(_fileList)) {
            // error
            if (resultListenerWeakReference.get() != null) {
                resultListenerWeakReference.get().onResult(false, Looper.myLooper());
            }
            return;
        }

        int oldLen = data.size();
        List<String> deleteList = new ArrayList<>(_fileList.size());
        String newPath;
        String destFileName, path;

        for (File file : (List<File>) _fileList) {
            if (file == null) {
                continue;
            }

            if (TextUtils.isEmpty(file.getName())) {
                continue;
            }

            // Example: 5000_1500000000_-jpg.zsrecycle becomes 5000_1500000000_-jpg after the
            // strip, then 5000_1500000000.jpg after the replace, and is appended to recoverPath by
            // plain string concatenation.
            if (file.getName().endsWith(RECYCLE_SUFFIX)) {
                // 去掉回收后缀，并把 "_-" 还原为 "."
                destFileName = file.getName().substring(0,
                        file.getName().lastIndexOf(RECYCLE_SUFFIX)).replace("_-", ".");
                newPath = FileOperations.moveFile(file.getPath(), recoverPath + destFileName, true);
            } else {
                // Files without the suffix keep their name unchanged.
                newPath = FileOperations.moveFile(file.getPath(), recoverPath + file.getName(), true);
            }

            // An empty path from moveFile means the move failed, so the file stays in the bin and
            // in the listing.
            if (!TextUtils.isEmpty(newPath)) {
                deleteList.add(file.getPath());
                // The copy kept the bin file; it is the one removed now.
                path = file.getPath();
                File destFile = new File(path);
                // The bin file is removed only when it is writable, exists, and is a regular file.
                if (FileOperations.isWritable(AppHolder.getContext(), destFile)
                        && destFile.exists() && destFile.isFile()) {
                    destFile.delete();
                }
            }
        }

        // Entries are matched by full path, since InitTask stores file.getPath() in name.
        List<RecyclableInfo> newList = new ArrayList<>();
        for (RecyclableInfo info : data) {
            if (info == null) {
                continue;
            }

            boolean isNeedRemove = false;
            for (String _path : deleteList) {
                if (TextUtils.equals(_path, info.name)) {
                    isNeedRemove = true;
                    break;
                }
            }

            if (!isNeedRemove) {
                newList.add(info);
            }
        }

        data.clear();
        data.addAll(newList);
        Log.d(TAG, "doRecoverFile()---原始长度：" + oldLen + "    新长度：" + data.size());

        if (oldLen != data.size()) {
            postNotifyDataChanged();
        }

        if (resultListenerWeakReference.get() != null) {
            resultListenerWeakReference.get().onResult(true, Looper.myLooper());
        }
    }

    /**
     * Returns bin path + millis + "_" + id + "_-" + tail + suffix. Tail is the text after the last
     * '.' when that dot is not the last character, else the whole name. Example: photo.jpg at time
     * 5000 with id 1500000000 gives 5000_1500000000_-jpg.zsrecycle in the bin, while a name
     * without a dot, photo, gives ..._-photo.zsrecycle. An empty name yields an empty string.
     */
    private String buildRecycleName(String _name) {
        if (TextUtils.isEmpty(_name)) {
            return "";
        }

        String name = _name;

        int suffixIndex = name.lastIndexOf(".");

        if (suffixIndex != -1 && suffixIndex < name.length() - 1) {
            name = name.substring(suffixIndex + 1);
        }
        // nextInt(999,980,001) yields 0..999,980,000, so the id falls in MIN_ID..MAX_VALID_ID
        // inclusive and passes isInvalidId.
        int recycleId = MIN_ID + random.nextInt(MAX_VALID_ID - MIN_ID + 1);

        return getRecycleBinPath() + System.currentTimeMillis() + "_" +  recycleId + "_" + "-" + name
                + RECYCLE_SUFFIX;
    }

    /**
     * Prunes invalid files, then lists the bin folder and turns each file whose name starts with a
     * parsable long into a RecyclableInfo of type 0. It sorts them by RecyclableInfo's own
     * ordering, replaces data, and posts a notification. The presenter is held weakly and
     * re-checked before each use.
     */
    private static class InitTask implements Runnable {
        private WeakReference<PicRecycleBinPresenter> presenterRef;

        public InitTask(PicRecycleBinPresenter presenter) {
            this.presenterRef = new WeakReference<PicRecycleBinPresenter>(presenter);
        }

        @Override
        public void run() {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().syncDeleteInvalidFiles();

                File recycleFile = new File(RecycleBinPaths.getInstance(AppHolder.getContext()).getRecycleBinPath());
                List<RecyclableInfo> list = new ArrayList<>();

                if (recycleFile.exists() && recycleFile.isDirectory()) {
                    File[] files = recycleFile.listFiles();

                    if (!CollectionUtils.isEmpty(files)) {
                        long deleteTime;
                        RecyclableInfo info;
                        for (File file : files) {
                            if (file == null) {
                                continue;
                            }

                            try {
                                // Only the first '_' part is parsed here; files that fail are left
                                // out of the listing but stay on disk.
                                deleteTime = Long.parseLong(file.getName().split("_")[0]);
                            } catch (Exception e) {
                                Log.d(TAG, "名字类型不对的图片(InitTask):" + file.getPath());
                                continue;
                            }

                            info = new RecyclableInfo();
                            info.deleteTime = deleteTime;
                            // name holds the full path, which the delete and recover steps compare
                            // against.
                            info.name = file.getPath();
                            info.fileName = file.getName();
                            info.setType(0);
                            list.add(info);
                        }

                        if (!CollectionUtils.isEmpty(list)) {
                            Collections.sort(list);
                        }
                    }
                }

                // An empty scan also replaces the previous data.
                if (presenterRef != null && presenterRef.get() != null) {
                    presenterRef.get().data.clear();
                    presenterRef.get().data.addAll(list);
                }
            }

            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }

            // Posted even when the listing did not change, unlike the delete and recover paths.
            presenterRef.get().postNotifyDataChanged();
        }
    }

    /**
     * Hands the receiver the live data list rather than a copy.
     */
    private void notifyDataChanged() {
        if (dataChangeListener != null) {
            Log.d(TAG, "---->notifyDataChanged()");
            dataChangeListener.onDataChanged(data, Looper.myLooper());
        }
    }

    private void postNotifyDataChanged() {
        if (handler == null) {
            return;
        }
        handler.post(() -> notifyDataChanged());
    }
}
