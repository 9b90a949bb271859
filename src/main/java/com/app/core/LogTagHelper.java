/*
 * Builds log tags from the package name with dots replaced by underscores, and reads the system
 * property "log.tag.<prefix>.<name>" to get a tag's value. Until initPackagePrefix succeeds,
 * buildTag returns "".
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

public class LogTagHelper {
    public static final String LOG_TAG_PREFIX = "log.tag.";
    public static String packagePrefix;

    public static String buildTag(String name) {
        return (TextUtils.isEmpty(packagePrefix) || TextUtils.isEmpty(name)) ? "" : packagePrefix + "." + name;
    }

    public static void initPackagePrefix(Context context) {
        String packageName = PackageNames.getPackageNameFrom(context);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        packagePrefix = packageName.replace(".", "_");
    }

    public static String getTag(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // For example, package com.x.y with name "net" queries log.tag.com_x_y.net; without a
        // prefix the key is just "log.tag.".
        return DeviceUtils2.getSystemProperty("log.tag." + buildTag(name), "");
    }
}
