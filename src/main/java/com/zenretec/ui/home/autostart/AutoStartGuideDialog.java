/*
 * Retention fragment shown after the user cancels the check dialog. Open starts a fresh
 * AutoStartAuthorizeActivity through startAuthorize and finishes the current host. Cancel clears
 * the confirmation and finishes. fromPosition picks which statistics are logged, the
 * realtime-protect set or the auto-start set; any other value logs nothing. The TYPE constants are
 * also what the other classes pass as fromPosition.
 */
package com.zenretec.ui.home.autostart;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.AutoStartGuide;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/**
 * 首次拉起授权因拒绝进入的弹框
 */
public class AutoStartGuideDialog extends BaseFragment {

    /**
     * Entry point from the realtime protection flow; statistics then use the scanFinish page.
     */
    public static final int TYPE_REALTIME_PROTECT = 1;
    /**
     * Entry point from auto clean; it also makes the check dialogs show the auto-clean toast.
     */
    public static final int TYPE_AUTO_START = 2;
    private int fromPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_auto_start_guide, null, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.tv_open).setOnClickListener(this::onOpenClick);
        // Read while the view is built, so setFromPosition must be called before the fragment is
        // committed, as AutoStartAuthorizeActivity does.
        if (fromPosition == TYPE_REALTIME_PROTECT) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("permissionDetainDialog")
                    .build());
        } else if (fromPosition == TYPE_AUTO_START) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("autoStart")
                    .setPageName("popupRetain")
                    .build());
        }
        return view;
    }

    private void onOpenClick(View view) {
        // Always passes TYPE_AUTO_START, whatever fromPosition is. stayAgainEnabled is false, so a
        // second "not yet" finishes instead of showing this dialog again.
        AutoStartAuthorizeActivity.startAuthorize(getContext(), false, TYPE_AUTO_START);


        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }

        if (fromPosition == TYPE_REALTIME_PROTECT) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("permissionDetainDialog")
                    .build());
        } else if (fromPosition == TYPE_AUTO_START) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("autoStart")
                    .setPageName("popupRetain")
                    .setPosition("open")
                    .build());
        }
    }

    private void onCancelClick(View view) {
        // Storing false means a later check-only launch shows the check dialog again, instead of
        // finishing at once.
        AutoStartGuide.setAutoStartConfirmed(false);

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }

        if (fromPosition == TYPE_REALTIME_PROTECT) {
            // The realtime path logs a "cancel" action, while the auto-start path logs a "click"
            // at position close.
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("cancel")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("permissionDetainDialog")
                    .build());
        } else if (fromPosition == TYPE_AUTO_START) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("autoStart")
                    .setPageName("popupRetain")
                    .setPosition("close")
                    .build());
        }
    }

    public static AutoStartGuideDialog newInstance() {
        return new AutoStartGuideDialog();
    }

    public void setFromPosition(int fromPosition) {
        this.fromPosition = fromPosition;
    }
}
