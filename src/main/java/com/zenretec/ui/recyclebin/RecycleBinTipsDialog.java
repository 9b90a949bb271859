/*
 * Shows the recycle-bin tips dialog, offering to add a home-screen shortcut. The constructor
 * inflates the layout, sizes the window to 86.1% of the screen width, and wires three buttons.
 * Close and cancel only dismiss. The shortcut button asks ShortcutHelper for the shortcut, opens a
 * follow-up MarketDialog that is built once and reused, sends a click event and dismisses this
 * dialog.
 */
package com.zenretec.ui.recyclebin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.core.AppContextHolder;
import com.app.core.DeviceInfo3;
import com.app.core.ShortcutHelper;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.MarketDialog;

public class RecycleBinTipsDialog extends Dialog {
    private ImageView closeButton;
    private TextView cancelButton;
    private TextView shortcutButton;
    /**
     * Kept both to create the shortcut and as the context of the follow-up dialog.
     */
    private Activity activity;
    private MarketDialog marketDialog;

    public RecycleBinTipsDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        setContentView(R.layout.layout_recycle_bin_tips);
        // For example, on a 1080 px wide screen the width is (int) 929.88 = 929 px, while the
        // height wraps the content.
        getWindow().setLayout((int) (DeviceInfo3.getScreenWidth() * 0.861), WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();

        setCancelable(false);
        // Called after setCancelable, so a tap outside the window still closes the dialog.
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.iv_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing, so a repeated tap after closing does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        cancelButton = findViewById(R.id.tv_recycle_bin_cancel);
        shortcutButton = findViewById(R.id.tv_recycle_bin_add_shortcut);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shortcut is requested only while this dialog is visible and an activity is
                // held.
                if (isShowing() && activity != null) {
                    ShortcutHelper.createRecycleBinShortcut(activity);
                    // The follow-up dialog is opened before this one dismisses, so it stays on
                    // screen after this dialog closes.
                    showShortcutDialog();
                    StatisticEvent builder = new StatisticEvent.Builder()
                            .setActionId("click")
                            .setPageName("recyclepic")
                            .setPosition("shortcut")
                            .build();
                    StatisticSpec.sendNewEvent(builder);
                    dismiss();
                }
            }
        });
    }

    private void showShortcutDialog() {
        // Built on the first call only; later calls show the same instance again.
        if (this.marketDialog == null && activity != null) {
            this.marketDialog = new MarketDialog(activity)
                    .setTitle("\u5df2\u5c1d\u8bd5\u6dfb\u52a0\u5230\u684c\u9762")
                    .setContent(String.format(AppContextHolder.getContext().getString(R.string.recycle_bin_short_cut_dialog_content), AppContextHolder.getContext().getString(R.string.app_name)))
                    .setButton("\u6211\u77e5\u9053\u4e86", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The acknowledgement button closes only the follow-up dialog.
                            if (marketDialog != null) {
                                marketDialog.dismiss();
                            }
                        }
                    });
        }
        this.marketDialog.show();
    }
}
