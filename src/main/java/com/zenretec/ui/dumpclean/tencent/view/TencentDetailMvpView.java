/*
 * The view contract for a Tencent detail screen. It fills and refreshes lists of ListDataMode
 * entries with a total count, current path and root flag, shows loading, export progress and
 * results, and asks the user to confirm recycling, deleting or exporting a given number of items.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.ExportResult;
import com.zenretec.ui.dumpclean.MVPView;

import java.util.List;

public interface TencentDetailMvpView extends MVPView {
    void refreshList();

    void setText(String s, int id);

    void showExportComplete(ExportResult result);

    void initData(List<ListDataMode> listDataModes, int totalCount, String currentPath, boolean isRoot);

    void changeGroupCount();

    void setData(List<ListDataMode> mListDatas);

    void hideLoading();

    void changeExportProgress(int progress);

    void showExportDialog(boolean show, int progress);

    void showDialogConfirmRecycle(int num);

    void showDialogConfirmDelete(int num);

    void showLoading();

    void showDialogConfirmExport(int num);
}
