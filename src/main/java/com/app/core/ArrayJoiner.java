/*
 * Formats a String[] as its items joined by ", ", counting the exact length first so the
 * StringBuilder never grows.
 */
package com.app.core;

/**
 * Joins array items into a string separated by ", "
 */
public class ArrayJoiner extends BaseValueHolder {
    public ArrayJoiner(String[] items) { super(items); }
    @Override protected String format(Object object) {
        String[] items = (String[])object;
        int length = 0;
        for (int ii=0; ii<items.length; ii++) {
            // Each separator adds 2: {"a","bc"} gives 1 + 2 + 2 = 5 characters, "a, bc"; an empty
            // array gives "".
            if (ii != 0) length += 2;
            length += items[ii].length();
        }
        StringBuilder result = new StringBuilder(length);
        for (int ii=0; ii<items.length; ii++) {
            if (ii != 0) result.append(", ");
            result.append(items[ii]);
        }
        return result.toString();
    }
}
