/*
 * Keeps the shared state of a junk-cleaning session in one process-wide instance: task items, junk
 * groups, a progress value, a cleaning flag, a callback and a counter of pending work. getInstance
 * creates it lazily with double-checked locking on a volatile field, using the application context
 * from AppHolder. The fields are plain getters and setters with no locking; junk groups are
 * temporary and are cleared by a delayed reset posted each time they are set.
 */
package com.app.core;

import android.content.Context;
import android.os.Handler;

import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

public class JunkCleanManager {
   private static volatile JunkCleanManager instance;
   private Context appContext;
   /**
    * Changed only by changePendingCount with no lower bound, so unbalanced decrements make it
    * negative and isIdle then stays false.
    */
   private int pendingCount = 0;
   private CleanSessionTask callback;
   private List<DownloadTask> items;
   private List<JunkGroup> junkGroups;
   private boolean cleaning = false;
   private static final String TAG = "qp";
   private int progress;

   private JunkCleanManager(Context context) {
      // Keeps the application context, so the singleton holds no Activity.
      this.appContext = context.getApplicationContext();
   }

   /**
    * Lets the anonymous Runnable reach the private reset.
    */
   static void resetJunkGroupsOf(JunkCleanManager manager) {
      manager.resetJunkGroups();
   }

   private void resetJunkGroups() {
      this.junkGroups = null;
   }

   public static JunkCleanManager getInstance() {
      if (instance == null) {
         synchronized(JunkCleanManager.class) {
            if (instance == null) {
               instance = new JunkCleanManager(AppHolder.getContext());
            }
         }
      }

      return instance;
   }

   @Deprecated
   public static JunkCleanManager getInstance(Context context) {
      return getInstance();
   }

   public boolean isIdle() {
      return this.pendingCount == 0;
   }

   public List<DownloadTask> getItems() {
      return this.items;
   }

   public CleanSessionTask getCallback() {
      return this.callback;
   }

   public List<JunkGroup> getJunkGroups() {
      return this.junkGroups;
   }

   public int getProgress() {
      return this.progress;
   }

   public boolean isCleaning() {
      return this.cleaning;
   }

   public void release() {
   }

   public void setCallback(CleanSessionTask callback) {
      this.callback = callback;
   }

   // Keeps the junk groups for six seconds, then drops them.
   public void setJunkGroupsAndScheduleReset(List<JunkGroup> junkGroups) {
      this.junkGroups = junkGroups;
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public void run() {
            JunkCleanManager.resetJunkGroupsOf(JunkCleanManager.this);
         }
      }, 6000L);
   }

   public void setItems(List<DownloadTask> items) {
      this.items = items;
   }

   public void setProgress(int progress) {
      this.progress = progress;
   }

   public void setCleaning(boolean cleaning) {
      this.cleaning = cleaning;
   }

   public void changePendingCount(boolean isAdd) {
      if (isAdd) {
         ++this.pendingCount;
      } else {
         --this.pendingCount;
      }

   }
}
