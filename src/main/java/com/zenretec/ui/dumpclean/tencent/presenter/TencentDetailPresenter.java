package com.zenretec.ui.dumpclean.tencent.presenter;

import com.app.core.DownloadTask;
import com.app.core.FileEntry;

import java.util.List;

/**
 * Presenter contract for a detail screen, typed by the DownloadTask subtype it shows. onDestroy
 * ends its use.
 */
public interface TencentDetailPresenter<T extends DownloadTask> {

    void refreshData();

    void setChosenPosition(int chosenPosition);

    void onRecycleBtnClick();

    void onExportBtnClick();

    void onDeleteBtnClick();

    boolean checkStorage();

    String checkExportFileLimit();

    void export(int type);

    void changeSingle(FileEntry fileEntry);

    void changeList(List<FileEntry> fileEntries, boolean isDelete);

    void recycle();

    void remove();

    int getCount();

    boolean isPictureDataSet(String type);

    void onDestroy();
}
