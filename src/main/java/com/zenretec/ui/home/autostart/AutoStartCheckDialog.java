/*
 * Fragment shown inside AutoStartAuthorizeActivity that asks whether auto start was turned on.
 * "Opened" records the confirmation and finishes the host activity. "Cancel" hands control back
 * through OnGuideCallback, so the host can show the guide dialog. Both buttons show the auto-clean
 * toast when fromPosition is TYPE_AUTO_START.
 */
package com.zenretec.ui.home.autostart;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.AutoStartGuide;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class AutoStartCheckDialog extends BaseFragment {

    /**
     * May be null; cancel then only shows the toast and logs.
     */
    private OnGuideCallback callback;
    private int fromPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_auto_start_confirm, null, false);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.tv_opened).setOnClickListener(this::onOpenClick);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("autoStart")
                .setPageName("popup")
                .build());

        return view;
    }

    private void onOpenClick(View view) {
        // Stored before finishing, so a later showCheckDialog finishes at once without showing
        // this dialog.
        AutoStartGuide.setAutoStartConfirmed(true);

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }


        // The toast is shown after finish is requested, using the fragment's resources, which
        // remain reachable while it is still attached.
        if (fromPosition == AutoStartGuideDialog.TYPE_AUTO_START) {
            ToastUtil.showLongToast(getResources().getString(R.string.auto_clean_is_open));
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("autoStart")
                .setPageName("popup")
                .setPosition("open")
                .build());
    }

    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onAgainGuide();
        }

        // Cancel shows the same toast as open for the auto-clean entry point.
        if (fromPosition == AutoStartGuideDialog.TYPE_AUTO_START) {
            ToastUtil.showLongToast(getResources().getString(R.string.auto_clean_is_open));
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("autoStart")
                .setPageName("popup")
                .setPosition("close")
                .build());
    }

    public static AutoStartCheckDialog newInstance() {
        return new AutoStartCheckDialog();
    }

    public void setCallback(OnGuideCallback callback) {
        this.callback = callback;
    }


    /**
     * Implemented by the host activity, which decides between showing the guide dialog and
     * finishing.
     */
    public interface OnGuideCallback {

        void onAgainGuide();
    }

    /**
     * Read only in click handlers, so it must be set before the user taps.
     */
    public void setFromPosition(int fromPosition) {
        this.fromPosition = fromPosition;
    }
}
