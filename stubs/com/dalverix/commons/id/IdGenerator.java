/*
 * Stand-in for the maker's commons class, written from its callers in this project: numeric ids
 * taken from the current time.
 */
package com.dalverix.commons.id;

public class IdGenerator {
  private static long last = 0;

  /**
   * Returns the current time in milliseconds, moved past the last id given out, so that no two
   * calls in one JVM get the same id.
   */
  public static synchronized String getTimeNumId() {
    last = Math.max(System.currentTimeMillis(), last + 1);
    return String.valueOf(last);
  }
}
