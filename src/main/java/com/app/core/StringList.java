/*
 * Keeps a fixed-capacity array of unique strings; slots 0 and 1 always start as empty strings, and
 * uniqueness checks begin at index 1.
 */
package com.app.core;

public class StringList {
    public String[] items = null;
    public int capacity = 0;
    private int count = 0;


    /**
     * size must be at least 2 to hold the two initial blank slots. The first add fills slot 0; the
     * second also adds, because contains scans from index 1 and count is then only 1.
     */
    public StringList(int size) {
        capacity = size;
        items = new String[size];
        for (int i = 0; i < capacity; i++) {
            items[i] = "";
        }
        add("");
        add("");
    }

    public boolean contains(String value) {
        // Index 0 is never compared, so it may hold a value that also appears later.
        for (int i = 1; i < count; i++) {
            if (items[i].equals(value)) {
                return true;
            }
        }
        return false;
    }

    public void add(String value) {
        if (!contains(value)) {
            // There is no capacity check; adding a new value once count reaches capacity throws
            // ArrayIndexOutOfBoundsException.
            items[count++] = value;
        }
    }

    public void appendToAll(String value) {
        for (int i = 0; i < count; i++) {
            // Empty slots take the value, and others get it appended after a comma; for example,
            // ["", "a"] with "b" becomes ["b", "a,b"].
            if (items[i].length() == 0) {
                items[i] = value;
            } else {
                items[i] = items[i] + "," + value;
            }
        }

    }

    /**
     * If value already appears after index, the slot is removed instead, which keeps values unique.
     */
    public void set(int index, String value) {
        if (!containsAfter(index, value)) {
            items[index] = value;
        } else {
            removeAt(index);
        }
    }


    /**
     * 清除列表里的所有记录
     */
    public void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }

        // After nulling the used slots, two blank entries are added back, which restores the
        // constructor's starting state.
        count = 0;
        add("");
        add("");
    }

    public void removeAt(int index) {
        // Shifts later slots left and blanks the freed last slot; count must be above 0.
        for (int i = index; i < count - 1; i++) {
            items[i] = items[i + 1];
        }
        items[count - 1] = "";
        count--;
    }

    public void addAll(StringList slist) {
        // Starts at index 1, so the other list's slot 0 is not copied.
        for (int i = 1; i < slist.size(); i++) {
            add(slist.get(i));
        }
    }

    public String get(int index) {
        // An index at or past count returns an empty string rather than throwing.
        if (index >= count) {
            return "";
        } else {
            return items[index];
        }
    }

    /**
     * 检查索引为indexStart之后的值是否存在
     */
    public boolean containsAfter(int indexStart, String key) {
        for (int i = indexStart + 1; i < count; i++) {
            if (items[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return count;
    }

    public StringList(StringList slist) {
        capacity = slist.capacity;
        items = new String[slist.capacity];
        for (int i = 0; i < slist.capacity; i++) {
            items[i] = slist.get(i);
        }
        count = slist.size();
    }
}
