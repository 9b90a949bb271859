/*
 * Static Android helpers that convert dp to whole pixels, format today's date, hide the soft
 * keyboard for the focused view, and check whether a package is installed. The install check first
 * asks an installed-app cache obtained through AppContextHolder's context. It falls back to a
 * direct package-manager lookup when that cache is empty or not yet loaded.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    /**
     * dp 转换成 px
     */
    public static float dpToPx(Context context, float dp) {
        // A null context yields 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        // Example: 10 dp at density 2.0 gives 20; the value is rounded to a whole pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }



    /**
     * 获取当前日期： yyyyMMdd
     *
     * @return: String : 当前日期： yyyyMMdd
     */
    public static String getTodayDate() {
        Date date = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat state is shared between
        // threads. It uses the default locale and time zone.
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }


    public static void hideSoftInput(Activity activity){
        if(activity == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a focused view supplies a window token; with no focused view, nothing is hidden.
        View view = activity.getCurrentFocus();
        if(view != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

  public static boolean isAppInstalled(@NonNull String packageName) {
    InstalledAppManager packageManager =
        InstalledAppManager.getInstanceWithContext(AppContextHolder.getContext());
    if (packageManager.getInstalledAppCount() > 0 && packageManager.isLoaded()) {
      return packageManager.isInstalled(packageName);
    }
    return isPackageInstalled(packageName);
  }

  public static boolean isPackageInstalled(@NonNull String packageName) {
    try {
      final PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
      // getPackageInfo throws when the package is absent, so reaching the return means it exists.
      // Any exception, including that one, yields false.
      packageManager.getPackageInfo(
          packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (final Exception e) {
      return false;
    }
  }

}
