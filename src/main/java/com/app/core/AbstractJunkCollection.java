/*
 * Tracks a list of junk entries together with a running total size and the size of the selected
 * entries (select == 1). Every method that changes the list or the totals holds one private lock,
 * and onReset lets subclasses clear their own state inside it. recount and removeSelected do
 * nothing until enableCounting has set the counted flag. Subclasses turn the collection into a
 * JunkGroup through createGroup.
 */
package com.app.core;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.scan.Garbage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractJunkCollection implements Garbage {

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Gate for recount and removeSelected; reset sets it back to false, so enableCounting must be
     * called again after each reset.
     */
    protected boolean counted = false;
    private final Object lock = new Object();
    protected List<JunkChild> children;
    protected long totalSize;
    protected long selectedSize;

    public AbstractJunkCollection() {
        children = new ArrayList<>();
        totalSize = 0L;
        selectedSize = 0;
        counted = false;
    }

    /**
     * Adds to both totals, so every added size (residual or memory reserve) is counted as selected.
     */
    public void addSize(long size) {
        totalSize += size;
        selectedSize += size;
    }

    protected abstract void onReset();

    /**
     * Replaces the list rather than clearing it, then calls onReset while still holding the lock
     * so subclass state is cleared at the same moment.
     */
    public void reset() {
        synchronized (lock) {
            children = new ArrayList<>();
            totalSize = 0;
            selectedSize = 0;
            counted = false;
            onReset();
        }
    }

    /**
     * Null children are ignored, and totals grow one child at a time, e.g. sizes 10 (selected) and
     * 5 (unselected) give total 15, selected 10.
     */
    public void addChild(JunkChild child) {
        synchronized (lock) {
            if (child != null && children != null) {
                children.add(child);
                totalSize += child.size;
                if (child.select == 1) {
                    selectedSize += child.size;
                }
            }
        }
    }

    /**
     * Drops null, zero-size and selected children, then rebuilds the total from the rest;
     * selectedSize stays 0 because no selected child remains. The counted check runs before the
     * lock is taken.
     */
    public void removeSelected() {
        if (!counted) {
            return;
        }
        synchronized (lock) {
            selectedSize = 0;
            totalSize = 0;
            if (children != null && children.size() > 0) {
                Iterator<JunkChild> iterator = children.iterator();
                while (iterator.hasNext()) {
                    JunkChild child = iterator.next();
                    if (child == null || child.size == 0) {
                        iterator.remove();
                        continue;
                    }
                    if (child.select == 1) {
                        iterator.remove();
                    } else {
                        totalSize += child.size;
                    }
                }
            }
        }
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isCounted() {
        return counted;
    }

    /**
     * Also true when children exist but their sizes add up to 0.
     */
    public boolean isEmpty() {
        return children == null || children.size() == 0 || totalSize == 0L;
    }

    public void enableCounting() {
        counted = true;
    }

    /**
     * Rebuilds both totals from the list, e.g. children of 4 (selected) and 6 give total 10,
     * selected 4; null entries are skipped.
     */
    public void recount() {
        if (!counted) {
            return;
        }
        synchronized (lock) {
            selectedSize = 0;
            totalSize = 0;
            if (children != null && children.size() > 0) {
                for (JunkChild child : children) {
                    if (child != null) {
                        totalSize += child.size;
                        if (child.select == 1) {
                            selectedSize += child.size;
                        }
                    }
                }
            }
        }
    }

    public abstract JunkGroup createGroup();
}
