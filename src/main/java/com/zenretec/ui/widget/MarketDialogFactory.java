package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.view.ExportDialog;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

/**
 * Ready-made dialogs and dialog contents.
 */
public final class MarketDialogFactory {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private MarketDialogFactory() {
    }

    /**
     * Progress dialog of an export; the caller sets its title, maximum and progress.
     */
    public static ExportDialog createExportDialog(Activity activity) {
        return new ExportDialog(activity);
    }

    /**
     * A spinning loading dialog that the user cannot cancel.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.MarketDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.market_loading_dialog, null);
        final LoadingAnimImageView loading = view.findViewById(R.id.market_loading_image);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(d -> loading.startLoading());
        dialog.setOnDismissListener(d -> loading.stopLoading());
        return dialog;
    }

    /**
     * A list of choices, one per item, with the one at {@code selected} checked. Picking a row
     * checks it and tells the listener its position.
     */
    public static View createSingleChoiceView(Context context, String[] items, int selected, final OnItemClickListener listener) {
        RadioGroup group = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.market_single_choice, null);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.length; i++) {
            RadioButton row = (RadioButton) inflater.inflate(R.layout.market_single_choice_item, group, false);
            row.setId(View.generateViewId());
            row.setText(items[i]);
            row.setChecked(i == selected);
            final int position = i;
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            group.addView(row);
        }
        return group;
    }
}
