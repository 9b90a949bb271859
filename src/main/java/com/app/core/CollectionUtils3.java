/*
 * Null-safe emptiness checks for lists and maps: a null collection counts as empty, and each empty
 * test is the negation of the matching non-empty test.
 */
package com.app.core;

import java.util.List;
import java.util.Map;

public class CollectionUtils3 {

    /** 集合为非空 */
    public static boolean isNotEmptyList(List<?> lst) {
        return lst != null && lst.size() > 0;
    }
    /** 集合为空 */
    public static boolean isEmptyList(List<?> lst) {
        return !isNotEmptyList(lst);
    }

    /** MAP为空 */
    public static boolean isEmptyMap(Map<?, ?> lst) {
        return !isNotEmptyMap(lst);
    }
    /** Map为非空 */
    public static boolean isNotEmptyMap(Map<?, ?> lst) {
        return lst != null && lst.size() > 0;
    }
}
