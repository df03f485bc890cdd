/*
 * Stand-in for the maker's commons class, written from its callers in this project: the unchecked
 * base exception.
 */
package com.dalverix.commons.lang;

public class BaseRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public BaseRuntimeException(ExceptionInfo exceptionInfo) {
    super(String.valueOf(exceptionInfo));
  }

  public BaseRuntimeException(String id, String code) {
    this(new ExceptionInfo(id, code));
  }

  public BaseRuntimeException(String message) {
    super(message);
  }

  public BaseRuntimeException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
