/*
 * Singly linked FIFO of UriWithIndex values: enqueue appends at the tail and dequeue removes from
 * the head. Both are synchronized on the queue, while clear and isEmpty are not.
 */
package com.app.core;

//链表队列，入队和出队方法同步
public class LinkedItemQueue {

    public static class Node {
        public UriWithIndex value;
        public Node next;

        public Node(UriWithIndex value) {
            this.value = value;
        }
    }

    private int size = 0;
    private Node head;
    private Node tail;

    public LinkedItemQueue() {
    }

    //添加到尾部
    synchronized public void enqueue(UriWithIndex value) {
        Node node = new Node(value);
        if (size == 0 || tail == null) {
            //空
            head = node;
            tail = node;
        } else {
            //在最后一个
            tail.next = node;
            tail = node;
        }
        size++;
    }

    public void clear() {
        size = 0;
        head = null;
        tail = null;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    //从头部出队
    synchronized public UriWithIndex dequeue() {
        // An empty queue returns null, so a stored null value cannot be told apart from an empty
        // queue.
        if (size == 0 || head == null) return null;
        UriWithIndex res = head.value;
        head = head.next;
        size--;
        // When the last node leaves, head is already null, so tail becomes null too and the next
        // enqueue starts a fresh list.
        if (size == 0) tail = head;
        return res;
    }
}
