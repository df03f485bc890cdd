/*
 * Stand-in for the maker's commons interface, written from its callers in this project: decides
 * whether an object is let through.
 */
package com.dalverix.commons.util;

public interface Filter {
  boolean accept(Object object);
}
