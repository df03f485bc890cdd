/*
 * Builds and caches the repositories and accepters described in the notice configuration, creating
 * each object by class name on first request. An accepter is assembled from cached handler
 * instances shared between accepters, an optional processor given those same handlers, and its
 * repository id. Its init properties are its own merged with its repository's. Repository and
 * accepter failures are logged and rethrown unchecked, while handler failures are only logged and
 * leave a null slot; getNewHandler bypasses the cache.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.accept.NoticeAccepter;
import com.dalverix.notice.handler.NoticeHandler;
import com.dalverix.notice.repository.NoticeRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class NoticeFactory {
  private static CommonLogger LOGGER = LogUtil.LOGGER;
  private static volatile NoticeFactory me = null;

  private NoticeConfig config = null;
  /**
   * Caches keyed by configured id or handler name; each map is also the lock held while it is
   * filled.
   */
  private Map handlerMap = Collections.synchronizedMap(new HashMap());
  private Map accepterMap = Collections.synchronizedMap(new HashMap());
  private Map repositoryMap = Collections.synchronizedMap(new HashMap());

  public NoticeFactory(NoticeConfig config) {
    this.config = config;
  }

  public static NoticeFactory getInstance() {
    if (me == null)
      synchronized (NoticeFactory.class) {
        if (me == null)
          me = new NoticeFactory(NoticeConfig.getInstance());
      }
    return me;
  }

  /**
   * 從Repository ID取得repository (if not existed, instant new one)
   *
   * @param id
   *          Repository ID
   * @return NoticeRepository 回傳Repository
   */
  public NoticeRepository getRepository(String id) {
    // The first read is a fast path; on a miss the lookup repeats under the map's lock, so two
    // threads asking for the same id build only one repository.
    NoticeRepository repository = (NoticeRepository) repositoryMap.get(id);
    if (repository == null) {
      synchronized (repositoryMap) {
        if (repositoryMap.get(id) == null) {
          try {
            repository = newRepository(id);
            // A null result is not cached, so a later call tries again, and this caller receives
            // null.
            if (repository != null) repositoryMap.put(id, repository);
          } catch (Exception e) {
            // Any exception during building, including one from the repository's own init, is
            // logged and rethrown with the id in the message.
            NoticeRuntimeException throwObj = new NoticeRuntimeException( //
                new StringBuffer().append("Fail to instant '") //
                    .append(id).append("' repository!") //
                    .toString(), e);
            LOGGER.error(e);
            throw throwObj;
          }
        } else {
          repository = (NoticeRepository) repositoryMap.get(id);
        }
      }
    }
    return repository;
  }

  /**
   * 從Accepter ID取得Accepter (if not existed, instant new one)
   *
   * @param id
   *          Accepter ID
   * @return NoticeAccepter 回傳Accepter
   */
  public NoticeAccepter getAccepter(String id) {
    NoticeAccepter accepter = (NoticeAccepter) accepterMap.get(id);
    if (accepter == null) {
      synchronized (accepterMap) {
        if (accepterMap.get(id) == null) {
          try {
            accepter = newAccepter(id);
            if (accepter != null) accepterMap.put(id, accepter);
          } catch (Exception e) {
            NoticeRuntimeException throwObj = new NoticeRuntimeException( //
                new StringBuffer().append("Fail to instant '") //
                    .append(id).append("' accepter!") //
                    .toString(), e);
            LOGGER.error(e);
            throw throwObj;
          }
        } else {
          accepter = (NoticeAccepter) accepterMap.get(id);
        }
      }
    }
    return accepter;
  }

  private NoticeRepository newRepository(String id) {
    // Instantiates the configured class through ClassUtil, sets the id, then passes the
    // repository's configured properties to init.
    NoticeRepository repository = (NoticeRepository) ClassUtil //
    .newInstance(config.getRepositoryClass(id));
    if (repository != null) {
      LOGGER.debug(new StringBuffer().append("instant repository ").append(id).toString());
      repository.setId(id);
      Properties repositoryProp = config.getRepositoryProperties(id);
      if (repositoryProp != null) repository.init(repositoryProp);
    }
    return repository;
  }

  private NoticeAccepter newAccepter(String id) {
    NoticeAccepter accepter = (NoticeAccepter) ClassUtil //
    .newInstance(config.getAcceptClass(id));
    if (accepter != null) {
      LOGGER.debug(new StringBuffer().append("instant accepter ") //
          .append(id) //
          .toString());
      accepter.setId(id);

      /* Injection Handlers */
      NoticeHandler[] handlers = null;
      String[] handlerId = config.getAcceptHandler(id);
      // With no handler names, setHandlers is never called and handlers stays null, and the
      // processor below receives that null.
      if (handlerId.length > 0) {
        handlers = new NoticeHandler[handlerId.length];
        for (int i = 0; i < handlerId.length; i++)
          handlers[i] = getHandler(handlerId[i]);
        accepter.setHandlers(handlers);
      }

      /* Injection Processor */
      String processorClass = config.getAcceptProcessor(id);
      // The processor is optional; if its class cannot be instantiated, the error is logged and
      // the accepter is built without one instead of failing.
      if (!StringUtil.isEmpty(processorClass)) {
        LOGGER.debug(new StringBuffer().append("instant processor ").append(processorClass) //
            .append(" for accepter ").append(id) //
            .toString());
        NoticeProcessor processor = (NoticeProcessor) ClassUtil //
        .newInstance(processorClass);
        if (processor != null) {
          // The processor receives the same handler array given to the accepter, or null when no
          // handlers were named.
          processor.init(handlers, config.getProcessorProperties(id));
          accepter.setNoticeProcessor(processor);
        } else {
          LOGGER.error(new StringBuffer().append("Fail to instant NoticeProcessor ").append(processorClass) //
              .append(" for accepter ").append(id) //
              .toString());
        }
      }

      /* Init Repository and Accepter */
      String repositoryId = config.getAcceptRepository(id);
      accepter.setRepositoryId(repositoryId);
      getRepository(repositoryId);
      Properties repositoryProp = config.getRepositoryProperties(repositoryId);
      Properties acceptProp = config.getAcceptProperties(id);
      // Repository properties are copied over the accepter's own, so the repository value wins on
      // a shared key: accept timeout=10 with repository timeout=30 leaves 30.
      if (acceptProp != null && repositoryProp != null)
        acceptProp.putAll(repositoryProp);
      accepter.init(acceptProp);
    }
    return accepter;
  }

  /**
   * Get Handler from Handler's name
   *
   * @param name
   *          String handler's name
   * @return NoticeHandler
   */
  private NoticeHandler getHandler(String name) {
    // Uses the same checked-again caching as the public getters, but a failure is only logged and
    // null is returned, so one broken handler does not stop its accepter from being built.
    NoticeHandler handler = (NoticeHandler) handlerMap.get(name);
    if (handler == null) {
      synchronized (handlerMap) {
        if (handlerMap.get(name) == null) {
          try {
            handler = newHandler(name);
            if (handler != null) handlerMap.put(name, handler);
          } catch (Exception e) {
            LOGGER.error(new StringBuffer() //
                .append("Fail to instant ") //
                .append(name) //
                .append(" handler! ") //
                .append(e.getMessage()) //
                .toString());
            LOGGER.error(e, e);
          }
        } else {
          handler = (NoticeHandler) handlerMap.get(name);
        }
      }
    }
    return handler;
  }

  private NoticeHandler newHandler(String name) {
    return newHandler(name, null);
  }

  /**
   * Builds an uncached handler: it names the handler, loads its configured properties, lets the
   * entries in pro replace them, then calls init. A null instance from ClassUtil is logged and
   * returned as null.
   */
  private NoticeHandler newHandler(String name, Properties pro) {
    NoticeHandler handler = (NoticeHandler) ClassUtil //
    .newInstance(config.getHandlerClass(name));
    if (handler != null) {
      LOGGER.debug(new StringBuffer().append("instant handler ").append(name).toString());
      handler.setName(name);
      Properties handlerProp = config.getHandlerProperties(name);
      // Given properties override the configured ones
      if (pro != null) {
        // For example, configured host=a and port=25 with pro host=b gives host=b and port=25.
        Iterator ito = pro.keySet().iterator();
        for (String key = "", value = ""; ito.hasNext();) {
          key = (String) ito.next();
          value = pro.getProperty(key);
          handlerProp.setProperty(key, value);
        }
      }
      handler.init(handlerProp);
    } else {
      LOGGER.error(new StringBuffer().append("Fail to instant ").append(name).append(" handler!").toString());
    }
    return handler;
  }

  /**
   * Returns a fresh instance on every call; the cached handlers used by accepters are not touched.
   */
  public NoticeHandler getNewHandler(String name) {
    return newHandler(name, null);
  }

  public NoticeHandler getNewHandler(String name, Properties pro) {
    return newHandler(name, pro);
  }
}
