/*
 * Extends DownloadTask so that a category of scanned files can be handled through the task
 * interface, answering the base class queries from its ListDataMode groups, each of which holds
 * FileEntry items. The chunk count becomes the number of items across groups, preview images come
 * from the first usable items, range support reports whether every group is empty, and pause
 * support follows a flag computed when scanning ends. Callers fill the groups with addMode or
 * setModes and then call setScanned(true); before that the chunk count stays 0 and the pause flag
 * stays unset. reset clears the groups along with the base state, and the total size is read and
 * written through the base task's totalBytes.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ListDataMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CategoryDetailData extends DownloadTask {
   /**
    * Gates getChunkCount, which reports 0 until this is true.
    */
   protected boolean scanned = false;
   /**
    * Null until setScanned(true) first runs; isSupportsPause treats null as false.
    */
   protected Boolean expanded;
   /**
    * Holds whatever list setModes last stored, which may be any list or null.
    */
   protected List<ListDataMode> modes = new ArrayList();

   public CategoryDetailData(String url, long totalBytes, int chunkCount, String partialPageURL, String mimetype) {
      super(url, totalBytes, chunkCount, partialPageURL, mimetype);
   }

   // Collects up to four preview URIs from the items of all modes.
   @Override
   public Uri[] getUris() {
      // Slots that find no usable item stay null, so two usable items in total give an array whose
      // entries 2 and 3 are null.
      Uri[] images = new Uri[4];
      if (this.modes == null) {
         return images;
      } else {
         // Iterates a copy so that changes to the stored list during the loop do not disturb this
         // iteration.
         ArrayList<ListDataMode> ms = new ArrayList(this.modes);
         if (ms.size() > 0) {
            int index = 0;
            Iterator<ListDataMode> modeIterator = ms.iterator();

            nextMode:
            while(modeIterator.hasNext()) {
               ListDataMode model = modeIterator.next();
               // Reached only after the previous mode's items are exhausted; with all four slots
               // filled, the next mode ends the method.
               if (index > 3) {
                  return images;
               }

               if (model != null) {
                  List<FileEntry> scanItems = model.getItems();
                  if (scanItems != null && scanItems.size() != 0) {
                     Iterator<FileEntry> itemIterator = scanItems.iterator();

                     while(true) {
                        while(true) {
                           if (!itemIterator.hasNext()) {
                              continue nextMode;
                           }

                           FileEntry scanItem = itemIterator.next();
                           // Once four slots are filled, the remaining items of this mode are read
                           // and skipped without being stored.
                           if (index > 3) {
                              break;
                           }

                           if (scanItem != null) {
                              // An item uses a file URI built from its name unless it is ignored
                              // and carries its own uri, in which case that uri is stored
                              // directly.
                              if (!scanItem.isIgnored() || scanItem.uri == null) {
                                 // Items with an empty name take no slot, so the index only
                                 // advances when a URI is stored.
                                 if (!TextUtils.isEmpty(scanItem.name)) {
                                    images[index] = UriUtils.parseUri("file://" + scanItem.name);
                                    ++index;
                                 }
                              } else {
                                 images[index] = scanItem.uri;
                                 ++index;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         return images;
      }
   }

   /**
    * Sums item counts over all groups once scanned, skipping null groups and groups without an
    * item list; groups of 3 and 5 items give 8, while an unscanned task gives 0 whatever it holds.
    */
   @Override
   public int getChunkCount() {
      int count = 0;
      if (this.scanned) {
         Iterator<ListDataMode> modeIterator = this.modes.iterator();

         while(modeIterator.hasNext()) {
            ListDataMode e = modeIterator.next();
            if (e != null && e.getItems() != null) {
               count += e.getItems().size();
            }
         }
      }

      return count;
   }

   /**
    * True when there are no groups or every group reports isEmpty(); the first non-empty group
    * ends the scan with false.
    */
   @Override
   public boolean isSupportsRanges() {
      if (this.modes.isEmpty()) {
         return true;
      } else {
         Iterator<ListDataMode> modeIterator = this.modes.iterator();

         ListDataMode e;
         do {
            if (!modeIterator.hasNext()) {
               return true;
            }

            e = modeIterator.next();
         } while(e.isEmpty());

         return false;
      }
   }

   /**
    * Unboxes the flag set by setScanned, so a task never marked scanned answers false.
    */
   @Override
   public boolean isSupportsPause() {
      return this.expanded == null ? false : this.expanded;
   }

   /**
    * Clears the group list in place after the base reset, so a list obtained earlier from getModes
    * is emptied too.
    */
   @Override
   public void reset() {
      super.reset();
      this.modes.clear();
   }

   /**
    * The total size is a value of its own beside the downloaded bytes: a scanner adds each file to both.
    */
   @Override
   public long getTotalSize() {
      // Reads the same base totalBytes value that setTotalSize writes.
      return getTotalBytes();
   }

   @Override
   public void setTotalSize(long size) {
      setTotalBytes(size);
   }

   /**
    * Compares the given string with each group's title, not with a separate id; the first match
    * wins, null entries are skipped, and a null argument or null list gives null.
    */
   public ListDataMode findModeById(String modeId) {
      if (modeId != null && this.modes != null) {
         Iterator<ListDataMode> modeIterator = this.modes.iterator();

         ListDataMode mode;
         do {
            if (!modeIterator.hasNext()) {
               return null;
            }

            mode = modeIterator.next();
         } while(mode == null || !modeId.equals(mode.getTitle()));

         return mode;
      } else {
         return null;
      }
   }

   /**
    * Appends without checking for an existing group with the same title; findModeById would then
    * return the earlier one.
    */
   public void addMode(ListDataMode mode) {
      this.modes.add(mode);
   }

   /**
    * Returns the live list, so edits by the caller change this task's groups.
    */
   public List<ListDataMode> getModes() {
      return this.modes;
   }

   /**
    * With no list set, returns an immutable empty list; otherwise the stored list must be an
    * ArrayList for the clone cast, and each element is replaced by its own clone() result, so no
    * element may be null.
    */
   public List<ListDataMode> copyModes() {
      List<ListDataMode> oldData = this.modes;
      if (oldData == null) {
         return Collections.EMPTY_LIST;
      } else {
         List<ListDataMode> newData = (List)((ArrayList)oldData).clone();

         for(int i = 0; i < oldData.size(); ++i) {
            newData.set(i, (ListDataMode) oldData.get(i).clone());
         }

         return newData;
      }
   }

   /**
    * Stores the reference without copying; expanded is not recomputed until setScanned(true) is
    * called.
    */
   public void setModes(List<ListDataMode> modes) {
      this.modes = modes;
   }

   /**
    * True when the content is split into modes (e.g. by age).
    */
   public boolean isSorted() {
      return this.modes != null && !this.modes.isEmpty();
   }

   public boolean isScanned() {
      return this.scanned;
   }

   public void setScanned(boolean scanned) {
      this.scanned = scanned;
      // Only true recomputes expanded, from whether the group list has entries; setting false
      // keeps the last computed value, so isSupportsPause keeps answering as before.
      if (scanned) {
         this.expanded = !CollectionUtils.isEmptyList(this.modes);
      }

   }
}
