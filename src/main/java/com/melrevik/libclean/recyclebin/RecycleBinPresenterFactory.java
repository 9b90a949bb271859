/*
 * Hands out recycle bin presenters by type: 0 maps to the PicRecycleBinPresenter singleton, and
 * any other value to a shared presenter whose methods do nothing. It also offers a background
 * trigger that prunes invalid bin files through the default presenter.
 */
package com.melrevik.libclean.recyclebin;

import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.app.core.BackgroundExecutor;
import com.app.core.FileEntry;

import java.io.File;
import java.util.List;

public class RecycleBinPresenterFactory {

    private static class EmptyPresenterHolder {
        private static final EmptyRecycleBinPresenter INSTANCE = new EmptyRecycleBinPresenter();

        static EmptyRecycleBinPresenter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Its do methods never call the result listener, getData returns null, the path is empty, and
     * buildRecycleBinFolder returns false, so callers handling unknown types must cope with each
     * of these.
     */
    private static class EmptyRecycleBinPresenter implements
            IRecycleBinPresenter<RecyclableInfo> {


        @Override
        public boolean buildRecycleBinFolder() {
            return false;
        }

        @Override
        public void doDeleteFile(List<File> _fileList, OnResultListener onResultListener) {

        }

        @Override
        public void doRecoverFile(List<File> fileList, OnResultListener onResultListener) {

        }

        @Override
        public void doRecyclingFile(List<? extends FileEntry> fileList,
                                    OnResultListener onResultListener) {

        }

        @Override
        public String getRecycleBinPath() {
            return "";
        }

        @Override
        public void onInitData() {

        }

        @Override
        public void registerDataChangeListener(
                OnDataChangedListener<RecyclableInfo> listener) {

        }

        @Override
        public void syncDeleteInvalidFiles() {

        }

        @Override
        public void unregisterDataChangeListener(
                OnDataChangedListener<RecyclableInfo> listener) {

        }

        @Override
        public List<RecyclableInfo> getData() {
            return null;
        }
    }

    private RecycleBinPresenterFactory() {
    }

    /**
     * Schedules the synchronized prune of the picture bin on BackgroundExecutor and returns at
     * once.
     */
    public static void syncDeleteInvalidFilesAsync() {
        BackgroundExecutor.runOnBackground(() -> deleteInvalidFiles());
    }

    public static IRecycleBinPresenter<? extends RecyclableInfo> getPresenter(int type) {
        switch (type) {
            case 0:
                return PicRecycleBinPresenter.getInstance();
        }

        return EmptyPresenterHolder.getInstance();
    }

    /**
     * Always the picture presenter, the same instance getPresenter(0) returns.
     */
    public static IRecycleBinPresenter<RecyclableInfo> getDefaultPresenter() {
        return PicRecycleBinPresenter.getInstance();
    }

    private static void deleteInvalidFiles() {
        getDefaultPresenter().syncDeleteInvalidFiles();
    }
}
