/*
 * Decides, for each device identifier, whether collecting it is allowed and due, and records when
 * it was last collected. Each DeviceInfo constant carries a preferences key plus two flags:
 * whether the privacy dialog must be accepted first and whether READ_PHONE_STATE is required.
 * canRun checks those gates, then compares the stored last-run time against one shared interval.
 * hadRun stores the current time under the same key, so pairing the two calls spaces collections
 * by that interval.
 */
package com.galdetix.bigdatalog.log2345.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.app.core.ProcessChecker;
import com.app.core.Logger2;
import com.app.core.PermissionUtils;
import com.app.core.PrefAccessorCache;
import com.app.core.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 设备信息运行控制器
 */
public class DeviceUtilRunner {
    private static final String TAG = "DeviceUtilRunner";
    public static final String PREFS_NAME = "device_util_runner";

    private static final String IMEI_KEY = "key_imei";
    private static final String IMEI2_KEY = "key_imei2";
    private static final String IMSI_KEY = "key_imsi";
    private static final String ICCID_KEY = "key_iccid";
    private static final String MAC_KEY = "mac";
    private static final String ANDROID_ID_KEY = "android_id";
    private static final String MEID_KEY = "key_meid";
    private static final String SERIAL_KEY = "key_serial";

    /**
     * Shared by every DeviceInfo constant. The default is 86,400,000 ms, one day.
     */
    private static long intervalMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * 设置设备信息获取间隔时间,默认间隔一天
     *
     * @param intervalMillis 间隔时间
     */
    public static void setIntervalMillis(long intervalMillis) {
        DeviceUtilRunner.intervalMillis = intervalMillis;
    }

    public enum DeviceInfo {

        /**
         * The six phone-state identifiers need the permission, while MAC and ANDROID_ID do not.
         * Every constant needs privacy consent.
         */
        IMEI(IMEI_KEY, true, true),
        IMEI2(IMEI2_KEY, true, true),
        IMSI(IMSI_KEY, true, true),
        ICCID(ICCID_KEY, true, true),
        MEID(MEID_KEY, true, true),
        SERIAL(SERIAL_KEY, true, true),
        MAC(MAC_KEY, false, true),
        ANDROID_ID(ANDROID_ID_KEY, false, true);

        private String mKey;
        private boolean mNeedPermission;
        private boolean mNeedPrivacy;

        DeviceInfo(String key) {
            this.mKey = key;
        }

        DeviceInfo(String key, boolean needPermission, boolean mNeedPrivacy) {
            this.mKey = key;
            this.mNeedPermission = needPermission;
            this.mNeedPrivacy = mNeedPrivacy;
        }

        boolean canRun(Context context) {

            if (context == null || TextUtils.isEmpty(mKey)) {
                return false;
            }
            // Any exception from the privacy check is printed and ignored, so the permission and
            // interval checks still decide the result.
            try {
                PrivacyConfig privacyConfig = BeanPrivacy.toPrivacyConfig(ProcessChecker.getPrivacy());
                //是否需要隐私弹窗同意
                if (needPrivacy() && EPermission.checkPrivacyDialogIfNeed(context, privacyConfig)) {
                    Logger2.getLogger(TAG).i("当前获取:" + mKey + ", 需要先同意隐私权限，暂不获取");
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 检测是否有权限
            boolean hasPermission = PermissionUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
            Logger2.getLogger(TAG).i("hasPermissions:" + hasPermission);
            // The permission is checked for every constant, but it blocks only those with
            // needPermission set.
            if (needPermission() && !hasPermission) {
                Logger2.getLogger(TAG).i("当前获取:" + mKey + ", 无权限，暂不获取");
                return false;
            }

            Logger2.getLogger(TAG).i("当前获取:" + mKey + " 间隔时间：sDeviceInfoIntervalTime:" + intervalMillis);

            // A key that was never written reads as 0, which becomes the last-run time passed to
            // TimeUtils.isElapsed.
            long lastTime = PrefAccessorCache.getPrefAccessor(context, PREFS_NAME).getLong(mKey, 0L);
            return TimeUtils.isElapsed(lastTime, intervalMillis);
        }

        void hadRun(Context context) {
            Logger2.getLogger(TAG).i("hadRun:" + context + "  mKey" + mKey);
            if (context == null || TextUtils.isEmpty(mKey)) {
                return;
            }
            // The stored value is wall-clock time, so the later interval check depends on the
            // device clock.
            PrefAccessorCache.getPrefAccessor(context, PREFS_NAME).putLong(mKey, System.currentTimeMillis());
        }

        boolean needPermission() {
            return mNeedPermission;
        }

        boolean needPrivacy() {
            return mNeedPrivacy;
        }

        /**
         * These setters change the enum constant itself, so the new flag applies process-wide to
         * every later canRun for that identifier.
         */
        public void setNeedPermission(boolean needPermission) {
            this.mNeedPermission = needPermission;
        }

        public void setNeedPrivacy(boolean needPrivacy) {
            this.mNeedPrivacy = needPrivacy;
        }
    }
}
