package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Scans one folder. Files go to the data factory, and subfolders become new scan tasks, optionally
 * skipping QQ image folders.
 */
public class ImageFolderScanTask extends FileScanTask4 {

   private final boolean skipQqImages;

   public ImageFolderScanTask(@NonNull TaskContext<?> request, int taskId, String path, BaseDataFactory<?, ?> dataFactory, boolean skipQqImages) {
      super(request, taskId, path, dataFactory);
      this.skipQqImages = skipQqImages;
   }

   private boolean isQqImagesPath(String path) {
      // The path is lowercased, so the match ignores case.
      return !TextUtils.isEmpty(path) && path.toLowerCase().contains("/tencent/qq_images");
   }

   @Override
   public void execute() {
      if (!TextUtils.isEmpty(this.path)) {
         File folder = new File(this.path);
         if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            // listFiles returns null when the folder cannot be listed. That case, like an empty
            // folder, ends the scan without error.
            if (files != null && files.length != 0) {
               File[] array = files;
               int length = files.length;

               for(int index = 0; index < length; ++index) {
                  File item = array[index];
                  if (item == null || !item.exists()) {
                     continue;
                  }

                  if (item.isDirectory()) {
                     // Subfolders get a plain FileScanTask4, so the QQ filter only applies to
                     // direct children of this folder.
                     if (!this.skipQqImages || !this.isQqImagesPath(item.getAbsolutePath())) {
                        TaskContext request = this.request;
                        if (request != null) {
                           request.submit(new FileScanTask4
                                   (request, this.taskId, item.getAbsolutePath(), this.dataFactory));
                        }
                     }
                  } else if (item.isFile() && this.dataFactory != null) {
                     this.dataFactory.put(new FileEntry(item.getAbsolutePath(),
                             item.lastModified(), item.length()), this.taskId);
                  }
               }
            }
         }
      }
   }
}
