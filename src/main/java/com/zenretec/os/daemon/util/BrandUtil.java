package com.zenretec.os.daemon.util;

import android.os.Build;

/**
 * Phone makers whose ROMs limit or block scheduled jobs of background apps.
 */
public class BrandUtil {

    private BrandUtil() {
    }

    private static boolean isBrand(String... brands) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String name : brands) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** Makers that run jobs only at long, batched intervals. */
    public static boolean isJobLimitedBrand() {
        return isBrand("xiaomi", "redmi", "huawei", "honor");
    }

    /** Makers that drop jobs of apps not in their auto-start list. */
    public static boolean isJobRestrictedBrand() {
        return isBrand("oppo", "vivo", "meizu", "oneplus", "realme");
    }
}
