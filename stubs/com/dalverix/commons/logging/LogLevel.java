/*
 * Stand-in for the maker's commons class, written from its callers in this project: the log
 * levels by name, with the codes that LogHandler switches on.
 */
package com.dalverix.commons.logging;

public enum LogLevel {
  FATAL(1), ERROR(2), WARN(3), INFO(4), DEBUG(5), TRACE(6);

  private int value;

  private LogLevel(int value) {
    this.value = value;
  }

  public int intValue() {
    return value;
  }

  /**
   * Returns the level of the given name in any case, or null for a name it does not know.
   */
  public static LogLevel parse(String name) {
    LogLevel[] levels = values();
    for (int i = 0; i < levels.length; i++)
      if (levels[i].name().equalsIgnoreCase(name)) return levels[i];
    return null;
  }
}
