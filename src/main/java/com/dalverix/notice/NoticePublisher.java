/*
 * Stores notice messages into one repository resolved from the factory when the publisher is
 * built. Construction fails with an unchecked exception if the id, the factory or the repository
 * is missing. Sending reports success as a boolean instead of throwing.
 */
package com.dalverix.notice;

import com.dalverix.notice.repository.NoticeRepository;

import java.util.Collection;

public class NoticePublisher {
  private NoticeRepository repository = null;

  /**
   * Constructs with given Repository Id
   *
   * @param repositoryId
   */
  public NoticePublisher(String repositoryId) {
    this(NoticeFactory.getInstance(), repositoryId);
  }

  /**
   * Constructs with given NoticeFactory and Repository Id
   *
   * @param factory
   *          NoticeFacotry
   * @param repositoryId
   *          Repository Id
   */
  public NoticePublisher(NoticeFactory factory, String repositoryId) {
    // These checks run before the lookup; the one-argument constructor supplies the shared factory
    // built from the default configuration.
    if (repositoryId == null) throw new NoticeRuntimeException("Repository ID cannot be null!");
    if (factory == null) throw new NoticeRuntimeException("The NoticeFactory parameter is null!");
    repository = factory.getRepository(repositoryId);
    if (repository == null) throw new NoticeRuntimeException(new StringBuffer().append(repositoryId).append(" repository does not exist!").toString());
  }
  /**
   * Get NoticeRepository
   * @return
   * 		NoticeRepository
   */
  public NoticeRepository getRepository() {
    return repository;
  }

  /**
   * Dispatch message to be stored in repository
   * @param noticeMsg
   * 		NoticeMessage
   */
  public boolean send(NoticeMessage noticeMsg) {
    try {
      repository.store(noticeMsg);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean send(Collection c) {
    try {
      // The whole collection goes to storeAll in one call, and the single boolean covers all of
      // it.
      repository.storeAll(c);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
