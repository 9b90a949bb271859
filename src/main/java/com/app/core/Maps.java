/*
 * Static helpers for mutable HashMaps: mapOf fills one from one to seven key-value pairs, and
 * MapBuilder collects puts until build is called.
 */
package com.app.core;

import java.util.HashMap;
import java.util.Map;

public class Maps {

    /**
     * Holds one HashMap; once build has run, both put and build throw IllegalStateException, so
     * each builder hands out its map only once.
     */
    public static final class MapBuilder<K, V> {
        private Map<K, V> map;
        private boolean isMutable;

        /**
         * Returns the builder's own map rather than a copy, so the caller can still change the
         * result.
         */
        public Map<K, V> build() {
            if (!this.isMutable) {
                throw new IllegalStateException("Underlying map has already been built");
            } else {
                this.isMutable = false;
                return this.map;
            }
        }

        public MapBuilder<K, V> put(K key, V value) {
            if (!this.isMutable) {
                throw new IllegalStateException("Underlying map has already been built");
            } else {
                this.map.put(key, value);
                return this;
            }
        }

        /**
         * Private, so builders come only from mapBuilder().
         */
        private MapBuilder() {
            this.map = Maps.newHashMap();
            this.isMutable = true;
        }
    }

    /**
     * Pairs are put in argument order into a new HashMap, so a repeated key keeps its later value:
     * mapOf("a", 1, "a", 2) gives {a=2}. Null keys and values are accepted.
     */
    public static <K, V> Map<K, V> mapOf(K key1, V value1) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        map.put(key5, value5);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        map.put(key5, value5);
        map.put(key6, value6);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6, K key7, V value7) {
        Map<K, V> map = newMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        map.put(key5, value5);
        map.put(key6, value6);
        map.put(key7, value7);
        return map;
    }

    /**
     * In a chained call the types may need a witness, as in Maps.<String,
     * Integer>mapBuilder().put("x", 1).build().
     */
    public static <K, V> MapBuilder<K, V> mapBuilder() {
        return new MapBuilder<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    /**
     * Always a HashMap, so iteration need not follow insertion order.
     */
    public static <K, V> Map<K, V> newMap() {
        return newHashMap();
    }
}
