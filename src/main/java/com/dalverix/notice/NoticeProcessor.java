/*
 * Runs a message through the handlers given by init, one after another in array order.
 */
package com.dalverix.notice;

import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.handler.NoticeHandler;

import java.util.Properties;

public class NoticeProcessor {
  protected NoticeHandler[] handlers;

  public void init(NoticeHandler[] handlers, Properties prop) {
    this.handlers = handlers;
  }

  public void process(NoticeMessage message) {
    // When no handlers were configured, the array is null and process does nothing.
    if (handlers != null) {
      for (int i = 0; i < handlers.length; i++) {
        if (handlers[i] != null) {
          // Null slots, left by handlers that failed to build, are skipped. An exception from one
          // handler is logged at info level and does not stop the handlers after it.
          try {
            LogUtil.LOGGER.info(new StringBuffer() //
                .append(handlers[i].getName()) //
                .append(" processing...") //
                .toString());
            handlers[i].process(message);
            LogUtil.LOGGER.info(new StringBuffer() //
                .append(handlers[i].getName()) //
                .append(" processing...(OK)") //
                .toString());
          } catch (Exception e) {
            LogUtil.LOGGER.info(new StringBuffer().append(handlers[i].getName()).append(" processing...(Failure). ").append(e).toString());
          }
        }
      }
    }
  }
}
