/*
 * Stand-in for the maker's commons class, written from its callers in this project: hands out
 * loggers, from the default factory or from the factory of a system that init set up from a
 * LogConfig, whose loggers write every level to the system's log file.
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.lang.BaseRuntimeException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

public class LogFactory {
  private static final LogFactory DEFAULT = new LogFactory(java.util.logging.Logger.getLogger(""));
  private static Map factories = new HashMap();

  /**
   * The system's parent logger, held here so that java.util.logging keeps it and its handler.
   */
  private java.util.logging.Logger parent;

  private LogFactory(java.util.logging.Logger parent) {
    this.parent = parent;
  }

  public static LogFactory getInstance() {
    return DEFAULT;
  }

  /**
   * Returns the factory of the system, or null until init has set it up.
   */
  public static LogFactory getInstance(String systemName) {
    synchronized (factories) {
      return (LogFactory) factories.get(systemName);
    }
  }

  public static void init(LogConfig config) {
    java.util.logging.Logger parent = java.util.logging.Logger.getLogger(config.getSystemName());
    try {
      FileHandler handler = new FileHandler(config.getLogFile(), true);
      handler.setFormatter(new SimpleFormatter());
      parent.addHandler(handler);
    } catch (IOException e) {
      throw new BaseRuntimeException("Fail to open log file " + config.getLogFile(), e);
    }
    parent.setLevel(Level.ALL);
    synchronized (factories) {
      factories.put(config.getSystemName(), new LogFactory(parent));
    }
  }

  /**
   * Returns the logger of the given name below this factory's system; a null name gives the
   * system's own logger.
   */
  public Logger getLogger(String name) {
    String fullName = parent.getName();
    if (name != null) fullName = fullName.length() == 0 ? name : fullName + "." + name;
    return new Logger(java.util.logging.Logger.getLogger(fullName));
  }
}
