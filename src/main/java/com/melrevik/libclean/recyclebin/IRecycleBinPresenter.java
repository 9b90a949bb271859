/*
 * Defines the contract for a recycle bin controller over items of type T. It covers moving files
 * into a bin folder, restoring them, deleting them for good, pruning invalid bin files, and
 * loading the bin listing. File operations report through OnResultListener, and listing changes go
 * to a registered OnDataChangedListener.
 */
package com.melrevik.libclean.recyclebin;

import android.os.Looper;

import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.app.core.FileEntry;

import java.io.File;
import java.util.List;

/**
 * 回收站控制器接口
 * 注意：该接口中的doXXXFile这类方法都是在子线程中执行的，最终回调结果也是在子线程中
 */
public interface IRecycleBinPresenter<T extends RecyclableInfo> {

    /**
     * 回收站文件夹是否存在，不存在的话就创建一个
     *
     * @return true：文件夹存在或者创建文件夹成功；false：文件夹创建失败
     */
    boolean buildRecycleBinFolder();
    /**
     * 彻底删除回收站中的文件
     */
    void doDeleteFile(List<File> fileList, OnResultListener onResultListener);

    /**
     * 恢复文件前
     * 恢复目录是否存在，不存在的话就创建一个
     * 恢复文件
     */
    void doRecoverFile(List<File> fileList, OnResultListener onResultListener);

    /**
     * 回收文件前
     * 回收站中存放文件的文件夹是否存在，不存在的话就创建一个
     * 回收文件
     */
    void doRecyclingFile(List<? extends FileEntry> myList, OnResultListener onResultListener);

    /**
     * 获取数据
     *
     * @return 回收站文件列表
     */
    List<T> getData();

    /**
     * 回收站路径
     */
    String getRecycleBinPath();

    /**
     * 每次打开回收站，都要调用这个方法初始化数据
     * 数据在子线程中加载，完成后在主线程通知数据变化
     */
    void onInitData();

    /**
     * 注册数据变化监听器
     */
    void registerDataChangeListener(OnDataChangedListener<T> listener);

    /**
     * 同步删除无效文件
     */
    void syncDeleteInvalidFiles();

    /**
     * 解除注册数据变化监听器
     */
    void unregisterDataChangeListener(OnDataChangedListener<T> listener);

    /**
     * Receives the new bin listing together with the Looper of the thread that delivered it.
     */
    interface OnDataChangedListener<K extends RecyclableInfo> {

        void onDataChanged(List<K> newData, Looper looper);
    }

    /**
     * Receives whether a file operation succeeded, plus the Looper current on the thread that
     * reports it, so the receiver can tell where it is running.
     */
    interface OnResultListener {

        void onResult(boolean isSuccess, Looper looper);
    }
}
