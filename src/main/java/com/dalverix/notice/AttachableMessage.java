/*
 * Extends a notice message with an ordered list of attachments. Each attachment is a File object,
 * a path string or an in-memory Payload that carries bytes, a content type and a filename. Callers
 * add items through the attache overloads, and getAttachments returns that same live list, so
 * readers must check each element's type.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttachableMessage extends NoticeMessage {
  private static final long serialVersionUID = -241765505551490899L;

  private List attachments = new ArrayList();

  public AttachableMessage(NoticeTarget target) {
    super(target);
  }

  public AttachableMessage(NoticeTarget target, String message) {
    super(target, message);
  }

  public void attache(File file) {
    attachments.add(file);
  }

  public void attache(String file) {
    attachments.add(file);
  }

  /**
   * When no filename is given, the payload is named from its one-based position in the list: with
   * two items already present, size() is 2, so the new item gets the number 3 appended.
   */
  public void attache(byte[] payload, String contentType) {
    attachments.add(new Payload(payload, contentType, new StringBuffer().append("Attachement").append(attachments.size() + 1).toString()));
  }

  public void attache(byte[] payload, String contentType, String filename) {
    attachments.add(new Payload(payload, contentType, filename));
  }

  public List getAttachments() {
    return attachments;
  }

  public class Payload implements Serializable {
    private static final long serialVersionUID = 4065616371902644973L;

    private byte[] payload;
    private String contentType = "application/octet-stream";
    private String filename;

    public Payload(byte[] payload, String contentType, String filename) {
      this.payload = payload;
      // A content type that StringUtil judges empty keeps the octet-stream default instead of
      // overwriting it.
      if (!StringUtil.isEmpty(contentType)) this.contentType = contentType;
      this.filename = filename;
    }

    public byte[] getPayload() {
      return payload;
    }

    public String getContentType() {
      return contentType;
    }

    public String getFilename() {
      return filename;
    }
  }
}
