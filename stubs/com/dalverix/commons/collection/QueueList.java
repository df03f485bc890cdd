/*
 * Stand-in for the maker's commons class, written from its callers in this project: a first in,
 * first out queue that threads may share.
 */
package com.dalverix.commons.collection;

import java.util.ArrayDeque;

public class QueueList {
  private ArrayDeque queue;

  public QueueList(int initSize) {
    queue = new ArrayDeque(initSize);
  }

  public synchronized void enqueue(Object item) {
    queue.addLast(item);
  }

  /**
   * Returns the oldest item, or null when the queue is empty.
   */
  public synchronized Object dequeue() {
    return queue.pollFirst();
  }

  public synchronized boolean isEmpty() {
    return queue.isEmpty();
  }
}
