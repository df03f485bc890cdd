/*
 * Holds the list of receivers a notice is addressed to, built empty, from a delimited string, or
 * as a copy of a given list.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeTarget implements Serializable {
  private static final long serialVersionUID = -1175343780667051720L;

  private List receivers = null;

  public NoticeTarget() {
    receivers = new ArrayList();
  }
  
  public NoticeTarget(String receiver) {
    // Keeps the list StringUtil returns from splitting on commas and semicolons.
    receivers = StringUtil.splitStr2List(receiver, ",;");    
  }

  public NoticeTarget(List receivers) {
    this.receivers = new ArrayList();
    // Copies into a new list, so later changes to the caller's list do not reach this target; a
    // null list gives an empty target.
    if (receivers != null) this.receivers.addAll(receivers);
  }

  public void addReceiver(String receiver) {
    receivers.add(receiver);
  }

  public void addReceivers(String receivers) {
    // This method splits on commas and semicolons before appending each piece.
    this.receivers.addAll(StringUtil.splitStr2List(receivers, ",;"));
  }

  public void addReceivers(List receivers) {
    if (receivers != null) this.receivers.addAll(receivers);
  }

  public void removeReceiver(String receiver) {
    this.receivers.remove(receiver);
  }

  /**
   * Returns the live list, so the caller's changes alter this target.
   */
  public List getReceivers() {
    return receivers;
  }
}
