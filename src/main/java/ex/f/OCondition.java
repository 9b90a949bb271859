/*
 * Decides whether an out-of-app prompt may be shown. enableShow runs a fixed chain of checks and
 * stops at the first one that fails; each failure is logged and reported as a "fail" statistic
 * carrying an ErrorMsg code. Subclasses override the hook methods (switches, active days, daily
 * limit, last show time, gap, custom condition), and the defaults here let most checks pass. Two
 * pieces of stored state are shared. One is a preference timestamp for a group of mutually
 * exclusive pages, written when a matching condition is constructed and read by canShowInGroup.
 * The other is a per-key "time,count" string in AppLockSettings, kept by incrementDailyCount and
 * read by reachedDailyLimit.
 */
package ex.f;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.DisplayUtils;
import com.app.core.GlobalConfig;
import com.app.core.RomDetector2;
import com.app.core.SameDayChecker;
import com.app.core.SharedPrefs2;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.concurrent.TimeUnit;

public abstract class OCondition implements ICondition {
    private static final String TAG = "OCondition";
    /**
     * Preference key for the one timestamp shared by every class in groupActivities, so a show by
     * any member blocks all members.
     */
    private static final String KEY_GROUP_LAST_SHOW_TIME = "key_mutex_30m_group_activity";
    // Pages that must not show within 30 minutes of each other
    private final Class<? super Activity>[] groupActivities = new Class[] {
            CUsDialog.class,
            CIActivity.class,
            WMActivity.class
    };

    /**
     * Codes are sent as column1 of the fail event. enableShow emits some of them, and subclass
     * custom conditions emit others, such as WALLPAPER_SHOWING and NO_LOCATION_PERMISSION in
     * WifiCondition.
     */
    public interface ErrorMsg {
        String CLOUD_CLOSED = "1";
        String LOCAL_CLOSED = "2";
        String ACTIVE_DAYS_LIMIT = "3";
        String DAY_COUNT_LIMIT = "4";
        String AB_GROUP_LIMIT = "5";
        String IN_APP = "6";
        String TIME_LIMIT = "7";
        String SCREEN_OFF = "8";
        String LANDSCAPE = "9";
        String AUTO_CLEAN_SHOWING = "10";
        String ACT_LIMIT = "11";
        String ENTER_APP_LIMIT = "12";
        String USER_OPER = "13";
        String AUTO_CLEAN_LOCAL_OPEN = "14";
        String COUNT_LIMIT = "15";
        String ALREADY_SHOWED = "16";
        String CHARGING_SHOWING = "17";
        String WALLPAPER_SHOWING = "18";
        String NO_LOCATION_PERMISSION = "19";
        String GROUP_30M_LIMIT = "20";
    }

    /**
     * Constructing a condition whose runtime class is a group member stamps the group timestamp at
     * once.
     */
    public OCondition() {
        recordGroupShow();
    }

    /**
     * The match is by exact fully qualified name of the runtime class, so a nested class such as
     * WMActivity.WifiCondition is not the same name as WMActivity. The write commits
     * synchronously, and the loop stops at the first match.
     */
    private void recordGroupShow() {
        for (Class<?> clazz : groupActivities) {
            if (clazz != null && TextUtils.equals(clazz.getName(), getClass().getName())) {
                SharedPrefs2.putDefaultAndCommit(KEY_GROUP_LAST_SHOW_TIME, System.currentTimeMillis());
                break;
            }
        }
    }

    /**
     * Classes outside the group always pass. For a member, a stored time of 10:00 blocks until
     * 10:30, so 10:20 is rejected and 10:31 passes. A missing key reads as 0 and passes. Because
     * of abs, a stored time in the future also blocks.
     */
    private boolean canShowInGroup() {
        for (Class<?> clazz : groupActivities) {
            if (clazz != null && TextUtils.equals(clazz.getName(), getClass().getName())) {
                long last = SharedPrefs2.get(KEY_GROUP_LAST_SHOW_TIME, 0L);
                if (Math.abs(System.currentTimeMillis() - last) < TimeUnit.MINUTES.toMillis(30)) {
                    Log.w(TAG, "canShowInGroup: 取消显示【" + getClass().getSimpleName() + "】弹窗：30分钟内有互斥弹窗显示过");
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * The check order is fixed, and only the first failing reason is reported. A false from
     * isCustomConditionMeet sends no event here, so a subclass that wants one reported must call
     * sendFailEvent itself.
     */
    public boolean enableShow() {
        if (!canShowInGroup()) {
            sendFailEvent(OCondition.ErrorMsg.GROUP_30M_LIMIT);
            return false;
        }

        //local cloud control
        if (isLocalSwitchModify()) {
            // Once the user has changed the local switch, the local switch alone decides and the
            // cloud switch is ignored.
            if (!isLocalSwitchOpened()) {
                Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：本地开关操作过，本地开关未打开");
                sendFailEvent(OCondition.ErrorMsg.LOCAL_CLOSED);
                return false;
            }
        } else {
            // Without a local change, both the cloud switch and the local switch must be on.
            if (!isCloudSwitchOpened()) {
                Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：云控开关未打开");
                sendFailEvent(OCondition.ErrorMsg.CLOUD_CLOSED);
                return false;
            }

            if (!isLocalSwitchOpened()) {
                Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：本地开关未打开");
                sendFailEvent(OCondition.ErrorMsg.LOCAL_CLOSED);
                return false;
            }
        }

        // This passes only when AppLockSettings reports more activated days than getActiveDays().
        // With the default of 0, a reported 0 fails and 1 passes.
        if (getActiveDays() >= AppLockSettings.getActivatedDays()) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：激活天数不满足");
            sendFailEvent(OCondition.ErrorMsg.ACTIVE_DAYS_LIMIT);
            return false;
        }

        // With the default empty key, reachedDailyLimit returns false, so there is no daily cap.
        String key = getShowedCountKey();
        if (reachedDailyLimit(key)) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：已超过每天最大展示次数");
            sendFailEvent(OCondition.ErrorMsg.DAY_COUNT_LIMIT);
            return false;
        }

        //ab group matched
        if (!abGroupMatched()) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：ab测分组不满足");
            sendFailEvent(OCondition.ErrorMsg.AB_GROUP_LIMIT);
            return false;
        }

        if (AppProxyManager.getInstance().isVisibleApp()) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：isVisibleApp");
            sendFailEvent(OCondition.ErrorMsg.IN_APP);
            return false;
        }

        // The default last show time of -1 makes the difference far larger than any gap, so the
        // check passes. For WifiCondition, a last show at 12:00 and now 12:10 gives 10 min, which
        // is less than the 30 min default, so the prompt is rejected.
        if (Math.abs(System.currentTimeMillis() - getLastShowTimeMs()) < getShowTimeMsGap()) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：固定时间内显示过");
            sendFailEvent(OCondition.ErrorMsg.TIME_LIMIT);
            return false;
        }

        if (!RomDetector2.isScreenOn()) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：屏幕未点亮");
            sendFailEvent(OCondition.ErrorMsg.SCREEN_OFF);
            return false;
        }

        if (DisplayUtils.isLandscape(GlobalConfig.getContext())) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：横屏");
            sendFailEvent(OCondition.ErrorMsg.LANDSCAPE);
            return false;
        }

        if (!isCustomConditionMeet()) {
            Log.w(TAG, "enableShow: 取消显示【" + getClass().getSimpleName() + "】弹窗：其他条件不满足");
            return false;
        }

        return true;
    }

    // Stored value format: "<first show time>,<count>"
    public static void incrementDailyCount(String key) {
        // An empty key is a no-op. If the stored time is today, that first time is kept and the
        // count goes up, so "T,2" becomes "T,3". A missing, malformed, unparsable or older entry
        // is replaced by "now,1".
        if (TextUtils.isEmpty(key)) return;
        try {
            String value = AppLockSettings.getString(key);
            if (!TextUtils.isEmpty(value)) {
                String[] items = value.split(",");
                if (items != null && items.length == 2) {
                    long time = Long.parseLong(items[0]);
                    if (SameDayChecker.isToday(time)) {
                        int count = Integer.parseInt(items[1]);
                        AppLockSettings.putString(key, time + "," + (count + 1));
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        AppLockSettings.putString(key, System.currentTimeMillis() + ",1");
    }

    /**
     * This returns true only for an entry from today whose count is at or above
     * getMaxTimesInOneDay(). A max of 0 means no cap. With the default of -1, any entry from today
     * counts as reached. Malformed or unparsable values yield false.
     */
    public boolean reachedDailyLimit(String key) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ret = false;
        try {
            String value = AppLockSettings.getString(key);
            if (!TextUtils.isEmpty(value)) {
                String[] items = value.split(",");
                if (items != null && items.length == 2) {
                    long time = Long.parseLong(items[0]);
                    if (SameDayChecker.isToday(time)) {
                        int count = Integer.parseInt(items[1]);
                        int maxTimes = getMaxTimesInOneDay();
                        if (maxTimes != 0 && count >= maxTimes) {
                            ret = true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    /**
     * No event is sent when the subclass returns an empty event type.
     */
    protected void sendFailEvent(String msg) {
        String eventType = getEventType();
        if (!TextUtils.isEmpty(eventType)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("fail")
                    .setType(eventType)
                    .setPageName("newoutpage")
                    .setColumn1(msg)
                    .build());
        }
    }

    @Override
    public boolean abGroupMatched() {
        return true;
    }

    @Override
    public int getActiveDays() {
        return 0;
    }

    @Override
    public int getMaxTimesInOneDay() {
        // A return of 0 disables the daily cap in reachedDailyLimit.
        return -1;
    }

    @Override
    public long getLastShowTimeMs() {
        // A return of -1 makes the time gap check in enableShow always pass.
        return -1L;
    }

    @Override
    public long getShowTimeMsGap() {
        return TimeUnit.MINUTES.toMillis(30);
    }

    @Override
    public boolean isCloudSwitchOpened() {
        return true;
    }

    @Override
    public boolean isLocalSwitchModify() {
        // A return of false means enableShow requires both the cloud switch and the local switch.
        return false;
    }

    @Override
    public boolean isLocalSwitchOpened() {
        return true;
    }

    @Override
    public boolean isCustomConditionMeet() {
        return true;
    }

    /**
     * Used as the statistic type for fail events; an empty value suppresses them.
     */
    public abstract String getEventType();

    @Override
    public String getShowedCountKey() {
        // The key must match the one passed to incrementDailyCount for the daily cap to take
        // effect.
        return "";
    }
}
