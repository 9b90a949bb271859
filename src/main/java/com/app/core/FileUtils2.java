package com.app.core;

import com.facebook.common.file.FileTreeVisitor;
import com.facebook.infer.annotation.Nullsafe;

import java.io.File;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FileUtils2 {

  /** Deletes contents of {@code directory}. Returns {@code true} if successful. */
  public static boolean deleteContents(File dir) {
    // A null listing (not a directory, or the read failed) counts as success.
    File[] files = dir.listFiles();
    boolean success = true;
    if (files != null) {
      for (File file : files) {
        // The non-short-circuit &= keeps deleting after a failure.
        success &= deleteRecursively(file);
      }
    }
    return success;
  }

  /** Deletes given {@code file}. Returns {@code true} if successful. */
  public static boolean deleteRecursively(File file) {
    if (file.isDirectory()) {
      // The result is ignored. Leftover children make the delete below fail instead.
      deleteContents(file);
    }
    return file.delete();
  }

  /** Walk a directory recursively and visit the files and directories using the FileTreeVisitor.
   * Directories are visited pre- or postfix with the FileTreeVisitor.
   *
   * @param rootDir root directory to walk
   * @param visitor FileTreeVisitor for visiting the files
   */
  public static void walkTree(File rootDir, FileTreeVisitor visitor) {
    // The root is pre- and post-visited even when its listing is null.
    visitor.preVisitDirectory(rootDir);
    File[] files = rootDir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          walkTree(file, visitor);
        } else {
          visitor.visitFile(file);
        }
      }
    }
    visitor.postVisitDirectory(rootDir);
  }
}
