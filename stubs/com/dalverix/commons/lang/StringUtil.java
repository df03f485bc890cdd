/*
 * Stand-in for the maker's commons class, written from its callers in this project: string
 * checks and splitting.
 */
package com.dalverix.commons.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtil {
  public static boolean isEmpty(String text) {
    return text == null || text.length() == 0;
  }

  public static boolean isNotEmpty(String text) {
    return !isEmpty(text);
  }

  /**
   * Splits text on any of the delimiter characters into a new mutable list of trimmed pieces,
   * dropping empty ones; null text gives an empty list.
   */
  public static List splitStr2List(String text, String delimiters) {
    List list = new ArrayList();
    if (text == null) return list;
    for (StringTokenizer st = new StringTokenizer(text, delimiters); st.hasMoreTokens();) {
      String piece = st.nextToken().trim();
      if (piece.length() > 0) list.add(piece);
    }
    return list;
  }
}
