/*
 * Static helpers for an Android app process: finding and relaunching the app's launcher activity,
 * converting byte counts, checking phone strings, formatting times in a fixed GMT+8 zone, reading
 * assets and system properties, rendering stack traces and probing for su binaries. isMainProcess
 * chains the private helpers: it takes the current process name from ActivityManager, falls back
 * to /proc/<pid>/cmdline, compares it with the package's declared process name and caches the
 * answer in a volatile field. restartApp builds on getLauncherComponent and startActivitySafely.
 * The static block fixes the feature switches and derives the SDK-level flags once, at class load.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DeviceUtils {
   /**
    * These four switches are assigned true unconditionally in the static block.
    */
   public static final boolean ENABLE_LOGGING;
   public static final boolean ENABLE_CACHE;
   public static final boolean ENABLE_ANALYTICS;
   public static final boolean ENABLE_UPDATES;
   /**
    * API levels 24, 26 and 29 are compared against the running SDK once, in the static block.
    */
   public static final boolean IS_NOUGAT_OR_LATER;
   public static final boolean IS_OREO_OR_LATER;
   public static final boolean IS_Q_OR_LATER;
   private static final String TAG;
   /**
    * A fixed offset, so formatTime output does not follow the device's own zone.
    */
   private static final TimeZone CHINA_TIME_ZONE;
   /**
    * Null until isMainProcess first runs with a non-null context, then kept for the life of the
    * process; two threads arriving together may both compute it, with the same result.
    */
   private static volatile Boolean mainProcessCache;

   /**
    * Queries activities of this package that handle MAIN with the LAUNCHER category and takes the
    * first when several match; null when the context is null or nothing matches.
    */
   public static ComponentName getLauncherComponent(Context context) {
      if (context == null) {
         return null;
      } else {
         PackageManager packageManager = context.getPackageManager();
         Intent intent = new Intent("android.intent.action.MAIN");
         intent.addCategory("android.intent.category.LAUNCHER");
         intent.setPackage(context.getPackageName());
         List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
         if (CollectionUtils3.isEmptyList(resolveInfos)) {
            return null;
         } else {
            ActivityInfo activityInfo = ((ResolveInfo)resolveInfos.get(0)).activityInfo;
            return new ComponentName(activityInfo.packageName, activityInfo.name);
         }
      }
   }

   /**
    * Integer division truncates at each step, so 1,610,612,736 bytes (1.5 GiB) gives 1.
    */
   public static long bytesToGb(long bytes) {
      return bytes / 1024L / 1024L / 1024L;
   }

   public static long bytesToKb(long bytes) {
      return bytes / 1024L;
   }

   /**
    * Truncates too: 1,048,575 bytes gives 0.
    */
   public static long bytesToMb(long bytes) {
      return bytes / 1024L / 1024L;
   }

   /**
    * Requires a non-empty string accepted by StringUtils2.isDigits with at least 11 characters and
    * no upper limit, so a 10-digit string is rejected and a 12-digit one accepted.
    */
   public static boolean isValidPhone(String phone) {
      if (TextUtils.isEmpty(phone)) {
         return false;
      } else if (!StringUtils2.isDigits(phone)) {
         return false;
      } else {
         return phone.length() >= 11;
      }
   }

   /**
    * Builds a new SimpleDateFormat per call, as that class is not thread-safe; a null or empty
    * pattern gives "", and an invalid pattern throws IllegalArgumentException. With ms = 0 and
    * "yyyy-MM-dd HH:mm" the result is "1970-01-01 08:00".
    */
   public static String formatTime(long ms, String format) {
      if (TextUtils.isEmpty(format)) {
         return "";
      } else {
         SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
         sdf.setTimeZone(CHINA_TIME_ZONE);
         return sdf.format(new Date(ms));
      }
   }

   /**
    * Counts whole days since the epoch in UTC, not in the GMT+8 zone used by formatTime.
    */
   public static long getCurrentDay() {
      return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
   }

   private static String getCurrentProcessName(Context context) {
      if (context == null) {
         return "";
      } else {
         // ActivityManager is asked first; an empty answer falls back to reading the proc file for
         // the same pid.
         String processName = getRunningProcessName(context, android.os.Process.myPid());
         return TextUtils.isEmpty(processName) ? getProcessNameFromProcFile(android.os.Process.myPid()) : processName;
      }
   }

   /**
    * Lines are appended without separators, so a file holding "a" and "b" on two lines yields
    * "ab". An IOException is printed and whatever was read so far is returned, possibly "". The
    * context must not be null, because only IOException is caught.
    */
   public static String readAssetAsString(Context context, String path) {
      StringBuilder re = new StringBuilder();

      try {
         InputStream is = context.getResources().getAssets().open(path);
         InputStreamReader isr = new InputStreamReader(is);
         BufferedReader br = new BufferedReader(isr);
         String line;
         while((line = br.readLine()) != null) {
            re.append(line);
         }
         br.close();
         isr.close();
         is.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return re.toString();
   }

   private static String getPackageProcessName(Context context) {
      if (context == null) {
         return "";
      } else {
         try {
            // Any failure falls back to the package name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 4).applicationInfo.processName;
         } catch (Exception e) {
            return context.getPackageName();
         }
      }
   }

   private static String getProcessNameFromProcFile(int pid) {
      BufferedReader reader = null;

      String result;
      try {
         reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
         // A file with no line makes readLine return null and the resulting exception leads to "";
         // trim also strips the NUL characters that end the cmdline content.
         return reader.readLine().trim();
      } catch (Exception e) {
         Logger2.getLogger(TAG).error(e, "getProcessNameFromProcFile pid=% error", new Object[]{pid});
         result = "";
      } finally {
         IoUtils2.closeQuietly(reader);
      }

      return result;
   }

   private static String getRunningProcessName(Context context, int pid) {
      // A null context or pid 0 gives "" without querying.
      if (context != null && pid != 0) {
         List<ActivityManager.RunningAppProcessInfo> processInfos = null;

         try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
               processInfos = activityManager.getRunningAppProcesses();
            }
         } catch (Exception e) {
         }

         // Errors from the service were swallowed above, so they end here as an empty result.
         if (CollectionUtils3.isEmptyList((List)processInfos)) {
            return "";
         } else {
            Iterator iterator = ((List)processInfos).iterator();

            while(iterator.hasNext()) {
               ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)iterator.next();
               if (info.pid == pid) {
                  return info.processName;
               }
            }

            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * Calls the hidden android.os.SystemProperties.get(String, String) by reflection; an empty key
    * skips the lookup, and any reflection or call failure is logged and yields the default.
    */
   public static String getSystemProperty(String key, String defaultValue) {
      if (TextUtils.isEmpty(key)) {
         return defaultValue;
      } else {
         try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String)get.invoke((Object)null, key, defaultValue);
         } catch (Exception e) {
            Logger2.getLogger(TAG).error((Throwable)e, "getSystemProperty error with key : %s", (Object)key);
            return defaultValue;
         }
      }
   }

   public static String getStackTraceString(Throwable tr) {
      if (tr == null) {
         return "";
      } else {
         // Walks the whole cause chain; if any cause is an UnknownHostException the entire trace
         // is replaced by "", e.g. an IOException caused by one.
         for(Throwable t = tr; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
               return "";
            }
         }

         StringWriter sw = new StringWriter();
         PrintWriter pw = new PrintWriter(sw);
         tr.printStackTrace(pw);
         pw.flush();
         return sw.toString();
      }
   }

   // Checks the owner execute bit ('x' or setuid 's') in the "ls -l" output of the given path.
   private static boolean isSuBinary(String path) {
      Process process = null;
      InputStreamReader isr = null;
      BufferedReader reader = null;

      boolean result;
      try {
         // The path is appended to the command text as given.
         process = Runtime.getRuntime().exec("ls -l " + path);
         isr = new InputStreamReader(process.getInputStream());
         reader = new BufferedReader(isr);
         String line = reader.readLine();
         if (line != null && line.length() >= 4) {
            // For "-rwsr-xr-x" this character is 's' and for "-rwxr-xr-x" it is 'x'; no output or
            // a line shorter than four characters counts as false.
            char flag = line.charAt(3);
            if (flag == 's' || flag == 'x') {
               return true;
            }

            return false;
         }

         result = false;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         // The child process is destroyed on every exit path, including the early returns.
         if (process != null) {
            process.destroy();
         }

         IoUtils2.closeQuietly(isr, reader);
      }

      return result;
   }

   /**
    * Only these two fixed paths are checked, /system/bin first; a path counts only if the file
    * exists and its listing shows owner execute.
    */
   public static boolean isDeviceRooted() {
      if (new File("/system/bin/su").exists() && isSuBinary("/system/bin/su")) {
         return true;
      } else {
         return new File("/system/xbin/su").exists() && isSuBinary("/system/xbin/su");
      }
   }

   /**
    * Any exception from startActivity, such as no activity matching the intent, is logged and
    * reported as false.
    */
   public static boolean startActivitySafely(Context context, Intent intent) {
      if (context != null && intent != null) {
         try {
            context.startActivity(intent);
            return true;
         } catch (Exception e) {
            Logger2.getLogger(TAG).error("startActivitySafely occur error: %s", e.getMessage());
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * A null context answers false without filling the cache. Both names must be non-empty and
    * equal; if either lookup fails, the cached answer is false for the rest of the process.
    */
   public static boolean isMainProcess(Context context) {
      if (context == null) {
         return false;
      } else {
         if (mainProcessCache == null) {
            String currentProcessName = getCurrentProcessName(context);
            String packageProcessName = getPackageProcessName(context);
            mainProcessCache = !StringUtils2.isAnyEmpty(currentProcessName, packageProcessName) && currentProcessName.equals(packageProcessName);
         }

         return mainProcessCache;
      }
   }

   public static void restartApp(Context context) {
      if (context != null) {
         ComponentName componentName = getLauncherComponent(context);
         if (componentName != null) {
            Intent launchIntent = new Intent();
            launchIntent.setComponent(componentName);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This only starts the launcher activity; nothing here ends the running process, and
            // without a launcher component nothing happens.
            startActivitySafely(context, launchIntent);
         }
      }
   }

   public static long getBootTimeMillis() {
      // Wall-clock time minus time since boot: now 1,000,000,000 ms with 400,000 ms elapsed gives
      // 999,600,000; changing the wall clock moves the result.
      return System.currentTimeMillis() - SystemClock.elapsedRealtime();
   }

   static {
      int sdk = Build.VERSION.SDK_INT;
      ENABLE_LOGGING = true;
      ENABLE_CACHE = true;
      ENABLE_ANALYTICS = true;
      ENABLE_UPDATES = true;
      IS_NOUGAT_OR_LATER = sdk >= 24;
      IS_OREO_OR_LATER = sdk >= 26;
      IS_Q_OR_LATER = sdk >= 29;
      TAG = DeviceUtils.class.getSimpleName();
      CHINA_TIME_ZONE = TimeZone.getTimeZone("GMT+8");
   }
}
