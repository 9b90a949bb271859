package com.app.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Factory methods for single-element collections.
 */
@Deprecated
public class CollectionUtils2 {

    /**
     * Holds only static members and is never instantiated.
     */
    private CollectionUtils2() {
    }

    /**
     * Creates an immutable {@code List} holding a single element.
     */
    public static List singletonList(Object element) {
        // Returns a raw, fixed single-element list; set and add throw
        // UnsupportedOperationException.
        return Collections.singletonList(element);
    }

    /**
     * Creates an immutable {@code Map} holding a single (key, value) pair.
     */
    public static Map singletonMap(Object key, Object value) {
        // Returns a raw single-entry map; put and remove throw UnsupportedOperationException.
        return Collections.singletonMap(key, value);
    }

    public static final Map EMPTY_MAP = Collections.EMPTY_MAP;

}
