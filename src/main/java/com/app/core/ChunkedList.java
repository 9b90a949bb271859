/*
 * Stores objects in append order across a chain of arrays, each with segmentSize data slots plus a
 * final slot that links the next array. add fills the tail array and links a new one when it is
 * full. toList walks from head through the links and stops at the element count that add keeps in
 * modCount.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

public class ChunkedList {

    /**
     * 每个 哨兵片 大小（存储多少实际的数据）
     */
    final int segmentSize;

    /**
     * 头哨兵片
     */
    Object[] head;

    /**
     * 尾哨兵片
     */
    Object[] tail;

    /**
     * 实际 size，即元素的数量
     */
    volatile int modCount;

    /**
     * 尾哨兵片 实际数据的数量
     */
    int tailSize;

    public ChunkedList(int segmentSize) {
        this.segmentSize = segmentSize;
    }

    public void add(Object o) {
        if (modCount == 0) {
            // Sentinel Slice 大小为 segmentSize + 1
            Object[] slice = new Object[segmentSize + 1];
            head = slice;
            tail = slice;
            // 头哨兵片的第 0 个位置（idx）一定是实际的第一个数据，slice[segmentSize] 一直用来放下一个哨兵片，在待添加数据的时候必须是 null，其余无所谓
            slice[0] = o;
            tailSize = 1;
            modCount = 1;
        } else {
            // Example with segmentSize 3: the fourth add finds tailSize 3, so it creates a new
            // array, stores the element at index 0, and links that array from slot 3 of the old
            // tail.
            if (tailSize == segmentSize) {
                // 尾哨兵片满，新建哨兵片
                Object[] slice = new Object[segmentSize + 1];
                slice[0] = o;
                tail[segmentSize] = slice;
                tail = slice;
                tailSize = 1;
                modCount++;
            } else {
                tail[tailSize] = o;
                tailSize++;
                modCount++;
            }
        }
    }

    public int getSegmentSize() {
        return segmentSize;
    }

    public Object[] getHead() {
        return head;
    }

    public int getTailSize() {
        return tailSize;
    }

    public Object[] getTail() {
        return tail;
    }

    public int getModCount() {
        return modCount;
    }

    /**
     * Copies elements in insertion order and steps to the next array through its last slot after
     * every segmentSize elements. The loop is bounded by the element count, so the unused slots of
     * a partly filled tail are never read.
     */
    List<Object> toList() {
        int segmentSize = this.segmentSize;
        int modCount = this.modCount;
        List<Object> res = new ArrayList<>(modCount + 1);
        Object[] segment = getHead();
        int i = 0;
        int idx = 0;
        while (i < modCount) {
            res.add(segment[idx]);
            i++;
            idx++;
            if (idx == segmentSize) {
                segment = (Object[]) segment[segmentSize];
                idx = 0;
            }
        }
        return res;
    }

    @Override
    public String toString() {
        return toList().toString();
    }
}
