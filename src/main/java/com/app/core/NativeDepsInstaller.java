/*
 * Copies the native dependency list from the installed APK into a native_deps folder in the app's
 * data directory and records which APK it came from, so later calls skip the work until the APK
 * changes. install creates the folder and takes a lock file on it. It reinstalls when the state
 * file says not installed or the stored APK identity differs from the current one. The state byte
 * is cleared before writing and set only after everything is synced, so an interrupted install is
 * redone on the next call.
 */
package com.app.core;

import android.content.Context;

import com.facebook.soloader.FileLocker;
import com.facebook.soloader.SysUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nullable;

public final class NativeDepsInstaller {
  private static final String APK_ID_FILE_NAME = "apk_id";
  private static final String DEPS_FILE_NAME = "deps";
  private static final String NATIVE_DEPS_ASSET_PATH = "assets/native_deps.txt";
  private static final String LOCK_FILE_NAME = "lock";
  private static final String NATIVE_DEPS_DIR_NAME = "native_deps";
  private static final byte STATE_INSTALLED = 1;
  private static final byte STATE_NOT_INSTALLED = 0;
  private static final String STATE_FILE_NAME = "state";

  private NativeDepsInstaller() {}


  /**
   * Loops because a single read may return fewer bytes than asked, and fails with EOFException if
   * the stream ends before length bytes arrive.
   */
  static byte[] readFully(final InputStream is, final int length) throws IOException {
    byte[] result = new byte[length];
    int remaining = length;
    int offset = 0;
    while (remaining > 0) {
      int count = is.read(result, offset, remaining);
      if (count == -1) {
        throw new EOFException("EOF found unexpectedly");
      }
      offset += count;
      remaining -= count;

      if (remaining < 0) {
        throw new IllegalStateException("Read more bytes than expected");
      }
    }
    return result;
  }

  private static boolean isDepsStale(Context context, File nativeDepsDir) throws IOException {
    byte[] storedId = readStoredApkId(context, nativeDepsDir);
    byte[] apkId = readCurrentApkId(context);

    // A null identity on either side, or any difference in length or bytes, counts as stale and
    // forces a reinstall.
    if (storedId != null && apkId != null) {
      if (storedId.length != apkId.length) {
        return true;
      } else {
        return !Arrays.equals(storedId, apkId);
      }
    } else {
      return true;
    }
  }

  private static boolean ensureDirectory(File dir) {
    // A plain file that holds the folder's name is deleted first. mkdir does not create parents,
    // so this relies on the data directory existing. Returning false makes install give up
    // silently.
    if (dir.exists() && !dir.isDirectory()) {
      dir.delete();
    }

    if (!dir.exists()) {
      dir.mkdir();
    }

    return dir.isDirectory();
  }

  public static void install(Context context) throws IOException {
    File nativeDepsDir = getNativeDepsDir(context);
    if (!ensureDirectory(nativeDepsDir)) {
      return;
    }

    try (FileLocker lock = SysUtil.getOrCreateLockOnDir(
          nativeDepsDir,
          new File(nativeDepsDir, LOCK_FILE_NAME),
          true)) {

      byte state = readState(nativeDepsDir);

      // Stale data downgrades an installed state so that the steps below rewrite everything.
      if (state == STATE_INSTALLED && isDepsStale(context, nativeDepsDir)) {
        state = STATE_NOT_INSTALLED;
      }

      if (state == STATE_INSTALLED) {
        return;
      }

      // Writing not installed first means a crash after this point leaves the state cleared, so
      // the next call repeats the whole install instead of trusting half-written files.
      writeState(nativeDepsDir, STATE_NOT_INSTALLED);
      writeDepsFile(context);
      writeApkId(context, nativeDepsDir);

      // Flushes every file in the folder to disk before the state byte claims that the install is
      // complete.
      SysUtil.fsyncRecursive(nativeDepsDir);

      writeState(nativeDepsDir, STATE_INSTALLED);
    }
  }

  private static void writeDepsFile(Context context) throws IOException {
    byte[] deps = readDepsFromApk(context);
    byte[] apkId = readCurrentApkId(context);
    int depsLength = deps.length;
    File depsFile = getDepsFile(context);
    // The file holds the APK identity bytes, then a 4-byte big-endian length, then the list; with
    // a 10-byte identity and a 200-byte list the file is 214 bytes. setLength trims leftovers from
    // a longer earlier file.
    try (RandomAccessFile raf = new RandomAccessFile(depsFile, "rw")) {
      raf.write(apkId);
      raf.writeInt(depsLength);
      raf.write(deps);
      raf.setLength(raf.getFilePointer());
    }
  }

  private static @Nullable byte[] readStoredApkId(Context context, final File nativeDepsDir)
      throws IOException {
    File apkIdFile = new File(nativeDepsDir, APK_ID_FILE_NAME);
    // Opening in rw mode creates an empty file if none exists; a read shorter than the file length
    // returns null.
    try (RandomAccessFile raf = new RandomAccessFile(apkIdFile, "rw")) {
      int length = (int) raf.length();
      byte[] result = new byte[length];
      int bytesRead = raf.read(result);
      if (bytesRead != length) {
        return null;
      }
      return result;
    }
  }

  private static byte[] readCurrentApkId(Context context) throws IOException {
    File apk = new File(context.getApplicationInfo().sourceDir);
    return SysUtil.makeApkDepBlock(apk, context);
  }

  public static File getNativeDepsDir(Context context) {
    return new File(context.getApplicationInfo().dataDir, NATIVE_DEPS_DIR_NAME);
  }

  public static File getDepsFile(Context context) {
    return new File(getNativeDepsDir(context), DEPS_FILE_NAME);
  }

  static byte[] readDepsFromApk(Context context) throws IOException {
    File apk = new File(context.getApplicationInfo().sourceDir);
    try (ZipFile zf = new ZipFile(apk)) {
      ZipEntry depsEntry = zf.getEntry(NATIVE_DEPS_ASSET_PATH);
      if (depsEntry == null) {
        throw new FileNotFoundException("Could not find native_deps file in APK");
      }

      try (InputStream is = zf.getInputStream(depsEntry)) {
        if (is == null) {
          throw new FileNotFoundException("Failed to read native_deps file from APK");
        }
        // The entry's declared size sets how many bytes are read.
        return readFully(is, (int) depsEntry.getSize());
      }
    }
  }

  static byte[] readDepsFile(Context context) throws IOException {
    File depsFile = getDepsFile(context);
    try (FileInputStream is = new FileInputStream(depsFile)) {
      return readFully(is, (int) depsFile.length());
    }
  }

  private static byte readState(final File nativeDepsDir) throws IOException {
    File stateFile = new File(nativeDepsDir, STATE_FILE_NAME);
    // Only a first byte equal to STATE_INSTALLED means installed; any other byte, or an empty
    // file, reads as not installed.
    try (RandomAccessFile raf = new RandomAccessFile(stateFile, "rw")) {
      try {
        byte res = raf.readByte();
        if (res == STATE_INSTALLED) {
          return STATE_INSTALLED;
        }
      } catch (EOFException e) {
        // 空文件视为未安装
      }
      return STATE_NOT_INSTALLED;
    }
  }

  private static void writeState(File nativeDepsDir, byte state) throws IOException {
    File stateFile = new File(nativeDepsDir, STATE_FILE_NAME);
    try (RandomAccessFile raf = new RandomAccessFile(stateFile, "rw")) {
      // The file always ends up exactly one byte long, and the descriptor sync makes the state
      // reach storage before returning.
      raf.seek(0);
      raf.write(state);
      raf.setLength(raf.getFilePointer());
      raf.getFD().sync();
    }
  }

  private static void writeApkId(Context context, File nativeDepsDir) throws IOException {
    File apkIdFile = new File(nativeDepsDir, APK_ID_FILE_NAME);
    byte[] apkId = readCurrentApkId(context);
    try (RandomAccessFile raf = new RandomAccessFile(apkIdFile, "rw")) {
      raf.write(apkId);
      raf.setLength(raf.getFilePointer());
    }
  }
}
