/*
 * Mutable holder of public app fields with no logic; each field keeps its Java default until a
 * caller sets it.
 */
package com.app.core;

public class AppRecord {
   public int status;
   public int width;
   public String packageName;
   public int flags;
   public int sizeInBytes;
   public int versionCode;
   public int height;
   public String label;
   public int x1;
   public int y1;
   public String path;
}
