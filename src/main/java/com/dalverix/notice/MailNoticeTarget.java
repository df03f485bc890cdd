/*
 * Adds carbon-copy and blind-copy receiver lists to a notice target, kept apart from the main
 * receivers held by the base class. Each list can be filled one address at a time, from a
 * delimited string, or from another list, where a null list is ignored. The getters return the
 * live lists, so a caller's changes go straight into this target.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MailNoticeTarget extends NoticeTarget {
  private static final long serialVersionUID = -5020473324754670529L;

  private List receiversCC = new ArrayList();
  private List receiversBCC = new ArrayList();

  public MailNoticeTarget(String receivers) {
    super(receivers);
  }

  public MailNoticeTarget(List receivers) {
    super(receivers);
  }

  public void addBccReceiver(String receiver) {
    receiversBCC.add(receiver);
  }

  public void addCcReceiver(String receiver) {
    receiversCC.add(receiver);
  }

  /**
   * StringUtil splits the string on commas and semicolons, and every piece is appended to the
   * blind-copy list.
   */
  public void addBccReceivers(String receivers) {
    receiversBCC.addAll(StringUtil.splitStr2List(receivers, ",;"));
  }

  public void addCcReceivers(String receivers) {
    receiversCC.addAll(StringUtil.splitStr2List(receivers, ",;"));
  }

  public void addBccReceivers(List receivers) {
    if (receivers != null) receiversBCC.addAll(receivers);
  }

  public void addCcReceivers(List receivers) {
    if (receivers != null) receiversCC.addAll(receivers);
  }

  public void removeBccReceiver(String receiver) {
    receiversBCC.remove(receiver);
  }

  public void removeCcReceiver(String receiver) {
    receiversCC.remove(receiver);
  }

  public List getBccReceivers() {
    return receiversBCC;
  }
  
  public List getCcReceivers() {
    return receiversCC;
  }
}
