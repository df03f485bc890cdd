/*
 * Stand-in for the maker's commons class, written from its callers in this project: reads a
 * properties file that names the system (system-name) and the file its log is written to
 * (log-file).
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.lang.BaseRuntimeException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LogConfig {
  private Properties prop = new Properties();

  public LogConfig(String configFile) {
    try (InputStream in = new FileInputStream(configFile)) {
      prop.load(in);
    } catch (IOException e) {
      throw new BaseRuntimeException("Fail to read log config " + configFile, e);
    }
  }

  public String getSystemName() {
    return prop.getProperty("system-name");
  }

  public String getLogFile() {
    return prop.getProperty("log-file");
  }
}
