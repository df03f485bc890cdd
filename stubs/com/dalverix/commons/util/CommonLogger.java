/*
 * Stand-in for the maker's commons class, written from its callers in this project: the shared
 * logger, which also logs a throwable with its message.
 */
package com.dalverix.commons.util;

import com.dalverix.commons.logging.Logger;

import java.util.logging.Level;

public class CommonLogger extends Logger {
  public CommonLogger(String name) {
    super(java.util.logging.Logger.getLogger(name));
  }

  public void error(Object message, Throwable throwable) {
    log(Level.SEVERE, message, throwable);
  }
}
