/*
 * Drives the notice pipeline through a factory built from the test configuration: a publisher
 * sends messages, an accepter filters them, handlers are built by id, and the configuration is
 * reloaded. Recording appends each message it processes to the shared RECEIVED list, and Failing
 * always throws. Every test clears the list first, and most assertions read it.
 */
package com.dalverix.notice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalverix.commons.util.Filter;
import com.dalverix.notice.accept.NoticeAccepter;
import com.dalverix.notice.handler.NoticeHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class NotificationTest {
  /**
   * Synchronized because handlers may add to it from a background processing thread while the test
   * thread reads its size.
   */
  private static final List RECEIVED = Collections.synchronizedList(new ArrayList());
  /**
   * All tests share one factory, so accepter state such as filters can carry from one test into
   * another.
   */
  private static final NoticeFactory FACTORY = new NoticeFactory(new NoticeConfig("/conf/test-notification.xml"));

  public static class Recording extends NoticeHandler {
    /**
     * Kept so that a test can read back the properties the factory passed to init.
     */
    Properties prop;

    public void init(Properties prop) {
      this.prop = prop;
    }

    public void process(NoticeMessage message) {
      RECEIVED.add(message);
    }
  }

  public static class Failing extends NoticeHandler {
    public void init(Properties prop) {
    }

    public void process(NoticeMessage message) {
      throw new IllegalStateException("broken handler");
    }
  }

  @BeforeEach
  public void clear() {
    RECEIVED.clear();
  }

  private static NoticeMessage message(String title) {
    NoticeMessage message = new NoticeMessage("user@x.org", "body");
    message.setTitle(title);
    return message;
  }

  private static void awaitReceived(int count) throws InterruptedException {
    // Polls every 100 ms for at most 50 rounds, about five seconds. It returns quietly on timeout,
    // so the later equality check shows what arrived.
    for (int i = 0; i < 50 && RECEIVED.size() < count; i++) Thread.sleep(100);
  }

  @Test
  public void publishedMessagesReachTheProcessorUntilStopped() throws Exception {
    NoticeAccepter accepter = FACTORY.getAccepter("processed");
    accepter.setFilters(new Filter[] { new Filter() {
      public boolean accept(Object message) {
        return !"skip".equals(((NoticeMessage) message).getTitle());
      }
    } });
    Notification notification = new Notification(FACTORY, "processed");
    notification.start();
    // The second start is expected to do no harm: later, each message is still recorded exactly
    // once.
    notification.start();
    NoticePublisher publisher = new NoticePublisher(FACTORY, "queue");
    NoticeMessage first = message("first");
    NoticeMessage last = message("last");
    assertTrue(publisher.send(first));
    // The filter rejects the message titled skip, so only first and last should reach the handler,
    // in the order sent.
    assertTrue(publisher.send(Arrays.asList(new NoticeMessage[] { message("skip"), last })));
    awaitReceived(2);
    notification.stop();
    // stop is expected to return only after the accepter's thread has ended.
    assertFalse(accepter.isAlive());
    assertEquals(Arrays.asList(new NoticeMessage[] { first, last }), new ArrayList(RECEIVED));

    // After stop, a message sent is not processed: waiting 1.2 s gives any processing still
    // running time to show up.
    publisher.send(message("late"));
    Thread.sleep(1200);
    assertEquals(2, RECEIVED.size());
  }

  @Test
  public void handlersStopAtAThrowingHandlerWhileTheProcessorGoesOn() {
    // The direct accepter is expected to throw at the failing handler, and the empty list shows
    // that no recording handler took the message.
    assertThrows(NoticeRuntimeException.class, () -> FACTORY.getAccepter("direct").process(message("direct")));
    assertTrue(RECEIVED.isEmpty());
    // Filters are cleared here because the shared accepter may still hold the skip filter from the
    // other test.
    FACTORY.getAccepter("processed").setFilters(null);
    FACTORY.getAccepter("processed").process(message("processed"));
    assertEquals(1, RECEIVED.size());
  }

  @Test
  public void unknownIdsAreRefused() {
    assertNull(FACTORY.getRepository("none"));
    assertNull(FACTORY.getAccepter("none"));
    assertNull(FACTORY.getNewHandler("none"));
    assertThrows(NoticeRuntimeException.class, () -> new NoticePublisher(FACTORY, "none"));
    // A null id and an unknown id are refused with different messages.
    assertEquals("Accepter ID cannot be null!", assertThrows(NoticeRuntimeException.class, () -> new Notification(FACTORY, null)).getMessage());
    assertEquals("none accepter does not exist!", assertThrows(NoticeRuntimeException.class, () -> new Notification(FACTORY, "none")).getMessage());
  }

  @Test
  public void newHandlerTakesGivenPropertiesOverConfiguredOnes() {
    Properties given = new Properties();
    given.setProperty("host", "b");
    // The given host b overrides the configured value, while port, not given, still comes from the
    // configuration as 25.
    Recording handler = (Recording) FACTORY.getNewHandler("record", given);
    assertEquals("b", handler.prop.getProperty("host"));
    assertEquals("25", handler.prop.getProperty("port"));
    // Each call builds a fresh handler rather than returning a cached one.
    assertNotSame(handler, FACTORY.getNewHandler("record", given));
  }

  @Test
  public void reloadReadsTheFileAgain() throws Exception {
    File file = new File(new File(getClass().getResource("/conf").toURI()), "reload.xml");
    // Written into the classpath conf directory itself so that NoticeConfig finds it by resource
    // path.
    Files.writeString(file.toPath(), "<notification><accept id='one'/></notification>");
    NoticeConfig config = new NoticeConfig("/conf/reload.xml");
    assertEquals("one", config.getAccepts()[0]);
    Files.writeString(file.toPath(), "<notification><accept id='two'/></notification>");
    // reload must parse the file again, so the first accept id changes from one to two.
    config.reload();
    assertEquals("two", config.getAccepts()[0]);
  }
}
