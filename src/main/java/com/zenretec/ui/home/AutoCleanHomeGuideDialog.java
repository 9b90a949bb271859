/*
 * Decides when to offer automatic cleaning on the home screen, and shows that offer as a dialog.
 * showIfNeeded keeps a "first visit time,visit count" string in SharedPrefs2. It shows the dialog
 * only when auto clean is off, on the second home visit of the same day, at least 30 minutes after
 * the first, and when at least three of ten NetworkUtils size getters report more than zero. The
 * open button turns auto clean on, dismisses and starts AutoStartAuthorizeActivity; close only
 * dismisses. Each show and click sends a statistic event.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.core.AppLockSettings;
import com.app.core.DisplayUtils;
import com.app.core.NetworkUtils;
import com.app.core.SameDayChecker;
import com.app.core.SharedPrefs2;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.ui.home.autostart.AutoStartGuideDialog;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述：首页自动清理引导弹框
 */

public class AutoCleanHomeGuideDialog extends CustomDialogFragment {

    /**
     * The stored value has the form "<epoch millis of the first visit today>,<visits today>", e.g.
     * "1700000000000,1".
     */
    private static final String TRY_SHOW_TIME_KEY = "key_auto_clean_home_guide_try_show_time";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the dialog window, not a container, hosts the view.
        View view = inflater.inflate(R.layout.dialog_home_auto_clean_guide, null, false);

        view.findViewById(R.id.img_ignore).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.but_open).setOnClickListener(this::onOpenClick);

        // Sent on every view creation, so a recreated fragment reports another show.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("autoClean")
                .setPageName("popup")
                .build());
        return view;
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("autoClean")
                .setPageName("popup")
                .setPosition("close")
                .build());
    }

    private void onOpenClick(View view) {
        openAutoStart();
    }

    /**
     * Auto clean is enabled before the permission flow starts, so showIfNeeded returns early from
     * now on even if the user later declines the permission.
     */
    private void openAutoStart() {
        AppLockSettings.setAutoCleanEnabled(true, "popup");
        dismissAllowingStateLoss();

        // Passing true lets a "not yet" answer in the check dialog lead on to the guide dialog.
        // TYPE_AUTO_START makes the later dialogs show the "auto clean is open" toast.
        AutoStartAuthorizeActivity.startAuthorize(getActivity(), true,
                AutoStartGuideDialog.TYPE_AUTO_START);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("autoClean")
                .setPageName("popup")
                .setPosition("open")
                .build());
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the width follows the current display width, e.g. after
        // rotation.
        adjustDialogWidth();
        super.onResume();
    }

    private void adjustDialogWidth() {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Dialog dialog = getDialog();
                if (display != null && dialog != null) {
                    Window dialogBox = dialog.getWindow();
                    if (dialogBox != null) {
                        WindowManager.LayoutParams params = dialogBox.getAttributes();
                        if (params != null) {
                            // Leaves a 26dp margin on each side; for example, on a 1080px display
                            // where dpToPx(26) returns 78, the width is 1080 - 156 = 924px.
                            params.width =
                                    display.getWidth() - DisplayUtils.dpToPx(26.0F) * 2;
                            params.alpha = 1.0f;
                            dialogBox.setAttributes(params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Call this on each home visit. A null activity, or auto clean already on, makes it a no-op
     * that also leaves the stored count alone.
     */
    public static void showIfNeeded(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        if (AppLockSettings.isAutoCleanEnabled()) {
            return;
        }

        // An empty value means no visit has been recorded yet, so the first visit only starts the
        // record.
        String val = SharedPrefs2.get(TRY_SHOW_TIME_KEY, "");
        // 第一次进入，记录下来进入时间和进入次数
        if (TextUtils.isEmpty(val)) {
            SharedPrefs2.putDefaultAndCommit(TRY_SHOW_TIME_KEY, System.currentTimeMillis() + ",1");
        } else {
            // 第二次打开首页（同一天）超过30分钟，再出现
            String[] sval = val.split(",");
            // A value that does not split into exactly two parts is replaced by a fresh record,
            // and nothing is shown this time.
            if (sval == null || sval.length != 2) {
                SharedPrefs2.putDefaultAndCommit(TRY_SHOW_TIME_KEY, System.currentTimeMillis() + ",1");
                return;
            }

            // Non-numeric parts throw NumberFormatException here, because nothing in this method
            // catches it.
            long firstTime = Long.parseLong(sval[0]);
            int times = Integer.parseInt(sval[1]);
            if (SameDayChecker.isSameDay(firstTime)) {
                // 同一天，进入次数++
                SharedPrefs2.putDefaultAndCommit(TRY_SHOW_TIME_KEY, firstTime + "," + (times + 1));

                // Only the second visit of a day can show the dialog. For example, a first visit
                // at 09:00 stores "t,1"; a visit at 09:20 fails the 30-minute test and stores
                // "t,2", so no later visit that day can show it.
                if (times == 1) {
                    // 首次进入时间超过30分钟，并且计数>=3
                    long timeInterval = System.currentTimeMillis() - firstTime;
                    if (timeInterval >= TimeUnit.MINUTES.toMillis(30)) {
                        // Counts how many of the ten categories report a size above zero.
                        int count = 0;
                        if (NetworkUtils.getWeChatSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getQqSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getQqInternationalSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getQqHdSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getShoppingSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getVideoSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getGameSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getAlipaySize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getToutiaoSize() > 0) {
                            count++;
                        }
                        if (NetworkUtils.getKuaishouSize() > 0) {
                            count++;
                        }
                        // For example, with WeChat, video and game sizes above zero and the rest
                        // zero, count is 3 and the dialog is shown.
                        if (count >= 3) {
                            new AutoCleanHomeGuideDialog().show(activity.getSupportFragmentManager(),
                                    "autocleanguide");
                        }
                    }
                }
            } else {
                // 不是同一天，次数设定为1
                SharedPrefs2.putDefaultAndCommit(TRY_SHOW_TIME_KEY, System.currentTimeMillis() + ",1");
            }
        }
    }
}
