/*
 * Singly linked FIFO of File objects: add links a node at the tail and poll unlinks it from the
 * head, with size counting nodes. add and poll lock the queue; clear and isEmpty do not.
 */
package com.app.core;

import java.io.File;

public class FileQueue {

    private int size = 0;
    private Node head;
    private Node tail;

    public static class Node {
        public File file;
        public Node next;

        public Node(File file) {
            this.file = file;
        }
    }

    public synchronized void add(File file){
        Node node = new Node(file);
        // An empty queue gets the node as both head and tail.
        if (size == 0 || tail == null){
            head = node;
            tail = node;
        }else{
            tail.next = node;
            tail = node;
        }
        size ++;
    }

    public void clear(){
        size = 0;
        head = null;
        tail = null;
    }

    public boolean isEmpty(){
        return size == 0;
    }


    public synchronized File poll(){
        if (size == 0 || head == null){
            return null;
        }
        File file = head.file;
        head = head.next;

        size --;
        // When the last node is taken, head is null here, so tail also becomes null.
        if (size == 0){
            tail = head;
        }
        return file;
    }
}
