/*
 * Decides whether an activity belongs to a fixed set of screens that callers treat as excluded,
 * either by its type or by matching its class name against a list of lock screen activities. The
 * type checks run first, and the name check is reached only when no type matches.
 */
package com.app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.zenretec.out.floatwindow.FloatDetailActivity;
import com.zenretec.ui.base.activity.DynamicShortcutActivity;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.navigation.InterceptLauncher;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.recyclebin.AlbumDelNotification;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.ui.shortcut.icon.ui.DesktopBoostActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;

import ex.f.ACBActivity;
import ex.f.AcAct;
import ex.f.AutoCleanGuideActivity;
import ex.f.CIActivity;
import ex.f.CPActivity;
import ex.f.CUsDialog;
import ex.f.ComOutActivity;
import ex.f.EPicSGActivity;
import ex.f.TCNActivity;
import ex.f.WMActivity;

public class ActivityFilter {
    public static boolean isExcludedActivity(Activity activity) {
        // One screen type counts only while it reports that it intercepts launcher ads; an
        // instance of that type that answers false falls through to the lock screen name check.
        if (activity instanceof NavigationActivity
                || activity instanceof  AccelerateActivity
                || activity instanceof  CUsDialog
                || activity instanceof NotificationGuideActivity
                || activity instanceof ProtectionActivity
                || activity instanceof CPActivity
                || activity instanceof CIActivity
                || activity instanceof AcAct
                || activity instanceof ACBActivity
                || activity instanceof AutoCleanGuideActivity
                || activity instanceof WMActivity
                || activity instanceof AlbumDelNotification
                || activity instanceof AuthorityTipDialog
                || activity instanceof DesktopBoostActivity
                || activity instanceof AppUsageActivity
                || activity instanceof EPicSGActivity
                || activity instanceof FloatDetailActivity
                || activity instanceof TCNActivity
                || activity instanceof ComOutActivity
                || activity instanceof DynamicShortcutActivity
                ||  (activity instanceof InterceptLauncher && ((InterceptLauncher) activity).interceptLauncherAd())){
            return true;
        }
        // 判断是否属于锁屏页面
        if(isLockScreenActivity(activity)){
            return true;
        }
        return false;
    }

    /**
     * isLockScreenActivity
     * 是否锁屏页面
     * @param activity Activity
     * @return boolean
     */
    public static boolean isLockScreenActivity(Activity activity){
        // A null activity is not a lock screen; isExcludedActivity passes its argument straight
        // through, so a null there fails every instanceof test and ends as false.
        if(activity == null) return false;
        // getLocalClassName drops the application's package prefix when the class name starts with
        // it, so a match here needs the full names below not to begin with that prefix.
        String activityClassName = activity.getLocalClassName();
        String[] lockArrays = new String[]{
                "com.biz2345.shell.activity.holder.CloudTranslucentFragmentActivity",
                "com.biz2345.shell.activity.holder.CloudLockScreenHomeActivity",
                "com.biz2345.adware.core.splash.activity.SplashLockScreenActivity",
                "com.biz2345.adware.core.lockscreen.activity.LockScreenHomeCompatActivity"
        };
        // Comparison is exact and case-sensitive; the first equal entry ends the loop with true.
        for (int i = 0; i < lockArrays.length; i++) {
            if(TextUtils.equals(activityClassName,lockArrays[i])){
                return true;
            }
        }
        return false;
    }
}
