/*
 * Stand-in for the maker's commons class, written from its callers in this project: builds an
 * object from its class name.
 */
package com.dalverix.commons.lang;

public class ClassUtil {
  /**
   * Returns a new instance made by the public no-argument constructor, or null when the name is
   * empty or the class cannot be loaded or built.
   */
  public static Object newInstance(String className) {
    if (StringUtil.isEmpty(className)) return null;
    try {
      return Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
