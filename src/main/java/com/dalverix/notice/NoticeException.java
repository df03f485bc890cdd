/*
 * Checked exception for the notice package. Every constructor passes its arguments straight to
 * BaseException: an ExceptionInfo, an id with a code, a message, or a message with its cause.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.BaseException;
import com.dalverix.commons.lang.ExceptionInfo;

import java.io.Serializable;

public class NoticeException extends BaseException implements Serializable {
  private static final long serialVersionUID = -8746579021662231308L;

  public NoticeException(ExceptionInfo exceptionInfo) {
    super(exceptionInfo);
  }

  public NoticeException(String id, String code) {
    super(id, code);
  }

  public NoticeException(String message) {
    super(message);
  }

  public NoticeException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
