/*
 * Shows the detail list for one cleanup category in an ExpandableListView and acts as the MVP view
 * for a TencentDetailPresenter. onCreate reads the intent's position, flags and action, then
 * builds the presenter with the chosen position. initData builds the adapter and wires the delete
 * and export buttons, and the presenter later calls back into the show/hide methods. Deletes go
 * through a confirm dialog, then presenter.remove or recycle, then preference updates, statistics
 * and a changed result for the caller. Exports run through a storage check, a limit check, a
 * confirm dialog, a progress dialog and a result dialog, with the action string choosing texts and
 * preference keys throughout.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.AppContextHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.CleanPrefs;
import com.app.core.DisplayUtils;
import com.app.core.ExportResult;
import com.app.core.PreferenceReader;
import com.app.core.StatusBarUtils2;
import com.app.core.TencentDetailPresenterImpl;
import com.app.core.TencentFileAdapter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanOverActivity;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.util.List;

public class TencentDetailActivity extends ImmersiveActivity implements TencentDetailMvpView {

    /**
     * Intent flag read in onCreate; when true the bottom bar ll_bottom is hidden and both adapters
     * are told to hide their checkboxes.
     */
    public static final String EXTRA_HIDE_DELETE = "extra_hide_delete";

    /**
     * Intent flag read in onCreate; when true initData hides the export button for every list type
     * other than 1.
     */
    public static final String EXTRA_EXPORT_DELETE = "extra_export_delete";

    /**
     * Preference key that records that the export tip bubble was closed for the "clean_qq" action.
     */
    public static final String QQ_TIP = "qq_tip";

    /**
     * Preference key that records that the export tip bubble was closed for the "clean_wechat"
     * action.
     */
    public static final String WECHAT_TIP = "wechat_tip";

    /**
     * Request code checked in onActivityResult; a refresh happens only when the returned data also
     * carries "isDelete" set to true.
     */
    public static final int DELETE_REQUEST_CODE = 1;

    private boolean hideDelete = false;

    // 导出后是否删除不导出
    private boolean exportDelete = false;

    /**
     * Its text comes from the presenter through setText, and the same text decides whether the
     * button is enabled.
     */
    private TextView deleteButton;

    private View exportButton;

    private ExpandableListView listView;

    /**
     * 待显示的adapter
     */
    private BaseExpandableListAdapter adapter;

    /**
     * Created in onCreate after the position check passes; it stays null if onCreate finished
     * early, which is why several callers test it.
     */
    private TencentDetailPresenter presenter;

    /**
     * Intent action that picks texts, preference keys and statistic types; "clean_qq",
     * "clean_wechat" and "clean_pic" have branches, and any other value falls through to the
     * defaults.
     */
    private String action;

    /**
     * 批量删除确认dialog
     */
    MarketDialog confirmExportDialog;

    DelConfirmDialog deleteConfirmDialog;

    /**
     * 导出进度对话框
     */
    ExportDialog exportProgressDialog;

    /**
     * 导出完成对话框
     */
    MarketDialog exportCompleteDialog;

    /**
     * Created lazily on the first showLoading and reused afterwards; onDestroy dismisses it if it
     * is still showing.
     */
    Dialog loadingDialog;

    MarketDialog alertDialog;

    /**
     * 提示气泡
     */
    PopupWindow tipWindow;

    /**
     * List type passed to initData; type 1 shows the vs_tip view, hides the export button and
     * suppresses the export tip.
     */
    int listType;

    @Override
    public void setText(final String text, final int totalItemCount) {
        // Posts to the main executor so the views are updated on the UI thread, whichever thread
        // the presenter calls from.
        BackgroundExecutor.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (deleteButton != null) {
                    deleteButton.setText(text);
                    // The button is disabled exactly when the text equals the plain file_delete
                    // label; any other text enables it.
                    if (getString(R.string.file_delete).equals(text)) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }

                    // With no presenter the count is treated as 0, so export stays disabled.
                    int totalCount = (presenter == null ? 0 : totalItemCount);

                    exportButton.setEnabled(totalCount > 0);
                }
            }
        });
    }

    @Override
    public void showError() {
        BackgroundExecutor.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Finishing is also posted to the main executor, like the view updates in setText.
                finish();
            }
        });
    }

    @Override
    public void setData(List<ListDataMode> data) {
        // Data is forwarded only to adapters that implement AdapterOp; any other adapter ignores
        // the update.
        if (adapter != null && adapter instanceof AdapterOp) {
            ((AdapterOp)adapter).setData(data);
        }
    }

    @Override
    public void initData(List<ListDataMode> dataList, int type, String title, boolean error) {
        // A null list or an error flag closes the screen before any view is set up.
        if (dataList == null || error) {
            finish();
            return;
        }
        listType = type;

        setupTitleBar(title);

        TextView emptyView = findViewById(R.id.vs_tip);
        if (1 == type) {
            emptyView.setVisibility(View.VISIBLE);
            // The QQ voice hint replaces the layout's default text only for the "clean_qq" action.
            if ("clean_qq".equals(action)) {
                emptyView.setText(R.string.qq_voice_tips);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Type 3 uses the file adapter with a 0.5dp divider; every other type uses
        // TencentDetailAdapter, which also receives the action.
        if (type == 3) {
            adapter = new TencentFileAdapter(dataList, presenter);
            ((TencentFileAdapter)adapter).setHideCheckBox(hideDelete);
            listView.setDividerHeight(DisplayUtils.dpToPxWithContext(this, 0.5f));
        } else {
            adapter = new TencentDetailAdapter(this, type, dataList, presenter, action);
            ((TencentDetailAdapter)adapter).setHideCheckBox(hideDelete);
        }
        listView.setAdapter(adapter);

        // Right after setAdapter every group is collapsed, so the flat count equals the group
        // count and the loop expands each group once. The first throw stops the loop, leaving
        // later groups collapsed.
        int count = listView.getCount();
        if (listView != null && count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    listView.expandGroup(i);
                } catch (Throwable e) {
                    break;
                }
            }
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }

                // 消除气泡指示
                dismissTipAndMarkShown();

                // For "clean_wechat" and "clean_qq", a picture data set goes to the recycle flow
                // and anything else to the delete flow; every other action always uses the delete
                // flow.
                if ("clean_wechat".equals(action)) {
                    if (presenter.isPictureDataSet(action)) {
                        presenter.onRecycleBtnClick(); // 图片的删除是移动到回收站
                    } else {
                        presenter.onDeleteBtnClick();
                    }
                } else if ("clean_qq".equals(action)) {

                    if (presenter.isPictureDataSet(action)) {
                        presenter.onRecycleBtnClick(); // 图片的删除是移动到回收站
                    } else {
                        presenter.onDeleteBtnClick();
                    }

                } else {
                    presenter.onDeleteBtnClick();
                }
            }
        });

        if (1 != type) {
            exportButton.setVisibility(exportDelete ? View.GONE : View.VISIBLE);
            exportButton = findViewById(R.id.btn_export);
            exportButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 消除气泡指示
                    dismissTipAndMarkShown();

                    // Storage is checked first; a non-empty tip from checkExportFileLimit is shown
                    // as an HTML alert instead of starting the confirm flow.
                    boolean checkResult = presenter.checkStorage();
                    if (checkResult) {
                        String tip = presenter.checkExportFileLimit();
                        if (TextUtils.isEmpty(tip)) {
                            // 进入确认导出流程
                            presenter.onExportBtnClick();
                        } else {
                            showAlert(tip);
                        }

                    } else {
                        ToastUtil.showLongToast(getString(R.string.item_space_error));
                    }
                }
            });

        } else {
            exportButton.setVisibility(View.GONE);

        }

        // Makes sure the first group is open even if the loop above stopped early.
        listView.expandGroup(0);
    }

    /**
     * Marks the launch intent with flag_change and returns it as RESULT_OK, so the caller can tell
     * that items were removed. It is called after delete, after recycle and after a delete
     * reported through onActivityResult.
     */
    private void setChangedResult() {
        Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void changeGroupCount() {
        // Reopens group 0 and selects its first child, which brings the list back to its top after
        // the groups change.
        if (listView != null) {
            listView.expandGroup(0);
            listView.setSelectedChild(0, 0, true);
        }
    }

    @Override
    public void changeExportProgress(int progress) {
        // Stays a no-op once showExportDialog(false, …) has cleared the progress dialog.
        if (exportProgressDialog != null) {
            exportProgressDialog.setProgress(progress);
        }
    }

    @Override
    public void showDialogConfirmDelete(int num) {

        deleteConfirmDialog = new DelConfirmDialog(this);

        // buildConfirmDeleteTexts returns count text, tip, cancel and confirm labels in slots 0 to
        // 3, so slot 1 goes first here as the tip. For actions outside the three handled ones all
        // four slots stay null.
        CharSequence[] array = buildConfirmDeleteTexts(num);
        deleteConfirmDialog.setTexts(array[1], array[0], array[2], array[3]);
        deleteConfirmDialog.setDeleteListener(new DelConfirmDialog.OnDeleteListener() {

            @Override
            public void onDelete() {

                performDelete();
            }
        });

        deleteConfirmDialog.setCancelable(true);
        deleteConfirmDialog.setCanceledOnTouchOutside(true);
        deleteConfirmDialog.show();
    }

    /**
     * Removal runs first, then statistics, the changed result and per-action preference updates.
     * For "clean_wechat" it also clears the red-point flag and tells CoreService to remove the red
     * point.
     */
    private void performDelete() {
        presenter.remove();
        sendDeleteStatistic();
        setChangedResult();
        if ("clean_wechat".equals(action)) {
            CleanPrefs.recordWechatCleanTime();
            CleanPrefs.setRnWxRed(false);
            CoreService.removeRedPointFromContext(AppContextHolder.getContext());
        } else if ("clean_qq".equals(action)) {
            CleanPrefs.recordCleanQqFinishTime();
        } else if ("clean_pic".equals(action)) {
            CleanPrefs.recordCleanPicFinishTime();
        }
    }

    /**
     * Actions other than "clean_qq" and "clean_wechat" count as already dismissed, so no tip
     * bubble is ever shown for them.
     */
    private boolean isExportTipDismissed() {
        if ("clean_qq".equals(action)) {
            return PreferenceReader.getBoolean(AppContextHolder.getContext(), QQ_TIP, false);
        } else if ("clean_wechat".equals(action)) {
            return PreferenceReader.getBoolean(AppContextHolder.getContext(), WECHAT_TIP, false);
        } else {
            return true;
        }
    }

    private CharSequence[] buildConfirmDeleteTexts(int num) {
        CharSequence[] result = new CharSequence[4];
        // Chat actions use plain strings; "clean_pic" parses its count text as HTML and uses the
        // yes_delete label for the confirm button.
        if ("clean_qq".equals(action) || "clean_wechat".equals(action)) {
            result[0] = getString(R.string.confir_delete_count_file, num);
            result[1] = getString(R.string.confir_delete_file_tip);
            result[2] = getString(R.string.no_zh);
            result[3] = getString(R.string.yes_zh);
        } else if ("clean_pic".equals(action)) {
            result[0] = Html.fromHtml(getString(R.string.confir_delete_count_pic, num));
            result[1] = getString(R.string.confir_delete_pic_tip);
            result[2] = getString(R.string.no_zh);
            result[3] = getString(R.string.yes_delete);
        }

        return result;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void showDialogConfirmExport(final int num) {
        confirmExportDialog = new MarketDialog(this);
        confirmExportDialog.setCustomView(R.layout.dialog_export).setOnCustomViewAddListener(
                new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View container) {
                        // The custom view filler fills the message and export path per action; a
                        // null container leaves the layout's own texts.
                        if (container == null) {
                            return;
                        }
                        TextView tip = container.findViewById(R.id.dialog_message);
                        TextView path = container.findViewById(R.id.dialog_path);
                        if ("clean_qq".equals(action)) {
                            tip.setText(Html.fromHtml(getString(R.string.qq_file_export_tips)));
                            path.setText(R.string.qq_file_export_path);

                        } else if ("clean_pic".equals(action)) {
                            tip.setText(Html.fromHtml(getString(R.string.pic_export_explanation)));
                            path.setText(R.string.pic_file_export_path);

                        } else if ("clean_wechat".equals(action)) {
                            tip.setText(Html.fromHtml(getString(R.string.wechat_export_explanation)));
                            path.setText(R.string.wechat_export_path);
                        }

                    }
                }).setMessageText(getString(R.string.confir_export_count_file, num)).setButtons(R.string.no_zh,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmExportDialog.cancel();
                    }
                }, R.string.begin_export, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before export starts; the presenter then drives the
                        // progress dialog through showExportDialog and changeExportProgress.
                        confirmExportDialog.cancel();
                        presenter.export(num);

                        // 统计 导出
                        sendExportStatistic();
                    }
                });
        confirmExportDialog.setCancelable(true);
        confirmExportDialog.setCanceledOnTouchOutside(true);
        confirmExportDialog.show();
    }

    @Override
    public void showDialogConfirmRecycle(final int num) {
        // The recycle dialog passes the count as a string into delete_alert_2 and parses the
        // result as HTML.
        DelConfirmDialog docFileDelDialog = new DelConfirmDialog(this);
        docFileDelDialog.setDescText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.delete_alert_2,
                String.valueOf(num))));
        docFileDelDialog.setDeleteListener(new DelConfirmDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                // The follow-up steps match performDelete, except there is no "clean_pic" branch
                // and presenter is null-checked first.
                if (presenter != null) {
                    presenter.recycle();
                }
                sendDeleteStatistic();
                setChangedResult();

                // 更新一下设置，通知微信语音和QQ清理红点
                if ("clean_wechat".equals(action)) {
                    CleanPrefs.recordWechatCleanTime();
                    CleanPrefs.setRnWxRed(false);
                    CoreService.removeRedPointFromContext(AppContextHolder.getContext());
                } else if ("clean_qq".equals(action)) {
                    CleanPrefs.recordCleanQqFinishTime();
                }
            }
        });

        docFileDelDialog.show();
    }

    @Override
    public void showExportComplete(final ExportResult exportResult) {
        // Nothing is shown for a missing result or when the activity is already finishing, since a
        // dialog needs a live window.
        if (exportResult == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        exportCompleteDialog = new MarketDialog(this);
        exportCompleteDialog.setCustomView(R.layout.wechat_export_complete).setOnCustomViewAddListener(
                new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View container) {
                        if (container == null) {
                            return;
                        }
                        TextView tip = container.findViewById(R.id.tv_current);
                        TextView path = container.findViewById(R.id.dialog_path);
                        TextView failTip = container.findViewById(R.id.dialog_fail_tip);
                        TextView existTip = container.findViewById(R.id.dialog_exist_tip);

                        // With zero successes the success text and path are hidden. Otherwise the
                        // path is shown, and for "clean_wechat" it keeps the layout's own text
                        // because only the tip is set there.
                        if (exportResult.successCount == 0) {
                            tip.setVisibility(View.GONE);
                            path.setVisibility(View.GONE);
                        } else {
                            path.setVisibility(View.VISIBLE);
                            if ("clean_qq".equals(action)) {
                                path.setText(getString(R.string.qq_file_export_path));
                                tip.setText(Html.fromHtml(getString(R.string.qq_file_export_success_tips,
                                        exportResult.successCount)));

                            } else if ("clean_pic".equals(action)) {
                                path.setText(getString(R.string.pic_file_export_path));
                                tip.setText(Html.fromHtml(getString(R.string.pic_export_success_tip,
                                        exportResult.successCount)));

                            } else if ("clean_wechat".equals(action)) {
                                tip.setText(Html.fromHtml(getString(R.string.wechat_export_success_tip,
                                        exportResult.successCount)));
                            }
                        }
                        // Fail and already-exists lines appear only when their counts are non-zero
                        // and use the same warning color.
                        if (exportResult.failCount == 0) {
                            failTip.setVisibility(View.GONE);
                        } else {
                            failTip.setVisibility(View.VISIBLE);
                            failTip.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                            failTip.setText(getString(R.string.wechat_export_error_tip, exportResult.failCount));
                        }

                        if (exportResult.existCount > 0) {
                            existTip.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                            existTip.setText(getString(R.string.wechat_export_exist_tip, exportResult.existCount));
                            existTip.setVisibility(View.VISIBLE);
                        } else {
                            existTip.setVisibility(View.GONE);
                        }
                    }
                }).setDialogTitle(R.string.alert).setPositiveButton(R.string.i_know, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the list after the dialog closes so it reflects the exported items.
                exportCompleteDialog.cancel();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } // end onClick

        });
        exportCompleteDialog.show();
        // The export "request" statistic is sent each time the result dialog is shown.
        sendExportRequestStatistic();
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar(String title) {
        View leftView = findViewById(R.id.ib_top_back);
        TextView recentTitle = findViewById(R.id.tv_title);
        recentTitle.setText(title);
        // Back button closes the screen; the right-side container of the shared title bar is
        // hidden.
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_container).setVisibility(View.GONE);
    }

    /**
     * Adapters that implement this accept a replacement list through setData.
     */
    public interface AdapterOp {

        void setData(List<ListDataMode> dataList);
    }

    /**
     * @param show-
     *            控制是否显示对话框
     * @param exportMax-
     *            文件导出总数
     */
    @Override
    public void showExportDialog(boolean show, int exportMax) {

        // Passing true builds a fresh, non-cancelable progress dialog whose maximum is the export
        // total. Passing false dismisses it and nulls the field, so later progress calls do
        // nothing.
        if (show && !isFinishing()) {
            exportProgressDialog = MarketDialogFactory.createExportDialog(this);
            exportProgressDialog.setDialogTitle(R.string.exporting);
            exportProgressDialog.setMax(exportMax);
            exportProgressDialog.setCancelable(false);
            exportProgressDialog.setCanceledOnTouchOutside(false);
            exportProgressDialog.show();
        } else {
            if (exportProgressDialog != null && exportProgressDialog.isShowing()) {
                exportProgressDialog.dismiss();
            }
            exportProgressDialog = null;
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog cannot be cancelled by the back key or by touching outside it.
        if (loadingDialog == null) {
            loadingDialog = MarketDialogFactory.createLoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();

    }

    @Override
    public void hideLoading() {
        try {
            // When the presenter reports no items left the screen closes, and "clean_pic" first
            // opens PicCleanOverActivity. The loading dialog is not dismissed in that branch;
            // onDestroy handles it. Exceptions are printed and swallowed.
            if (presenter.getCount() == 0) {
                // 空了
                if ("clean_pic".equals(action)) {
                    startActivity(new Intent(this, PicCleanOverActivity.class));
                }
                finish();
            } else {
                adapter.notifyDataSetChanged();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认关闭按钮
     */
    private void onTipCloseClick(View v) {
        // Close icon of the tip bubble, wired in showExportTip.
        dismissTipAndMarkShown();
    }

    /**
     * 消除气泡
     */
    private void dismissTipAndMarkShown() {
        // Also called from the delete and export clicks, so using either button counts as closing
        // the tip.
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }

        // 保存已关闭
        if ("clean_qq".equals(action)) {
            // Writing the flag makes isExportTipDismissed return true from now on, so the bubble
            // is not shown again for that action.
            PreferenceReader.putBoolean(AppContextHolder.getContext(), QQ_TIP, true);
        } else if ("clean_wechat".equals(action)) {
            PreferenceReader.putBoolean(AppContextHolder.getContext(), WECHAT_TIP, true);
        }
    }

    /**
     * 更改mask_view高度
     */
    private void adjustMaskForNavBar() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // Without a positive status bar height the mask is left as the layout defines it.
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        View mask = findViewById(R.id.mask_view);
        // The cast requires mask_view's parent in activity_we_chat_item to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mask.getLayoutParams();
        layoutParams.height = statusBarHeight;
        mask.setVisibility(View.VISIBLE);
        mask.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        statusBarTintEnabled = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_we_chat_item);
        int position = -1;

        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or a missing wechat_position both leave position at -1, which
            // closes the screen.
            position = getIntent().getIntExtra("wechat_position", -1);
            hideDelete = getIntent().getBooleanExtra(EXTRA_HIDE_DELETE, false);
            exportDelete = getIntent().getBooleanExtra(EXTRA_EXPORT_DELETE, false);
        }
        if (position == -1) {
            finish();
            return;
        }
        // Read after the position check, so action is set only when the screen stays open.
        action = getIntent().getAction();

        // 初始化视图布局
        deleteButton = findViewById(R.id.btn_bottom_delete);
        exportButton = findViewById(R.id.btn_export);

        listView = findViewById(R.id.elv);

        presenter = new TencentDetailPresenterImpl(this);
        // The presenter receives the chosen position right after it is built.
        presenter.setChosenPosition(position);

        adjustMaskForNavBar();
        if (hideDelete) {
            // With hideDelete the whole bottom bar is hidden, not only the delete button.
            View delete = findViewSafely(R.id.ll_bottom);
            delete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 当气泡还在，又调用了onDestroy时，dismiss一下
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        // Only a result for DELETE_REQUEST_CODE whose data carries isDelete true is handled; every
        // other result is ignored.
        if (requestCode != DELETE_REQUEST_CODE || !data.getBooleanExtra("isDelete", false)) {
            return;
        }
        if (presenter != null) {
            presenter.refreshData();
            // 更新一下设置，通知微信语音和QQ清理红点
            setChangedResult();
            if ("clean_wechat".equals(action)) {
                CleanPrefs.recordWechatCleanTime();
                CleanPrefs.setRnWxRed(false);
                CoreService.removeRedPointFromContext(AppContextHolder.getContext());
            } else if ("clean_qq".equals(action)) {
                CleanPrefs.recordCleanQqFinishTime();
            } else if ("clean_pic".equals(action)) {
                // For "clean_pic", once the refreshed count reaches 0 or less the finish screen
                // opens and this one closes.
                if (presenter != null && presenter.getCount() <= 0) {// 全空了
                    startActivity(new Intent(this, PicCleanOverActivity.class));
                    finish();
                }
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tip is tried each time the window gains focus; showExportTip filters out the repeat
        // cases.
        if (!hasFocus) {
            return;
        }

        showExportTip();
    }

    private void showExportTip() {
        // No tip for type 1 lists, for actions already dismissed, or while a bubble is already
        // showing.
        if (1 == listType) {
            return;
        }

        if (isExportTipDismissed()) {
            return;
        }

        if (tipWindow != null && tipWindow.isShowing()) {
            return;
        }

        int[] location = new int[2];
        // Screen coordinates of the export button are used as the anchor for the bubble.
        exportButton.getLocationOnScreen(location);

        View v = View.inflate(AppContextHolder.getContext(), R.layout.wechat_export_tip_layout, null);
        ImageView iv = v.findViewById(R.id.iv_close);

        tipWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipWindow.setBackgroundDrawable(null);
        tipWindow.setClippingEnabled(false);
        tipWindow.setTouchable(true);

        iv.setOnClickListener(view -> onTipCloseClick(view));

        // Measuring with UNSPECIFIED gives the bubble's natural height before it is shown. For
        // example, with the button top at y 1800 and a 120px bubble, the bubble is placed at y
        // 1675, i.e. 5px above the button.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = v.getMeasuredHeight();
        if (!isFinishing()) {
            int x = location[0];
            int y = location[1] - height - 5;
            // Clipping is off so the bubble may be drawn at these raw screen coordinates.
            tipWindow.showAtLocation(exportButton, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void showAlert(String msg) {
        // Returns early when the activity is finishing; the message is parsed as HTML.
        if (isFinishing()) {
            return;
        }
        alertDialog = new MarketDialog(this);
        alertDialog.setDialogTitle(R.string.alert).setMessage(Html.fromHtml(msg))
                .setPositiveButton(R.string.i_know, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void sendExportStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click").setPageName("scanFinish")
                .setPosition("export");
        // The export click statistic is sent only for "clean_qq" and "clean_wechat"; other actions
        // send nothing.
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
            StatisticSpec.sendNewEvent(builder.build());

        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
            StatisticSpec.sendNewEvent(builder.build());
        }
    }

    private void sendDeleteStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click").setPageName("scanFinish")
                .setPosition("delete");
        // The delete statistic is always sent; for an action outside the three handled ones no
        // type is set.
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void sendExportRequestStatistic() {
        // Sent when the export result dialog is shown, with action "request" instead of "click".
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("request").setPageName("scanFinish")
                .setPosition("export").setRequestType("TRUE");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    @Override
    public void refreshList() {
        // Redraws the list from the adapter's current data; does nothing before initData has built
        // an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
