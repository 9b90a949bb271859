/*
 * Keeps a static set of package names to filter. refresh builds it as the union of a
 * comma-separated list from AppLockSettings and a remote included set, minus a remote excluded
 * set. Class initialisation joins SOCIAL_APPS into PACKAGE_LIST and then runs refresh(false), so
 * the set is filled at load time only if isFeatureEnabled holds. shouldFilter reports whether
 * filtering applies: on this channel, with the setting on and with a non-empty set.
 * getFilteredPackages exposes the same set instance that refresh clears and refills.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class SocialAppFilter {

    private static final String[] SOCIAL_APPS = {"com.tencent.mm",
            "com.eg.android.AlipayGphone",
            "com.tencent.mobileqq",
            "com.immomo.momo",
            "com.p1.mobile.putong",
            "me.yidui",
            "com.immomo.young",
            "cn.soulapp.android",
            "cn.soulapp.quick.main",
            "com.yitantech.gaigai"
    };

    private static Set<String> filteredPackages = new HashSet<>();

    static {
        // Joins the array with commas and cuts the last one. For entries a and b, the builder ends
        // with a comma after b, and substring drops that final character to give a,b.
        StringBuilder apps = new StringBuilder();
        for (String socialApp : SOCIAL_APPS) {
            apps.append(socialApp);
            apps.append(",");
        }
        String val = apps.toString();
        PACKAGE_LIST = val.substring(0, val.length() - 1);

        init();
    }

    public static final String PACKAGE_LIST;

    public static void init() {
        refresh(false);
    }

    public static void refresh(boolean force) {
        // Without force, a disabled feature returns before clear, so the set keeps whatever an
        // earlier refresh stored.
        if (!force && !isFeatureEnabled()) {
            return;
        }
        if (filteredPackages == null) {
            filteredPackages = new HashSet<>();
        }
        filteredPackages.clear();
        Set<String> fromLocalRaw = loadCachedPackages();
        Set<String> fromRemoteIncluded = loadRemoteIncluded();
        Set<String> fromRemoteExcluded = loadRemoteExcluded();
        if (!CollectionUtils.isEmpty(fromLocalRaw)) {
            filteredPackages.addAll(fromLocalRaw);
        }
        if (!CollectionUtils.isEmpty(fromRemoteIncluded)) {
            filteredPackages.addAll(fromRemoteIncluded);
        }
        // Exclusions run after both additions, so an excluded name is removed even when the local
        // list or the remote included set contains it; null entries are skipped.
        for (String excluded : fromRemoteExcluded) {
            if (excluded == null) {
                continue;
            }
            filteredPackages.remove(excluded);
        }
    }

    public static boolean shouldFilter() {
        if (!canUseFilter()) {
            return false;
        }
        if (!AppLockSettings.isFilterEnabled()) {
            return false;
        }
        return !CollectionUtils.isEmpty(filteredPackages);
    }

    public static Set<String> getFilteredPackages() {
        if (filteredPackages == null) {
            filteredPackages = new HashSet<>();
        }
        return filteredPackages;
    }

    public static boolean isFeatureEnabled() {
        if (!AppLockSettings.isFilterEnabled()) {
            return false;
        }
        // The feature is off whenever canRequestUsageAccess returns true; otherwise it also needs
        // overlay permission for the application context.
        if (UsageAccessChecker.canRequestUsageAccess()) {
            return false;
        }
        Context app = AppHolder.getContext();
        return AccessibilityUtils2.hasOverlayPermission(app);
    }

    public static boolean canUseFilter() {
        return !AppHolder.isXiaomiChannel();
    }

    private static Set<String> loadRemoteExcluded() {
        Set<String> fromRemote = AppLockSettings.getExcludedPackages();
        if (fromRemote == null) {
            return new HashSet<>(0);
        }
        return fromRemote;
    }

    private static Set<String> loadCachedPackages() {
        Set<String> fromLocal = new HashSet<>();
        String localPackages = AppLockSettings.getPackageList();
        if (!TextUtils.isEmpty(localPackages)) {
            String[] localArr = localPackages.split(",");
            if (!CollectionUtils.isArrayEmpty(localArr)) {
                for (String localPkg : localArr) {
                    // Empty pieces from doubled commas are skipped, so a,,b yields only a and b.
                    if (TextUtils.isEmpty(localPkg)) {
                        continue;
                    }
                    fromLocal.add(localPkg);
                }
            }
        }
        return fromLocal;
    }

    private static Set<String> loadRemoteIncluded() {
        Set<String> fromRemote = AppLockSettings.getIncludedPackages();
        if (fromRemote == null) {
            return new HashSet<>(0);
        }
        return fromRemote;
    }
}
