package com.app.core;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks for collections, maps and arrays; null always counts as empty. The list and
 * map checks of {@link CollectionUtils3} are reachable under this name too.
 */
public class CollectionUtils extends CollectionUtils3 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return isEmpty(array);
    }

    public static boolean isNull(Collection<?> collection) {
        return collection == null;
    }
}
