/*
 * Stand-in for the maker's commons class, written from its callers in this project: the id and
 * code behind an exception, which the exception's message carries.
 */
package com.dalverix.commons.lang;

import java.io.Serializable;

public class ExceptionInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private String id;
  private String code;

  public ExceptionInfo(String id, String code) {
    this.id = id;
    this.code = code;
  }

  public String toString() {
    return new StringBuffer().append(id).append(" (").append(code).append(")").toString();
  }
}
