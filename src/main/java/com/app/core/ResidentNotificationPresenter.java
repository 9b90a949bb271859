/*
 * Drives a persistent status-bar notification: it reads the clean score, stored junk size and skin
 * settings into a shared ResidentModel, renders that model through ResidentNotificationStyle, and
 * pushes the result to a ResidentView. Most public entry points first check the settings switch,
 * so turning it off freezes updates. A full refresh restyles the model, refreshes score and junk
 * text, and restarts a Timer that calls updateRedPoint after ten seconds and then every two
 * minutes. Separately, unlocking the device runs a check that may ask the view to show one of
 * several reminder notifications, chosen from stored finish times.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;
import com.zenretec.util.notificationmanage.residentnotification.presenter.ResidentPresenter;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Presenter 实现类，表示通知 Presenter
 */
public class ResidentNotificationPresenter implements ResidentPresenter {

    /** 定时刷新 - 首次延迟 10s */
    private static final int SCHEDULE_DELAY_MS  = 10_000;
    /** 定时刷新 - 2分钟周期 */
    private static final int SCHEDULE_PERIOD_MS = 2 * 60 * 1_000;

    /**
     * May be null; every use of it in this class is guarded by a null check.
     */
    @SuppressLint("CONTEXT_LEAK")
    private ResidentView view; // 常驻 View 接口对象
    private SettingsModel settingsModel; // 设置 Model 接口对象
    /**
     * Shared mutable state: refresh and skin logic write it, and every view update, including the
     * one from the timer thread, renders it through styleBuilder.
     */
    private ResidentModel model; // 常驻 Model 接口对象
    private ResidentNotificationStyle styleBuilder; // 常驻数据构造器实例

    /**
     * At most one pending periodic task is kept; it is replaced on each reschedule and cancelled
     * when the switch is found off.
     */
    private TimerTask redDotTask;
    /**
     * Created lazily on the first schedule and reused afterwards, so all red-dot tasks run on the
     * one background thread of this Timer.
     */
    private Timer redDotTimer;

    /**
     * 构造方法
     *
     * @param viewInterface View 接口对象
     */
    ResidentNotificationPresenter(ResidentView viewInterface) {
        view = viewInterface;
        settingsModel = SettingsManager.getSettingsModel();
        model = SettingsManager.getResidentModel();
        styleBuilder = new ResidentNotificationStyle();
    }

    // ==================== 辅助方法 ====================

    private void scheduleRedDotTask() {
        // Cancelling the old task first keeps repeated refreshes from stacking several periodic
        // tasks on the timer.
        if (redDotTask != null) {
            redDotTask.cancel();
            redDotTask = null;
        }

        redDotTask = new TimerTask() {
            @Override
            public void run() {
                // The catch keeps an exception from escaping into the Timer thread, which would
                // end that thread and make later schedule calls on the same Timer fail.
                try {
                    updateRedPoint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (redDotTimer == null) {
            redDotTimer = new Timer();
        }
        // Scheduled at time t, updateRedPoint first runs at t+10 s, then at t+130 s, t+250 s and
        // so on, on the timer's thread rather than the caller's.
        redDotTimer.schedule(redDotTask, SCHEDULE_DELAY_MS, SCHEDULE_PERIOD_MS);
    }

    private int readCleanScore() {
        return CleanScoreManager.getInstance().computeScore();
    }

    private float readDiskUsageRatio() {
        try {
            // Returns the used share of the data partition as 1 minus available/total blocks: 200
            // free of 1000 blocks gives 0.2 free and returns 0.8. Zero total blocks or any
            // Throwable yields 0, which stays below the 0.8 reminder threshold.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long availableBlocks = statFs.getAvailableBlocks();
            long totalBlocks = statFs.getBlockCount();
            if (totalBlocks == 0) {
                return 0;
            }
            float result = (float) availableBlocks / totalBlocks;
            if (result > 1 && result < 0) {
                result = 1;
            }
            return 1 - result;
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * 刷新皮肤颜色、内存百分比、垃圾量，并重新安排红点定时任务
     */
    private void doScheduledRefresh() {
        applySkinStyleColors();

        // The clean score fills the model's memory-percent slot, and the model is only written
        // when the value differs.
        int newScore = readCleanScore();
        int oldScore = model.getMemoryPercent();
        if (oldScore != newScore) {
            model.setMemoryPercent(newScore);
        }

        // The junk label is replaced only when the stored size is strictly above the notify
        // minimum; otherwise the previous label stays as it was.
        long rubbish = PreferenceReader.getLong(AppContextHolder.getContext(), 0L);
        long limit = CleanPrefs.getCleanNotifyMinSizeBytes();
        if (rubbish > limit) {
            String readable = SizeFormatter.formatSizeShort(rubbish);
            model.setRubbishSize(readable + "\u5783\u573e"); // 大小 + "垃圾"
        }

        // Each refresh restarts the periodic task, so frequent refreshes keep pushing the next
        // red-dot update ten seconds out.
        scheduleRedDotTask();
    }

    /**
     * 按时间间隔检查，选择并显示提醒通知
     */
    private void performNotificationDaemon() {
        if (view == null) return;

        long currentTime = System.currentTimeMillis();
        int installDay = CleanPrefs.getNaticationTime();
        int hoursLimit = CleanPrefs.getNotificationIntervalHours();

        int currentDayIndex = DateFormatter.getDayIndex(currentTime);

        // An install day of 0, or a current day index still before it, suppresses every reminder.
        if (installDay == 0 || currentDayIndex < installDay) {
            return;
        }

        long lastShown = CleanPrefs.getScreenOnNotificationTime();

        // Math.abs makes a stored time in the future count the same as one in the past. With a
        // 6-hour interval and the last reminder 7 hours ago, selection proceeds; at 5 hours
        // nothing is shown.
        if (Math.abs(currentTime - lastShown) >= TimeUnit.HOURS.toMillis(hoursLimit)) {
            long lastClean = CleanPrefs.getCleanFinishTime();
            long lastOpti  = CleanPrefs.getSpeedUpFinishTime();
            long lastSafe  = CleanPrefs.getVirusKillFinishTime();
            long lastCPU   = CleanPrefs.getCleanCpuFinishTime();
            long mark      = CleanPrefs.getTimeNotifyLastCpuCool();

            // 通知布局类型，0 表示无
            int layout = 0;

            // A zero finish time means the action has never run; a clean that never happened takes
            // precedence over every other check.
            if (lastClean == 0) {
                layout = 257;
            } else {
                long threeDays = TimeUnit.DAYS.toMillis(3);

                // First match wins, top to bottom. Cleaned one day ago, CPU cooled ten hours ago
                // and the cool mark fifty hours ago picks 264; had the CPU cool been six hours
                // ago, the clean-age check would come next. A zero CPU time or mark counts as far
                // in the past. The disk ratio is read only when every earlier branch fails.
                if ((Math.abs(currentTime - lastCPU) > TimeUnit.HOURS.toMillis(8)
                        && Math.abs(currentTime - mark) > TimeUnit.HOURS.toMillis(48))) {
                    layout = 264;
                } else if (Math.abs(currentTime - lastClean) > threeDays) {
                    layout = 258;
                } else if (lastOpti == 0) {
                    layout = 259;
                } else if (Math.abs(currentTime - lastOpti) > threeDays) {
                    layout = 260;
                } else if (lastSafe == 0) {
                    layout = 261;
                } else if (readDiskUsageRatio() >= 0.8f) {
                    layout = 262;
                }
            }

            // Reached even when no branch matched, in which case layout is still 0.
            view.showNotification(layout);
        }
    }

    /**
     * 应用皮肤样式颜色
     */
    private void applySkinStyleColors() {
        // Style values other than 0, 1 and 2 leave the model's colors and icons untouched.
        int style = settingsModel.getSettingsStyle();
        Resources res = AppContextHolder.getContext().getResources();

        // Style 0 follows the system notification look: white text on transparent with heavy icons
        // by default; a non-zero title color from NotificationHelper replaces the text color, and
        // when the background is not light it also switches to light icons and sets the skin color
        // to -1.
        if (style == 0) {
            int textColor = res.getColor(android.R.color.white);
            int bgColor = res.getColor(android.R.color.transparent);

            applyIconResources(2); // HEAVY_ICON

            NotificationHelper ntfUtils = NotificationHelper.getInstance(AppContextHolder.getContext());
            int color = ntfUtils.getTitleColor();
            if (color != 0) {
                if (!ntfUtils.isLightBackground()) {
                    textColor = color;
                    applyIconResources(1); // LIGHT_ICON
                    bgColor = -1;
                } else {
                    textColor = color;
                }
            }

            model.setTextColor(textColor);
            model.setSkinColor(bgColor);

        } else if (style == 2) { // 黑色
            int textColor = res.getColor(android.R.color.white);
            int bgColor = res.getColor(android.R.color.black);

            model.setTextColor(textColor);
            model.setSkinColor(bgColor);

            applyIconResources(2); // HEAVY_ICON

        } else if (style == 1) { // 白色
            int textColor = res.getColor(R.color.main_text_color);
            int bgColor = res.getColor(android.R.color.white);

            model.setTextColor(textColor);
            model.setSkinColor(bgColor);

            applyIconResources(1); // LIGHT_ICON
        }
    }

    /**
     * 根据样式设置图标资源
     */
    private void applyIconResources(int iconStyle) {
        int settingsIcon = 0;
        int cleaningIcon = 0;
        int boosterIcon = 0;
        int battery1Icon = 0;
        int battery2Icon = 0;
        int batteryLevelIcon = 0;

        if (iconStyle == 1) {
            // 浅色样式（白色图标）
            settingsIcon = R.drawable.icon_setting_dark;
            cleaningIcon = R.drawable.noticebar_qllj_white;
            boosterIcon = R.drawable.noticebar_wxzq_white;
            battery1Icon = R.drawable.noticebar_sjjs01_white;
            battery2Icon = R.drawable.noticebar_cqsd_white;
            batteryLevelIcon = R.drawable.noticebar_cpujw_white;
        } else if (iconStyle == 2) {
            // 深色样式（黑色图标）
            settingsIcon = R.drawable.icon_setting_light;
            cleaningIcon = R.drawable.noticebar_qllj_black;
            boosterIcon = R.drawable.noticebar_wxzq_black;
            battery1Icon = R.drawable.noticebar_sjjs01_black;
            battery2Icon = R.drawable.noticebar_cqsd_black;
            batteryLevelIcon = R.drawable.noticebar_cpujw_black;
        }

        // An icon style other than 1 or 2 leaves every id at 0, so the method returns without
        // changing the model's icons.
        if (cleaningIcon == 0 || batteryLevelIcon == 0 || battery1Icon == 0
                || battery2Icon == 0 || boosterIcon == 0 || settingsIcon == 0) {
            return;
        }

        // The array order is cleaning, battery level, battery 1, battery 2, booster, settings,
        // which differs from the order the locals are declared in.
        model.setIconResIds(new int[]{cleaningIcon, batteryLevelIcon, battery1Icon, battery2Icon, boosterIcon, settingsIcon});
    }

    // ==================== Presenter 实现方法 ====================

    @Override
    public void onScreenOn() {}

    @Override
    public void onUserPresent() {
        // 用户解锁后检查，发送通知
        performNotificationDaemon();
    }

    /**
     * Renders the current model into the view's red-point slot exactly as updateRedPoint does; the
     * model itself is not changed here.
     */
    @Override
    public void removeRedPoint() {
        if (!settingsModel.getSettingsSwitchStatus()) return;

        if (view != null) {
            view.updateRedPoint(styleBuilder.applyModel(model));
        }
    }

    @Override
    public void resetRubbishSize() {
        // Repaints only when the model reports that a reset took place; unlike most entry points
        // this does not check the settings switch.
        if (!model.resetRubbishSize())
            return;

        if (view != null) {
            view.updateRubbishInfo(styleBuilder.applyModel(model));
        }
    }

    @Override
    public void showResidentView() {
        if (view == null) return;

        // With the switch off, the pending red-dot task is cancelled but the Timer itself is kept
        // for a later schedule.
        if (!settingsModel.getSettingsSwitchStatus()) {
            if (redDotTask != null) {
                redDotTask.cancel();
                redDotTask = null;
            }
            view.hideResidentView();
        } else {
            updateResidentView();
        }
    }

    @Override
    public void updateMemoryPercent(int score) {
        if (!settingsModel.getSettingsSwitchStatus()) return;

        // The score is stored in the model even when the view is null, so the next render picks it
        // up.
        model.setMemoryPercent(score);
        if (view != null) {
            view.updateMemoryPercent(styleBuilder.applyModel(model));
        }
    }

    @Override
    public void updateRedPoint() {
        if (!settingsModel.getSettingsSwitchStatus()) return;

        if (view != null) {
            view.updateRedPoint(styleBuilder.applyModel(model));
        }
    }

    @Override
    public void updateResidentView() {
        // The full refresh runs before rendering so the view receives current colors, score and
        // junk text; it also restarts the red-dot timer.
        if (view == null) return;
        if (!settingsModel.getSettingsSwitchStatus()) return;

        // 刷新模型数据
        doScheduledRefresh();
        // 展示视图
        view.showResidentView(styleBuilder.applyModel(model));
    }

    @Override
    public void updateRubbishSize(String size) {
        boolean isOpened = settingsModel.getSettingsSwitchStatus();
        // An empty size is ignored rather than clearing the existing label.
        if (TextUtils.isEmpty(size) || !isOpened)
            return;

        model.setRubbishSize(size);
        if (view != null) {
            view.updateRubbishInfo(styleBuilder.applyModel(model));
        }
    }

    @Override
    public void updateSkinStyle() {
        boolean isOpened = settingsModel.getSettingsSwitchStatus();
        if (view == null || !isOpened)
            return;

        // Only colors and icons are refreshed here; score, junk text and the timer are left as
        // they are.
        applySkinStyleColors();

        view.showResidentView(styleBuilder.applyModel(model));
    }
}
