/*
 * Stand-in for the maker's commons class, written from its callers in this project: finds a
 * configuration file on the classpath.
 */
package com.dalverix.commons.config;

import java.net.URL;

public class ConfigFactory {
  /**
   * Returns the XML configuration found at the path on the classpath of the loader (this class's
   * own when null), or null when there is none.
   */
  public static Config newConfig(String path, ClassLoader loader) {
    if (loader == null) loader = ConfigFactory.class.getClassLoader();
    URL url = loader.getResource(path.startsWith("/") ? path.substring(1) : path);
    return url == null ? null : new Config(url);
  }
}
