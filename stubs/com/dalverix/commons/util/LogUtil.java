/*
 * Stand-in for the maker's commons class, written from its callers in this project: holds the
 * shared logger.
 */
package com.dalverix.commons.util;

public class LogUtil {
  public static final CommonLogger LOGGER = new CommonLogger("com.dalverix");
}
