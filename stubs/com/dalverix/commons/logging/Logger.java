/*
 * Stand-in for the maker's commons class, written from its callers in this project: a logger that
 * hands each message on to java.util.logging, fatal and error as SEVERE, warn as WARNING, info as
 * INFO, debug as FINE and trace as FINEST.
 */
package com.dalverix.commons.logging;

import java.util.logging.Level;

public class Logger {
  private java.util.logging.Logger logger;

  public Logger(java.util.logging.Logger logger) {
    this.logger = logger;
  }

  public void fatal(Object message) {
    log(Level.SEVERE, message, null);
  }

  public void error(Object message) {
    log(Level.SEVERE, message, null);
  }

  public void warn(Object message) {
    log(Level.WARNING, message, null);
  }

  public void info(Object message) {
    log(Level.INFO, message, null);
  }

  public void debug(Object message) {
    log(Level.FINE, message, null);
  }

  public void trace(Object message) {
    log(Level.FINEST, message, null);
  }

  protected void log(Level level, Object message, Throwable throwable) {
    logger.log(level, String.valueOf(message), throwable);
  }
}
