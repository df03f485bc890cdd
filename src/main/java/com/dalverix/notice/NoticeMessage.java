/*
 * Holds one notification as a serializable bean: id, title with its charset, body text, content
 * type, priority, timestamps, target receivers and source. Every constructor ends in the
 * two-argument one, which always generates a time-based id that setId may later replace. The
 * creation time is taken when the object is built and has no setter.
 */
package com.dalverix.notice;

import com.dalverix.commons.id.IdGenerator;

import java.io.Serializable;

/**
 * <TR>注意事項：</TR>
 * <TR>1.內有ID欄位，可由Client Port去填入ID，如未填則建構時自動填入唯一的ID。</TR>
 * <TR>2.內有記錄發送時間欄位，如未填則建構時自動填入執行時的當時時間。</TR>
 * <TR>3.內有記錄送到時間欄位（非到達對方時間）（Default 0），可由Client Port Set值。</TR>
 * <TR>4.內有記錄廢止時間欄位（Default 0），可由Client Port Set值，如未填則無廢止時間。</TR>
 * <TR>5.內有送達對象記錄欄位。</TR>
 * <TR>6.內有來源記錄欄位。</TR>
 */
public class NoticeMessage implements Serializable {
  private static final long serialVersionUID = 4353972371351163668L;

  private String id = null;
  private String title = null;
  private String msg = null;
  private String titleCharset = null;
  private String contentType = null;
  /**
   * Defaults to 5 until setPriority changes it; no range is enforced.
   */
  private int priority = 5;
  private long creationTime = System.currentTimeMillis();
  private long expirationTime = 0;
  private long scheduleTime = 0;
  private NoticeTarget target = null;
  private String source = null;

  public NoticeMessage(NoticeTarget target) {
    // Starts with an empty body rather than null.
    this(target, "");
  }

  /**
   * NoticeTarget splits the receiver string into a list on commas and semicolons.
   */
  public NoticeMessage(String receiver, String msg) {
    this(new NoticeTarget(receiver), msg);
  }

  public NoticeMessage(NoticeTarget target, String msg) {
    this.target = target;
    this.msg = msg;
    this.id = IdGenerator.getTimeNumId();
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return this.title;
  }

  /**
   * Sets title and charset together; the one-argument setTitle leaves the charset unchanged.
   */
  public void setTitle(String title, String titleCharset) {
    this.title = title;
    this.titleCharset = titleCharset;
  }

  public String getTitleCharset() {
    return titleCharset;
  }

  public void setTitleCharset(String titleCharset) {
    this.titleCharset = titleCharset;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return this.priority;
  }

  public void setMessage(String msg) {
    this.msg = msg;
  }

  public String getMessage() {
    return msg;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return contentType;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public void setExpirationTime(long expirationTime) {
    this.expirationTime = expirationTime;
  }

  public long getExpirationTime() {
    return expirationTime;
  }

  public void setScheduleTime(long scheduleTime) {
    this.scheduleTime = scheduleTime;
  }

  public long getScheduleTime() {
    return scheduleTime;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getSource() {
    return source;
  }

  /**
   * Replaces the whole target with a plain NoticeTarget, so receivers added to the previous
   * target, including any copy lists it held, are dropped.
   */
  public void setTarget(String target) {
    this.target = new NoticeTarget(target);
  }

  public void setTarget(NoticeTarget target) {
    this.target = target;
  }

  public NoticeTarget getTarget() {
    return target;
  }

  /**
   * Returns the body, or an empty string when it is null, so the result is never null.
   */
  public String toString() {
    return (this.msg != null) ? this.msg : "";
  }
}
