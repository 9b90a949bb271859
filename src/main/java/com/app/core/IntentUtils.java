/*
 * Checks whether an intent or URI string can be handled by an installed activity, and launches an
 * ACTION_VIEW intent for a URI. Each method returns false on a null context or empty input, and
 * catches any Throwable, printing its stack trace and returning false.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class IntentUtils {


    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) return false;

        try {
            // Flags 0 asks the package manager for every matching activity; a non-empty list means
            // at least one can handle the intent.
            List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean canResolveUri(Context context, String uriString) {
        if (context == null || TextUtils.isEmpty(uriString)) return false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return IntentUtils.canResolveIntent(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startUri(Context context, String uriString) {
        if (context == null || TextUtils.isEmpty(uriString)) return false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Returns true once startActivity returns, without resolving first; an intent nothing
            // can handle throws and is reported as false.
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
