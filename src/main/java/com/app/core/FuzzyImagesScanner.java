/*
 * Finds blurry images among the device's external MediaStore images and records them in a
 * CategoryGroup. startScan hands scan to a background thread; scan admits one run at a time
 * through the scanning flag. It queries images newest-modified first, splits the list in two
 * halves checked on two more background tasks, and blocks until finishedBatches reaches 2. Each
 * blurry hit is added under resultLock to a ListDataMode titled FUZZY_TAG, growing the group's
 * counts and byte totals. The listener hears begin, each hit and end.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FuzzyImagesScanner {
  private ScanListener scanListener;
  /**
   * 模糊图片标识
   */
  public static final String FUZZY_TAG = "FuzzyImagesScanner";
  /**
   * True while a scan runs; compareAndSet in scan lets only one caller through at a time.
   */
  private AtomicBoolean scanning = new AtomicBoolean();
  /**
   * 已完成的批次数
   */
  public AtomicInteger finishedBatches = new AtomicInteger();
  private CategoryGroup task;
  /**
   * batchLock is the monitor scanInParallel waits on; resultLock keeps addResult and the onScaning
   * callback from the two batch threads from interleaving.
   */
  public final Object batchLock = new Object();
  public final Object resultLock = new Object();

  public FuzzyImagesScanner(CategoryGroup task) {
    this.task = task;
  }

  /**
   * 执行模糊图片扫描
   */
  private void scan() {
    // Only the caller that flips false to true proceeds; a concurrent call skips the whole scan
    // with no callbacks.
    if (scanning.compareAndSet(false, true)) {
      scanning.set(true);
      if (scanListener != null) {
        scanListener.onScanBegin();
      }
      // Returns only after scanInParallel has waited for both halves, unless interrupted, so
      // onScanEnd follows all added results.
      collectImages();
      scanning.set(false);
      if (task != null) {
        task.setScanned(true);
      }
      if (scanListener != null) {
        scanListener.onScanEnd();
      }
    }
  }

  /**
   * 开始并行分为两个批次，对检测模糊图片扫描
   */
  private void scanInParallel(final List<FileEntry> allImages) {
    if (allImages == null || allImages.isEmpty()) return;
    // Example: 5 images give middle 2, so the halves hold indices 0 to 1 and 2 to 4; an odd count
    // puts the extra item in the second half. Both are subList views of allImages, which must not
    // change size while they are read.
    int middle = allImages.size() >> 1;
    final List<FileEntry> firstHalfImages = allImages.subList(0, middle);
    final List<FileEntry> secondHalfImages = allImages.subList(middle, allImages.size());
    // The cache is loaded before either batch starts and cleared only after the wait ends.
    FuzzyImageDetector.loadCache();
    finishedBatches.set(0);
    BackgroundExecutor.runOnBackground(() -> scanFirstHalf(firstHalfImages));
    BackgroundExecutor.runOnBackground(() -> scanSecondHalf(secondHalfImages));
    try {
      synchronized (batchLock) {
        // The loop re-checks the count, so a notify sent before this thread waits, or a spurious
        // wakeup, cannot leave it waiting wrongly.
        while (finishedBatches.get() < 2) {
          batchLock.wait();
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    FuzzyImageDetector.clearCache();
  }

  /**
   * 查询所有图片资源，根据图片文件修改日期降序排列
   */
  private Cursor queryImages() {
    final ContentResolver contentResolver = GlobalConfig.getContext().getContentResolver();
    Cursor cursor = null;
    try {
      String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED };
      // Newest modification first, so the first half of the split holds the more recently modified
      // images.
      String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
      // Null selection and arguments select every external image; a failure is printed and null
      // returned, which callers treat as no images.
      cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,null, null, sortOrder);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cursor;
  }

  private void scanFirstHalf(List<FileEntry> firstHalfImages) {
    scanBatch(firstHalfImages);
    // incrementAndGet is atomic, so exactly one of the two halves sees 2 and notifies, whichever
    // finishes last.
    if (finishedBatches.incrementAndGet() == 2) {
      synchronized (batchLock) {
        batchLock.notify();
      }
    }
  }

  private void scanSecondHalf(List<FileEntry> secondHalfImages) {
    scanBatch(secondHalfImages);
    if (finishedBatches.incrementAndGet() == 2) {
      synchronized (batchLock) {
        batchLock.notify();
      }
    }
  }

  /**
   * 扫描一批次图片是否为模糊图片
   */
  private void scanBatch(List<FileEntry> allImages) {
    if (allImages == null || allImages.isEmpty()) return;
    // Each batch builds its own detector, so the two threads never share one instance.
    FuzzyImageDetector detector = new FuzzyImageDetector();
    for (FileEntry item : allImages) {
      if (item == null) continue;
      if (detector.isBlurry(item.name)) {
        synchronized (resultLock) {
          addResult(item);
          if (scanListener != null) {
            scanListener.onScaning();
          }
        }
      }
    }
  }

  /**
   * 开始扫描检测
   */
  private void collectImages() {
    Cursor cursor = queryImages();
    /**
     * 判断游标是否为空
     */
    if (cursor == null) return;
    try {
      /**
       * 开辟一个新数组，数组大小为图片资源数量
       */
      List<FileEntry> allImages = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        long size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        long modifiedTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        // Rows with an empty path are dropped, so the list can be shorter than getCount().
        if (!TextUtils.isEmpty(path)) {
          FileEntry vo = new FileEntry();
          vo.name = path;
          vo.size = size;
          vo.modifiedTime = modifiedTime;
          allImages.add(vo);
        }
      }
      scanInParallel(allImages);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs after scanInParallel has returned, so the cursor is closed once the batches have
      // finished.
      IoUtils.closeQuietly(cursor);
    }
  }

  /**
   * 添加模糊图片扫描结果
   */
  private void addResult(FileEntry item) {
    if (task == null || item == null) {
      return;
    }
    // Looked up with FUZZY_TAG; on the first hit a mode titled FUZZY_TAG is created with that item
    // and added to the task.
    ListDataMode mode = task.findModeById(FUZZY_TAG);
    if (mode == null) {
      mode = new ListDataMode();
      mode.setTitle(FUZZY_TAG);
      mode.addItem(item);
      task.addMode(mode);
    } else {
      mode.addItem(item);
    }
    // Each hit adds one to picCount and its size to both the total and the downloaded byte
    // counters.
    task.picCount++;
    task.setTotalSize(task.getTotalSize() + item.size);
    task.setDownloadedBytes(task.getDownloadedBytes() + item.size);
  }

  /**
   * 判断是否没有照片
   * @return cursor's count <= 0
   */
  public boolean hasNoImages() {
    // A separate query made just for the count; a null cursor counts as zero, so a failed query
    // reports no images.
    Cursor cursor = queryImages();
    int size = 0;
    if (cursor != null) {
      size = cursor.getCount();
    }
    IoUtils.closeQuietly(cursor);
    return size <= 0;
  }

  /**
   * @return scanning = false
   */
  public boolean isIdle() {
    // Also true before any scan has started.
    return scanning != null && !scanning.get();
  }

  public void setScanListener(ScanListener scanListener) {
    this.scanListener = scanListener;
  }

  public void startScan() {
    // Only a quick check: two calls racing here may both submit, and the compareAndSet in scan
    // lets just one run.
    if (scanning.get()) {
      return;
    }
    BackgroundExecutor.runOnBackground(() -> scan());
  }
}
