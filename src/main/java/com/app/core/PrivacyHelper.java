/*
 * Reports whether the privacy policy counts as agreed. A flag set through setPrivacyAgreed returns
 * true at once. Otherwise the permission SDK is asked whether its privacy dialog still needs
 * showing, and only a true answer gives false.
 */
package com.app.core;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;
import com.galdetix.epermission.EPermission;

public class PrivacyHelper {
    private static final String TAG = "PrivacyUtils";
    /**
     * A process-wide static flag; while it is true, every call skips the SDK check.
     */
    private static boolean privacyAgreed = false;

    public static boolean isPrivacyAgreed(Context context) {
        if (privacyAgreed) {
            Logger2.getLogger(TAG).info("宿主告知已经同意隐私政策");
            return true;
        }

        // Starts as agreed, so if the SDK call throws, the method still returns true.
        boolean agreed = true;
        try {
            boolean isPrivacyDialogShow = EPermission.checkPrivacyDialogIfNeed(context, BeanPrivacy.toPrivacyConfig(ProcessChecker.getPrivacy()));
            if (isPrivacyDialogShow) {
                Logger2.getLogger(TAG).info("未同意同意隐私权");
                return false;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.getLogger(TAG).info("通过权限SDK获取隐私政策状态失败");
        }

        Logger2.getLogger(TAG).info("内部判定已经同意隐私政策");
        return agreed;
    }

    public static void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
    }
}
