/*
 * Saves and reads strings as named files in an app-private directory called "cache". Writes can
 * run on the background executor, either directly or after turning an object into text with a
 * Converter. saveString and readString are synchronized on the class, so a read through this class
 * never overlaps a write through it.
 */
package com.zenretec.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.FileUtils;

import java.io.File;

/**
 * 应用内部缓存借此类
 */
public class CacheUtils {
  private final static String CACHE_DIR = "cache";

  interface Converter {
    String convert(Object object);
  }

  static File getCacheFolder() {
    return getCacheDirectory();
  }

  /**
   * A null converter drops the request. A conversion that yields null or empty text writes
   * nothing, so any existing file keeps its content.
   */
  public static void saveObject(final String fileName, final Object object, final Converter converter) {
    if (converter == null) {
      return;
    }
    BackgroundExecutor.runOnBackground(new Runnable() {

      @Override
      public void run() {
        final String text = converter.convert(object);
        if (!TextUtils.isEmpty(text)) {
          saveString(fileName, text);
        }
      }
    });
  }

  public static void saveStringAsync(final String fileName, final String text) {
    BackgroundExecutor.runOnBackground(new Runnable() {

      @Override
      public void run() {
        saveString(fileName, text);
      }
    });
  }

  public synchronized static void saveString(String fileName, String text) {
    FileUtils.writeString(new File(getCacheDirectory(), fileName), text);
  }

  private static File getCacheDirectory() {
    // Mode 0 is Context.MODE_PRIVATE. getDir creates the directory if it does not exist.
    return AppContextHolder.getContext().getDir(CACHE_DIR, 0);
  }

  @Nullable
  public synchronized static String readString(final String fileName) {
    File file = new File(getCacheDirectory(), fileName);
    return FileUtils.readString(file);
  }

  public interface CacheConstants {

    String FILE_CACHE_MIDNAVIGATION_ICONSINFO = "midnavigation_iconsinfo";
    String FILE_CACHE_MANAGEMENT = "management_cache";
  }
}
