/*
 * First-in, first-out singly linked queue of UriWithIndex values: push appends at the tail, pop
 * takes from the head and returns null when empty.
 */
package com.app.core;

public class LinkedQueue {

  private int size = 0;

  private Node head, tail;

  public synchronized void push(UriWithIndex value) {
    Node tmp = new Node(value);
    if (size == 0 || tail == null) {
      tail = head = tmp;
    } else {
      tail.next = tmp;
      tail = tmp;
    }

    size++;
  }

  public void clear(){
    size = 0;
    head = tail = null;
  }

  public boolean isEmpty(){
    return size == 0;
  }

  public synchronized UriWithIndex pop() {
    if (size == 0 || head == null) return null;

    UriWithIndex tmp = head.value;

    head = head.next;

    size--;

    // Clears the stale tail once the last node is removed.
    if (size == 0) tail = head;

    return tmp;
  }

  public static class Node {

    public Node next;
    public UriWithIndex value;

    public Node(UriWithIndex s) {
      value = s;
    }
  }
}
