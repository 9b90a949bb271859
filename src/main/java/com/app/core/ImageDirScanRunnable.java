/*
 * Walks one directory for a CacheTask: each subdirectory goes back to the same request as a new
 * runnable with the same taskId and factory, and each file that passes isLargeImage is put into
 * the data factory as an ImageItem with path, modified time and length. isLargeImage keeps non-PNG
 * files of at least 20 KB whose type from MediaScanPaths is 1, 2 or 4 and whose decoded bounds
 * exceed 40,000 pixels.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;

import java.io.File;

public class ImageDirScanRunnable extends CacheTask {
  private String dirPath;
  private BaseDataFactory<?, ?> dataFactory;

  public ImageDirScanRunnable(@NonNull TaskContext<?> request, int taskId, String dirPath, BaseDataFactory<?, ?> dataFactory) {
    super(request, taskId);
    this.dirPath = dirPath;
    this.dataFactory = dataFactory;
  }

  private boolean isLargeImage(File file) {
    if (file == null || !file.exists()) {
      return false;
    }
    // Integer division: a 20,479-byte file gives 19 and is rejected; 20,480 bytes gives 20 and
    // passes.
    if (file.length() / 1024 < 20L) {
      return false;
    }
    String path = file.getAbsolutePath();
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    String name = path.toLowerCase();
    if (name == null || name.endsWith(".png")) {
      return false;
    }
    int type = MediaScanPaths.getFileType(path);
    if (!(type == 1 || type == 2 || type == 4)) {
      return false;
    }
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // Only the bounds are decoded, so no pixel buffer is allocated; width and height come back in
    // opt.
    opt.inJustDecodeBounds = true;
    long num = 0;
    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeFile(path, opt);
      if (!opt.mCancel && opt.outWidth != -1 && opt.outHeight != -1) {
        num = opt.outWidth * opt.outHeight;
      }
    } catch (Throwable e) {
      // 解码失败时忽略
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }

    // Example: 200 by 200 is exactly 40,000 and rejected, while 201 by 200 passes; a failed decode
    // leaves num at 0.
    return num > 40000L;
  }

  @Override
  public void execute() {
    if (TextUtils.isEmpty(dirPath)) {
      return;
    }
    File file = new File(dirPath);
    if (!file.isDirectory()) {
      return;
    }
    File[] listFiles = file.listFiles();
    if (listFiles == null || listFiles.length == 0) {
      return;
    }
    for (File temp : listFiles) {
      if (temp == null || !temp.exists()) {
        continue;
      }
      if (temp.isDirectory()) {
        if (request != null) {
          request.submit(new ImageDirScanRunnable(request, taskId, temp.getAbsolutePath(), dataFactory));
        }
      } else if (temp.isFile()) {
        String path = temp.getAbsolutePath();
        // 只处理符合条件的图片
        if (isLargeImage(temp)) {
          // 不需要小图
          Logger.debug("ImageBackDirScanRunnable", path);
          if (dataFactory != null) {
            dataFactory.put(new ImageItem(temp.getAbsolutePath(), temp.lastModified(), temp.length()), taskId);
          }
        }
      }
    }
  }
}
