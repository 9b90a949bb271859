/*
 * Returns a package name, giving an empty string instead of failing when no context is available,
 * whether from the app holder or from the caller.
 */
package com.app.core;

import android.content.Context;

public class PackageNames {
    
    public static String getAppPackageName() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }
    
    public static String getPackageNameFrom(Context context) {
        return null == context ? "" : context.getPackageName();
    }
    
}
