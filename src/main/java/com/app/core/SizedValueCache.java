/*
 * Maps keys to values in insertion order while keeping a running byte total taken from the
 * ValueDescriptor. Every public method synchronizes on the instance, so the total changes together
 * with the map: put, remove, removeMatching and drainValues each subtract the size of what leaves
 * and add the size of what enters. The total matches the sum only if the descriptor reports the
 * same size for a value on entry and on exit. getFirstKey returns the oldest inserted key, and
 * re-putting a key moves it to the newest position.
 */
package com.app.core;

import androidx.annotation.VisibleForTesting;

import com.facebook.common.internal.Predicate;
import com.facebook.imagepipeline.cache.ValueDescriptor;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

@Nullsafe(Nullsafe.Mode.STRICT)
@ThreadSafe
public class SizedValueCache<K, V> {
   @GuardedBy("this")
   private final LinkedHashMap<K, V> entries = new LinkedHashMap();
   private final ValueDescriptor<V> valueDescriptor;
   @GuardedBy("this")
   private int totalSize = 0;

   public SizedValueCache(ValueDescriptor<V> valueDescriptor) {
      this.valueDescriptor = valueDescriptor;
   }

   /**
    * Null values count as 0 bytes, so putting null changes only the map.
    */
   private int sizeOf(@Nullable V value) {
      return value == null ? 0 : this.valueDescriptor.getSizeInBytes(value);
   }

   /**
    * Returns values in insertion order and resets the total to 0 together with the map.
    */
   public synchronized ArrayList<V> drainValues() {
      ArrayList<V> oldValues = new ArrayList(this.entries.values());
      this.entries.clear();
      this.totalSize = 0;
      return oldValues;
   }

   public synchronized boolean containsKey(K key) {
      return this.entries.containsKey(key);
   }

   @Nullable
   public synchronized V get(K key) {
      return this.entries.get(key);
   }

   public synchronized int getCount() {
      return this.entries.size();
   }

   @VisibleForTesting
   synchronized ArrayList<K> getKeys() {
      return new ArrayList(this.entries.keySet());
   }

   @Nullable
   public synchronized K getFirstKey() {
      return this.entries.isEmpty() ? null : this.entries.keySet().iterator().next();
   }

   /**
    * A null predicate selects every entry; the predicate sees only keys, and results keep
    * insertion order.
    */
   public synchronized ArrayList<Map.Entry<K, V>> getEntries(@Nullable Predicate<K> predicate) {
      ArrayList<Map.Entry<K, V>> entries = new ArrayList(this.entries.entrySet().size());
      Iterator<Map.Entry<K, V>> iterator = this.entries.entrySet().iterator();

      while(true) {
         Map.Entry<K, V> entry;
         do {
            if (!iterator.hasNext()) {
               return entries;
            }

            entry = iterator.next();
         } while(predicate != null && !predicate.apply(entry.getKey()));

         entries.add(entry);
      }
   }

   public synchronized int getTotalSize() {
      return this.totalSize;
   }

   @VisibleForTesting
   synchronized ArrayList<V> getValues() {
      return new ArrayList(this.entries.values());
   }

   @Nullable
   public synchronized V put(K key, V value) {
      // Removing before putting moves an existing key to the end: with keys A, B, put(A, v) leaves
      // B, A. If A's old value was 10 bytes and v is 25, the total grows by 15.
      V oldValue = this.entries.remove(key);
      this.totalSize -= this.sizeOf(oldValue);
      this.entries.put(key, value);
      this.totalSize += this.sizeOf(value);
      return oldValue;
   }

   @Nullable
   public synchronized V remove(K key) {
      V oldValue = this.entries.remove(key);
      this.totalSize -= this.sizeOf(oldValue);
      return oldValue;
   }

   /**
    * Deletes through the iterator so the map can shrink during the loop; a null predicate removes
    * everything, like drainValues.
    */
   public synchronized ArrayList<V> removeMatching(@Nullable Predicate<K> predicate) {
      ArrayList<V> removed = new ArrayList();
      Iterator<Map.Entry<K, V>> iterator = this.entries.entrySet().iterator();

      while(true) {
         Map.Entry<K, V> entry;
         do {
            if (!iterator.hasNext()) {
               return removed;
            }

            entry = iterator.next();
         } while(predicate != null && !predicate.apply(entry.getKey()));

         removed.add(entry.getValue());
         this.totalSize -= this.sizeOf(entry.getValue());
         iterator.remove();
      }
   }
}
