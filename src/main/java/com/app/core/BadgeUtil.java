/*
 * Delivers badge-count broadcast intents to whichever receivers the package manager resolves for
 * them. sendBadgeWithFallback is the entry point: on API 26 and up it first sends a copy of the
 * intent under the legacy action, and it falls back to the caller's own intent if that throws.
 * sendBadgeIntent does the delivery, getting targets from queryReceivers and throwing
 * ShortcutBadgeException when nothing resolves.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.zenretec.util.shortcutbadger.ShortcutBadgeException;

import java.util.Collections;
import java.util.List;

public class BadgeUtil {
    
    public static final String ACTION_BADGE_COUNT_UPDATE_ANDROID = "android.intent.action.BADGE_COUNT_UPDATE";

    public static final String ACTION_BADGE_COUNT_UPDATE_LEGACY = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    /**
     * Never returns null. A null context or intent, or a null result from queryBroadcastReceivers,
     * yields an empty list, and sendBadgeIntent turns that into an exception.
     */
    public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        if (context == null || intent == null) {
            return Collections.emptyList();
        }

        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);

        if (receivers == null) {
            return Collections.emptyList();
        }

        return receivers;
    }

    public static void sendBadgeWithFallback(Context context, Intent intent) throws ShortcutBadgeException {
        boolean succeeded = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ 先尝试私有格式
            try {
                // The action is changed on a copy, so the caller's intent keeps its own action for
                // the fallback send below.
                Intent legacy = new Intent(intent);
                legacy.setAction(ACTION_BADGE_COUNT_UPDATE_LEGACY);
                sendBadgeIntent(context, legacy);
                succeeded = true;
            } catch (ShortcutBadgeException e) {
            }
        }

        // Reached below API 26, or when no receiver resolved the legacy action; a failure here
        // propagates to the caller.
        if (!succeeded) {
            // 回退到原始 Intent
            sendBadgeIntent(context, intent);
        }
    }

    public static void sendBadgeIntent(Context context, Intent intent) throws ShortcutBadgeException {
        // Null input returns silently, whereas an intent that resolves to no receiver throws.
        if (context == null || intent == null) {
            return;
        }

        List<ResolveInfo> receivers = queryReceivers(context, intent);

        if (receivers.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
        }

        for (ResolveInfo info : receivers) {
            if (info == null) {
                continue;
            }

            Intent broadcastIntent = new Intent(intent);
            // Each broadcast is narrowed to one resolved receiver's package, so a fresh copy is
            // made per receiver instead of setting the package on the shared intent.
            broadcastIntent.setPackage(info.activityInfo.packageName);

            context.sendBroadcast(broadcastIntent);
        }
    }
}
