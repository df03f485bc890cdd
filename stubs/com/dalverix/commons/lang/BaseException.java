/*
 * Stand-in for the maker's commons class, written from its callers in this project: the checked
 * base exception.
 */
package com.dalverix.commons.lang;

public class BaseException extends Exception {
  private static final long serialVersionUID = 1L;

  public BaseException(ExceptionInfo exceptionInfo) {
    super(String.valueOf(exceptionInfo));
  }

  public BaseException(String id, String code) {
    this(new ExceptionInfo(id, code));
  }

  public BaseException(String message) {
    super(message);
  }

  public BaseException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
