/*
 * Checks the log handler that the shared factory builds. The level property sets the log level,
 * and an unknown name falls back to INFO. A config-file property sends output to the log file that
 * a properties file names.
 */
package com.dalverix.notice.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalverix.notice.NoticeFactory;
import com.dalverix.notice.NoticeMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LogHandlerTest {
  private static NoticeMessage message() {
    NoticeMessage message = new NoticeMessage("user@x.org", "Disk full");
    message.setTitle("Alert");
    return message;
  }

  private static Properties level(String level) {
    Properties prop = new Properties();
    prop.setProperty("level", level);
    return prop;
  }

  @Test
  public void writesTitleAndMessageAtTheConfiguredLevel() {
    List records = new ArrayList();
    Logger logger = Logger.getLogger("notification");
    // Captures records on the notification logger; it is removed in finally so it does not keep
    // collecting in other tests.
    Handler capture = new Handler() {
      public void publish(LogRecord record) {
        records.add(record);
      }

      public void flush() {
      }

      public void close() {
      }
    };
    logger.addHandler(capture);
    try {
      NoticeFactory.getInstance().getNewHandler("log", level("warn")).process(message());
      // loud is not a known level name, and the test expects INFO for it.
      NoticeFactory.getInstance().getNewHandler("log", level("loud")).process(message());
    } finally {
      logger.removeHandler(capture);
    }
    assertEquals(2, records.size());
    assertEquals(Level.WARNING, ((LogRecord) records.get(0)).getLevel());
    // Title and body are joined as two lines.
    assertEquals("Title: Alert\nMessage: Disk full", ((LogRecord) records.get(0)).getMessage());
    assertEquals(Level.INFO, ((LogRecord) records.get(1)).getLevel());
  }

  @Test
  public void writesToTheLogThatItsConfigFileSetsUp(@TempDir Path dir) throws Exception {
    Path config = dir.resolve("log.properties");
    // Backslashes become slashes because Properties.load treats a backslash as an escape, which
    // would mangle a Windows path.
    Files.writeString(config, "system-name=noticetest\nlog-file=" + dir.resolve("notice.log").toString().replace("\\", "/") + "\n");
    Properties prop = level("debug");
    prop.setProperty("config-file", config.toString());
    prop.setProperty("system-name", "noticetest");
    NoticeFactory.getInstance().getNewHandler("log", prop).process(message());
    String log = Files.readString(dir.resolve("notice.log"));
    // FINE is java.util.logging's level for debug, and SimpleFormatter writes the level name
    // before the message.
    assertTrue(log.contains("FINE: Title: Alert"), log);
  }
}
