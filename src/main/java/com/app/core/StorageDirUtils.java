/*
 * Finds the app's private data and external directories and checks whether external storage can be
 * used, answering null or false whenever the context is null or a directory cannot be found.
 */
package com.app.core;

import android.content.Context;
import android.os.Environment;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;

import java.io.File;

public class StorageDirUtils {
   @Nullable
   public static File getDataDirectory(Context context) {
      if (context == null) {
         return null;
      } else if (DeviceUtils.IS_NOUGAT_OR_LATER) {
         // getDataDir exists only from API 24; earlier releases derive the directory as the parent
         // of the cache directory, and only when that directory exists.
         return context.getDataDir();
      } else {
         File mCache = context.getCacheDir();
         return mCache != null && mCache.exists() ? mCache.getParentFile() : null;
      }
   }

   @Nullable
   public static File getExternalRootDir(Context context) {
      if (context == null) {
         return null;
      } else {
         File mCache = context.getExternalCacheDir();
         // Derived as the parent of the external cache directory, so it is null when that
         // directory is missing.
         return mCache != null && mCache.exists() ? mCache.getParentFile() : null;
      }
   }

   @Nullable
   public static File getSharedPrefsFile(Context context, String fileName) {
      File dataDir = getDataDirectory(context);
      // fileName "settings" gives <data dir>/shared_prefs/settings.xml; whether that file exists
      // is not checked.
      return dataDir != null && dataDir.exists() ? new File(dataDir, "/shared_prefs/" + fileName + ".xml") : null;
   }

   public static boolean hasStoragePermission(Context context) {
      // Both permissions must be granted.
      return context == null ? false : PermissionUtils.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
   }

   public static boolean isExternalStorageReady(Context context) {
      if (context == null) {
         return false;
      } else if (!"mounted".equals(Environment.getExternalStorageState())) {
         return false;
      } else {
         return !hasStoragePermission(context) ? false : true;
      }
   }
}
