/*
 * Runs the acceleration animation for a view, with a 30-second throttle read from the model. If
 * the previous acceleration is older than 30 seconds, it shows the animation at once, records the
 * current memory percent and hands the handler to killBackgroundTasksAsync. Otherwise it replays
 * the animation at 500 ms and the result at 3500 ms without cleaning. The handler's what=3 branch
 * stores the new time, reads "process_size" from the message data, pushes an adjusted memory
 * percent to the view and posts the result 3 s later. All view calls happen in handleMessage. They
 * are skipped once the presenter is collected or its view is null.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.util.notificationmanage.residentnotification.model.AccelerateModel;
import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;

import java.lang.ref.WeakReference;

/**
 * 通知清理动画
 */
public class AcceleratePresenterImpl  implements AcceleratePresenter {
    AccelerateModel model;
    AccelerateView view;
    private AccelerateHandler handler;
    private int mode;

    /*package*/ AcceleratePresenterImpl(AccelerateView view, int mode) {
        this.view = view;
        this.model = SettingsManager.getAccelerateModel();
        this.handler = new AccelerateHandler(this);
        this.mode = mode;
    }


    @Override
    public void startAccelerateAnim() {
        if (view == null) {
            return;
        }

        // If the model returns 0 for a run that never happened, the difference is the whole clock
        // value, so a first call always takes the cleaning path.
        boolean requestUpdate = (System.currentTimeMillis() - model.getPreviousAccTime()) > 30000L;
        if (requestUpdate) {
            handler.sendEmptyMessage(AccelerateHandler.MSG_SHOW_ANIM);
            TaskInfoProvider memoryMonitor = new TaskInfoProvider(AppContextHolder.getContext());
            // The starting percent is captured before cleaning begins, so the what=3 branch can
            // combine it with the percent measured afterwards.
            handler.setPercent(memoryMonitor.getMemoryUsagePercent());
            memoryMonitor.killBackgroundTasksAsync( handler);
        } else {
            // Throttled path: the same animation sequence is shown, but no new cleaning result is
            // produced and processSize keeps its last value.
            handler.sendEmptyMessageDelayed(AccelerateHandler.MSG_SHOW_ANIM, 500);
            handler.sendEmptyMessageDelayed(AccelerateHandler.MSG_SHOW_RESULT, 3500);
        }

    }

    /**
     * Static, and holds the presenter only through a WeakReference, so delayed messages do not
     * keep the presenter alive.
     */
    private static class AccelerateHandler extends Handler {
        /**
         * Set only in the what=3 branch and read by buildResultTips. It stays null until the first
         * cleaning result arrives.
         */
        private String processSize;
        private WeakReference<AcceleratePresenterImpl> presenterRef;
        private static final int MSG_SHOW_RESULT = 166;
        private static final int MSG_SHOW_ANIM = 333;
        /**
         * Stays 0 until setPercent is called. At 0 the raw measured percent is shown unchanged.
         */
        private int percent;

        private AccelerateHandler(AcceleratePresenterImpl presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildResultTips(AcceleratePresenterImpl presenter) {
            CharSequence result = AppContextHolder.getContext().getString(R.string.accelerate_end);
            int mode = presenter!=null?presenter.mode:0;
            if(mode == 1){
                int notifyCount = NotificationCleanManager.getInstance().getCleanedCount();
                if(notifyCount > 0){
                    result = Html.fromHtml(AppContextHolder.getContext().getString(R.string.accelerate_notify_tips,notifyCount));
                }else{
                    result = Html.fromHtml(AppContextHolder.getContext().getString(R.string.accelerate_notify_end));
                }

                return result;
            }
            if (!TextUtils.isEmpty(processSize) && !processSize.startsWith("0.00") && !processSize.startsWith(".00")) {
                result = Html.fromHtml(AppContextHolder.getContext().getString(R.string.accelerate_tips, processSize));
            }


            return result;
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildMoreTips() {
            CharSequence result = AppContextHolder.getContext().getString(R.string.more_tips);

            return result;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        @Override
        public void handleMessage(Message msg) {
            // The presenter may already be collected when a delayed message fires, so each message
            // rechecks it.
            AcceleratePresenterImpl presenter = presenterRef.get();
            if (presenter == null || presenter.view == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_ANIM:
                    presenter.view.showAccelerateAnim();
                    break;
                case MSG_SHOW_RESULT:
                    presenter.view.showAccelerateResultAnim(buildResultTips(presenter), buildMoreTips());
                    break;
                case 3:
                    // The time is stored first, so a startAccelerateAnim call within the next 30
                    // seconds takes the throttled path.
                    presenter.model.setPreviousAccTime(System.currentTimeMillis());
                    processSize = msg.getData().getString("process_size");
                    TaskInfoProvider memoryMonitor = new TaskInfoProvider(AppContextHolder.getContext());
                    int actualPercent = memoryMonitor.getMemoryUsagePercent();
                    // DelayCalculator.computeDelay is applied only when a starting percent was
                    // recorded. Otherwise the current reading is shown as measured.
                    if (percent > 0) {
                        actualPercent = DelayCalculator.computeDelay(percent, actualPercent);
                    }

                    presenter.view.updateMemoryPercent(actualPercent);
                    // The result appears 3000 ms after the percent update, giving the percent
                    // animation time to run.
                    sendMessageDelayed(obtainMessage(MSG_SHOW_RESULT), 3000);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
