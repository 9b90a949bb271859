package com.app.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility services on the device, by id, other than the app's own.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    public static List<String> getInstalledAccessibility(Context context, String ownPackage) {
        AccessibilityManager manager = getManager(context);
        return manager == null ? new ArrayList<String>() : toIds(manager.getInstalledAccessibilityServiceList(), ownPackage);
    }

    public static List<String> getEnabledAccessibility(Context context, String ownPackage) {
        AccessibilityManager manager = getManager(context);
        return manager == null ? new ArrayList<String>()
                : toIds(manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK), ownPackage);
    }

    private static AccessibilityManager getManager(Context context) {
        return context == null ? null : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    private static List<String> toIds(List<AccessibilityServiceInfo> infos, String ownPackage) {
        List<String> ids = new ArrayList<>();
        if (infos == null) {
            return ids;
        }
        for (AccessibilityServiceInfo info : infos) {
            String id = info == null ? null : info.getId();
            if (id != null && (ownPackage == null || !id.startsWith(ownPackage + "/"))) {
                ids.add(id);
            }
        }
        return ids;
    }
}
