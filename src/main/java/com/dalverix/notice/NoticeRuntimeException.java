/*
 * Unchecked counterpart of the checked notice exception, thrown by the configuration, factory and
 * publisher when configuration is missing or an object cannot be built. Every constructor passes
 * straight to BaseRuntimeException.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.BaseRuntimeException;
import com.dalverix.commons.lang.ExceptionInfo;

import java.io.Serializable;

public class NoticeRuntimeException extends BaseRuntimeException implements Serializable {
  private static final long serialVersionUID = 7894598585346818076L;

  public NoticeRuntimeException(ExceptionInfo exceptionInfo) {
    super(exceptionInfo);
  }

  public NoticeRuntimeException(String id, String code) {
    super(id, code);
  }

  public NoticeRuntimeException(String message) {
    super(message);
  }

  public NoticeRuntimeException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
