/*
 * Non-cancelable dialog with two permission rows, tagged with a "from" string that is sent as an
 * analytics column. Clicking a row whose permission is off opens its settings screen and starts
 * PermissionHandler polling. The handler first checks after 600 ms, then rechecks every 200 ms
 * until the check passes. It then restarts the host activity's class with CLEAR_TOP, which leads
 * back to onResume. onResume stops polling, redraws both rows and, once both checks pass,
 * dismisses the dialog, shows a toast and logs success. Polling also stops on close and dismiss.
 */
package com.zenretec.out.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.AppProxyManager;
import com.app.core.ToastUtils;
import com.app.core.FloatWindowUtil;
import com.zenretec.library.ui.fragment.CustomDialogFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import ex.f.R;

import java.lang.ref.WeakReference;

public class FloatPermissionDialog extends CustomDialogFragment {
    private static final String ARG_FROM = "from";
    /**
     * Created in onActivityCreated, so click handlers and cleanup null-check it.
     */
    private PermissionHandler handler;

    // 权限状态相关控件
    private TextView overlayText;

    private TextView usageStatsText;

    private ImageView overlayStatus;

    private ImageView usageStatus;
    private String from;
    private OnActionListener actionListener;


    /**
     * Keeps only a WeakReference to the activity; messages that arrive after it is collected are
     * dropped without rescheduling.
     */
    private static class PermissionHandler extends Handler {
        public static final int MSG_CHECK_OVERLAY = 1;
        public static final int MSG_CHECK_USAGE = 2;

        private WeakReference<Activity> activityRef;

        /**
         * Poll interval in ms between checks after the first 600 ms delay.
         */
        private final int retryDelay = 200;

        public PermissionHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) return;
            Activity activity = activityRef.get();
            switch (msg.what) {
                case MSG_CHECK_OVERLAY:
                    if (FloatWindowUtil.canDrawOverlays(activity)) {
                        relaunchActivity(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_OVERLAY, retryDelay);
                    }
                    break;

                case MSG_CHECK_USAGE:
                    // Polls hasOverlayPermission, the same check onResume uses for the usage-stats
                    // row.
                    if (!FloatWindowUtil.hasOverlayPermission()) {
                        sendEmptyMessageDelayed(MSG_CHECK_USAGE, retryDelay);
                    } else {
                        relaunchActivity(activity);
                    }
                    break;
            }
        }

        // 辅助方法：重启Activity
        public void relaunchActivity(Context context) {
            if (context == null) return;
            Intent intent = new Intent(context, context.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }

    // 回调接口定义
    public interface OnActionListener {
        void onDismiss();
    }

    /**
     * Returning true consumes KEYCODE_BACK, so back never closes the dialog.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Settings open and polling starts only if the permission is off. The click event with column2
     * "float" is sent either way.
     */
    private void onOverlayClick(View v) {
        if (!FloatWindowUtil.canDrawOverlays(getActivity())) {
            AppProxyManager.getInstance().applyOverlays(getActivity());
            if (handler != null) {
                handler.sendEmptyMessageDelayed(PermissionHandler.MSG_CHECK_OVERLAY, 600);
            }
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("permission")
                .setPageName("tip")
                .setColumn1(from)
                .setColumn2("float")
                .build());
    }

    private void bindViews(View view) {
        overlayText = view.findViewById(R.id.tvOverlay);
        overlayStatus = view.findViewById(R.id.ivOverlayStatus);
        usageStatsText = view.findViewById(R.id.tvUsageStats);
        usageStatus = view.findViewById(R.id.ivUsageStats);
        View ivClose = view.findViewById(R.id.ivClose);

        // Method references route each row and the close icon to their own handlers.
        overlayText.setOnClickListener(this::onOverlayClick);
        usageStatsText.setOnClickListener(this::onUsageStatsClick);
        ivClose.setOnClickListener(this::onCloseClick);
    }

    /**
     * Opens usage-access settings only when hasOverlayPermission is false, and logs column2 "back"
     * either way.
     */
    private void onUsageStatsClick(View v) {
        if (!FloatWindowUtil.hasOverlayPermission()) {
            AppProxyManager.getInstance().startUsageAccessSettings(getActivity());
            if (handler != null) {
                handler.sendEmptyMessageDelayed(PermissionHandler.MSG_CHECK_USAGE, 600);
            }
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("permission")
                .setPageName("tip")
                .setColumn1(from)
                .setColumn2("back")
                .build());
    }

    /**
     * The only user exit, since back and outside touches are blocked. It notifies the listener and
     * stops any polling.
     */
    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
        if (actionListener != null) {
            actionListener.onDismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The source tag goes into the arguments, so onCreate can read it back after the fragment is
     * recreated.
     */
    public static FloatPermissionDialog newInstance(String from) {
        Bundle args = new Bundle();
        args.putString(ARG_FROM, from);
        FloatPermissionDialog dialog = new FloatPermissionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With both set off and the key listener consuming back, only the close icon or full
            // permission closes the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialog1, keyCode, keyEvent) -> isBackKey(dialog1, keyCode, keyEvent));
        }
        handler = new PermissionHandler(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the show event so the event carries the source tag; without arguments it
        // stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            from = arguments.getString(ARG_FROM);
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("permission")
                .setPageName("tip")
                .setColumn1(from)
                .build());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_float_permission_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Keeps the handler from relaunching the activity after the dialog is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from settings resumes the fragment; queued checks are cleared because the
        // state is re-read below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // 更新悬浮窗权限状态
        if (FloatWindowUtil.canDrawOverlays(getActivity())) {
            overlayText.setBackgroundResource(R.drawable.float_permission_has_open_bg);
            overlayStatus.setVisibility(View.VISIBLE);
            overlayText.setText(getString(R.string.float_overlay_has_open));
        } else {
            overlayText.setBackgroundResource(R.drawable.float_permission_need_open_bg);
            overlayStatus.setVisibility(View.GONE);
            overlayText.setText(getString(R.string.float_overlay_no_open));
        }

        // 更新可查看应用使用情况权限状态
        if (FloatWindowUtil.hasOverlayPermission()) {
            usageStatsText.setBackgroundResource(R.drawable.float_permission_has_open_bg);
            usageStatus.setVisibility(View.VISIBLE);
            usageStatsText.setText(getString(R.string.float_usage_stats_has_open));
        } else {
            usageStatsText.setBackgroundResource(R.drawable.float_permission_need_open_bg);
            usageStatus.setVisibility(View.GONE);
            usageStatsText.setText(getString(R.string.float_usage_stats_no_open));
        }


        FloatWindowUtil.checkStartFloatWindow();

        // Both checks passing closes the dialog on its own; the state-loss variant allows this
        // even after state is saved.
        if (FloatWindowUtil.canDrawOverlays(getActivity()) && FloatWindowUtil.hasOverlayPermission()) {
            dismissAllowingStateLoss();
            ToastUtils.showLongToast("权限已开启，可使用悬浮球功能");
        }

        // 所有权限都满足
        if (FloatWindowUtil.canDrawOverlays(getActivity()) && FloatWindowUtil.hasOverlayPermission()) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("success")
                    .setType("permission")
                    .setPageName("tip")
                    .setColumn1(from)
                    .build());
        }
    }
}
