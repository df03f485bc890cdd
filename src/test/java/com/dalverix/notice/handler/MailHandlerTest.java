/*
 * Checks the mail handler against an in-memory SMTP server that GreenMail runs on localhost port
 * 25, started fresh before each test and stopped after it. Covers one message sent to to, cc and
 * bcc receivers with attachments and a non-ASCII title. Also covers the strict address check, and
 * delivery by a notification daemon from a publisher, both built from the memory id.
 */
package com.dalverix.notice.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalverix.notice.AttachableMessage;
import com.dalverix.notice.MailNoticeTarget;
import com.dalverix.notice.NoticeFactory;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticePublisher;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.Notification;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MailHandlerTest {
  private GreenMail greenMail;

  @BeforeEach
  public void startServer() {
    // The handlers under test are expected to send to this host and port, and the port must be
    // free for the server to start.
    greenMail = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
    greenMail.start();
  }

  @AfterEach
  public void stopServer() {
    greenMail.stop();
  }

  @Test
  public void mailsToEveryReceiverWithAttachments(@TempDir Path dir) throws Exception {
    Path report = dir.resolve("report.txt");
    Files.writeString(report, "report");
    MailNoticeTarget target = new MailNoticeTarget((List) null);
    // Addresses are split on semicolons, so two to receivers come from one string and a trailing
    // semicolon adds no empty address.
    target.addReceivers("to1@x.org;to2@x.org");
    target.addCcReceivers("cc@x.org;");
    target.addBccReceivers("bcc@y.org;");
    AttachableMessage message = new AttachableMessage(target, "Disk full");
    message.setTitle("警告 disk", "UTF-8");
    message.attache("data".getBytes(), "text/plain", "data.txt");
    message.attache(report.toFile());

    NoticeFactory.getInstance().getNewHandler("mail").process(message);

    MimeMessage[] received = greenMail.getReceivedMessages();
    // GreenMail keeps one copy per recipient, so two to, one cc and one bcc receiver give four
    // messages.
    assertEquals(4, received.length);
    // The bcc receiver got a mailbox, yet it appears in no header, as the BCC check below
    // confirms.
    assertTrue(greenMail.getUserManager().hasUser("bcc@y.org"));
    MimeMessage mail = received[0];
    assertArrayEquals(InternetAddress.parse("to1@x.org, to2@x.org"), mail.getRecipients(Message.RecipientType.TO));
    assertArrayEquals(InternetAddress.parse("cc@x.org"), mail.getRecipients(Message.RecipientType.CC));
    assertNull(mail.getRecipients(Message.RecipientType.BCC));
    assertEquals("notification@localhost", mail.getFrom()[0].toString());
    assertEquals("警告 disk", mail.getSubject());
    // With attachments the content is multipart: the text body comes first, then the attachments
    // in the order attached.
    MimeMultipart parts = (MimeMultipart) mail.getContent();
    assertEquals("Disk full", parts.getBodyPart(0).getContent());
    assertEquals("data.txt", parts.getBodyPart(1).getFileName());
    assertEquals("report.txt", parts.getBodyPart(2).getFileName());
  }

  @Test
  public void strictCheckRefusesAMalformedAddress() {
    Properties prop = new Properties();
    prop.setProperty("check-email", "true");
    NoticeHandler handler = NoticeFactory.getInstance().getNewHandler("mail", prop);
    // The space makes the address malformed. With check-email true the handler is expected to
    // refuse it before sending, so the server receives nothing.
    NoticeRuntimeException e = assertThrows(NoticeRuntimeException.class, () -> handler.process(new NoticeMessage("user name@x.org", "body")));
    assertTrue(e.getMessage().startsWith("Fail to send email! "));
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  public void daemonMailsPublishedMessages() throws Exception {
    Notification notification = new Notification("memory");
    notification.start();
    try {
      NoticeMessage message = new NoticeMessage("user@x.org", "Disk full");
      assertTrue(new NoticePublisher("memory").send(message));
      // Waits up to five seconds, because the daemon delivers in the background.
      assertTrue(greenMail.waitForIncomingEmail(5000, 1));
    } finally {
      notification.stop();
    }
    // No title was set, so the test expects Notification as the default subject.
    assertEquals("Notification", greenMail.getReceivedMessages()[0].getSubject());
  }
}
