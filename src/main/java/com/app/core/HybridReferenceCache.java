/*
 * LRU cache storage with a strong tier and a soft tier, for FreeMarker's CacheStorage. Every entry
 * sits in one circular doubly linked list with two sentinels: walking next from strongList passes
 * soft entries oldest first, then softList, then strong entries oldest first, then back to
 * strongList. The map finds each key's LinkedEntry; put and get move an entry to the newest strong
 * position, and admitEntry demotes the eldest strong entry to soft, or drops the eldest soft one,
 * when a limit is reached. Values cleared by the garbage collector reach referenceQueue and are
 * purged at the start of get, put, remove and getSoftSize.
 */
package com.app.core;

import freemarker.cache.CacheStorageWithGetSize;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class HybridReferenceCache implements CacheStorageWithGetSize {
   private final LinkedEntry strongList;
   private final LinkedEntry softList;
   private final Map map;
   private final ReferenceQueue referenceQueue;
   private final int strongSizeLimit;
   private final int softSizeLimit;
   /**
    * Counts track list membership; getSoftSize purges cleared references before reporting, so
    * softCount can briefly include them.
    */
   private int softCount;
   private int strongCount;

   public HybridReferenceCache(int strongSizeLimit, int softSizeLimit) {
      this.strongList = new LinkedEntry();
      this.softList = new LinkedEntry();
      this.softList.insertAfter(this.strongList);
      this.map = new HashMap();
      this.referenceQueue = new ReferenceQueue();
      this.strongCount = 0;
      this.softCount = 0;
      if (strongSizeLimit < 0) {
         throw new IllegalArgumentException("strongSizeLimit < 0");
      } else if (softSizeLimit < 0) {
         throw new IllegalArgumentException("softSizeLimit < 0");
      } else {
         this.strongSizeLimit = strongSizeLimit;
         this.softSizeLimit = softSizeLimit;
      }
   }

   /**
    * The tier is read from the value's type: a SoftValueRef marks a soft entry. The matching
    * counter is decremented, and the return value tells updateEntry whether the entry was soft.
    */
   private boolean unlinkEntry(LinkedEntry entry) {
      entry.unlink();
      if (entry.getValue() instanceof SoftValueRef) {
         --this.softCount;
         return true;
      } else {
         --this.strongCount;
         return false;
      }
   }

   private void updateEntry(LinkedEntry entry, Object newValue) {
      // A soft entry read through get is promoted only while its referent is alive; its strong
      // value is restored before it rejoins the strong tier.
      if (this.unlinkEntry(entry) && newValue == null) {
         SoftValueRef ref = (SoftValueRef)entry.getValue();
         Object referreeValue = ref.get();
         if (referreeValue != null) {
            entry.setValue(referreeValue);
            this.admitEntry(entry);
         } else {
            // The referent has been collected, so the key is dropped; the entry is already
            // unlinked and uncounted, and get then returns null.
            this.map.remove(ref.getKey());
         }

      } else {
         // A null newValue (from get) keeps the current value and only moves the entry to the
         // newest strong position.
         if (newValue != null) {
            entry.setValue(newValue);
         }

         this.admitEntry(entry);
      }
   }

   /**
    * Example with limits 2 and 1: put A and B gives strong [A, B]; put C demotes A to soft; put D
    * demotes B, and since softCount equals 1, A leaves the map, leaving strong [C, D] and soft
    * [B].
    */
   private void admitEntry(LinkedEntry entry) {
      entry.insertAfter(this.strongList);
      // At the limit the new entry takes the demoted entry's place, so strongCount stays
      // unchanged.
      if (this.strongCount == this.strongSizeLimit) {
         LinkedEntry eldestStrong = this.softList.getNext();
         // The strong segment is never empty here, since the entry was just inserted; with
         // strongSizeLimit 0 that entry is demoted at once.
         if (eldestStrong != this.strongList) {
            eldestStrong.unlink();
            // A softSizeLimit of 0 drops demoted entries instead of keeping them softly.
            if (this.softSizeLimit > 0) {
               eldestStrong.insertAfter(this.softList);
               eldestStrong.setValue(new SoftValueRef(eldestStrong, this.referenceQueue));
               if (this.softCount == this.softSizeLimit) {
                  LinkedEntry eldestSoft = this.strongList.getNext();
                  eldestSoft.unlink();
                  this.map.remove(eldestSoft.getKey());
               } else {
                  ++this.softCount;
               }
            } else {
               this.map.remove(eldestStrong.getKey());
            }
         }
      } else {
         ++this.strongCount;
      }

   }

   /**
    * Each polled reference carries its key, so the whole entry can be removed from the map and the
    * list.
    */
   private void expungeStaleEntries() {

      SoftValueRef sv;
      while((sv = (SoftValueRef)this.referenceQueue.poll()) != null) {
         this.removeKey(sv.getKey());
      }

   }

   private void removeKey(Object key) {
      LinkedEntry entry = (LinkedEntry)this.map.remove(key);
      if (entry != null) {
         this.unlinkEntry(entry);
      }

   }

   public int getSoftSize() {
      this.expungeStaleEntries();
      return this.softCount;
   }

   public int getSoftSizeLimit() {
      return this.softSizeLimit;
   }

   public int getStrongSize() {
      return this.strongCount;
   }

   public int getStrongSizeLimit() {
      return this.strongSizeLimit;
   }

   @Override
   public void clear() {
      // Rebuilds the empty two-sentinel ring in the same shape the constructor makes.
      this.strongList.resetToSentinel();
      this.softList.insertAfter(this.strongList);
      this.map.clear();
      this.strongCount = 0;
      this.softCount = 0;

      // Drains references queued before the clear so a later purge cannot remove keys added
      // afterwards.
      while(this.referenceQueue.poll() != null) {
      }

   }

   @Override
   public Object get(Object key) {
      this.expungeStaleEntries();
      LinkedEntry entry = (LinkedEntry)this.map.get(key);
      if (entry == null) {
         return null;
      } else {
         this.updateEntry(entry, null);
         Object value = entry.getValue();
         // The value is still a SoftValueRef only when its referent was already cleared, so this
         // returns null in that case.
         return value instanceof SoftValueRef ? ((SoftValueRef)value).get() : value;
      }
   }

   @Override
   public int getSize() {
      return this.getSoftSize() + this.getStrongSize();
   }

   @Override
   public void put(Object key, Object value) {
      this.expungeStaleEntries();
      LinkedEntry entry = (LinkedEntry)this.map.get(key);
      if (entry == null) {
         LinkedEntry newEntry = new LinkedEntry(key, value);
         this.map.put(key, newEntry);
         this.admitEntry(newEntry);
      } else {
         this.updateEntry(entry, value);
      }

   }

   @Override
   public void remove(Object key) {
      this.expungeStaleEntries();
      this.removeKey(key);
   }

   private static class SoftValueRef extends SoftReference {
      private final Object key;

      /**
       * Wraps the value the entry holds at demotion and keeps the key, which expungeStaleEntries
       * needs once the referent is gone.
       */
      SoftValueRef(LinkedEntry entry, ReferenceQueue queue) {
         super(entry.getValue(), queue);
         this.key = entry.getKey();
      }

      Object getKey() {
         return this.key;
      }
   }

   private static final class LinkedEntry {
      private LinkedEntry next;
      private LinkedEntry prev;
      private Object value;
      private final Object key;

      LinkedEntry(Object key, Object value) {
         this.key = key;
         this.value = value;
      }

      LinkedEntry() {
         this.resetToSentinel();
         this.value = null;
         this.key = null;
      }

      Object getKey() {
         return this.key;
      }

      LinkedEntry getNext() {
         return this.next;
      }

      Object getValue() {
         return this.value;
      }

      /**
       * Places this entry immediately before listHead in next order, which makes it the newest
       * member of the segment that ends at that sentinel.
       */
      void insertAfter(LinkedEntry listHead) {
         this.prev = listHead.prev;
         listHead.prev = this;
         this.next = listHead;
         this.prev.next = this;
      }

      void setValue(Object value) {
         this.value = value;
      }

      /**
       * A lone sentinel points to itself in both directions.
       */
      void resetToSentinel() {
         this.prev = this.next = this;
      }

      void unlink() {
         this.prev.next = this.next;
         this.next.prev = this.prev;
         // Clearing the links lets a second unlink fail fast instead of corrupting neighbouring
         // entries.
         this.next = null;
         this.prev = null;
      }
   }
}
