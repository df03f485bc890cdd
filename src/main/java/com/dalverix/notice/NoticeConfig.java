/*
 * Reads notification settings from an XML configuration through XPath queries: repositories,
 * accepters with their repository, handlers and optional processor, and named handlers with their
 * properties. Each public getter fills an id into a MessageFormat template and asks the Config
 * object for one string, a string array or a set of name/value pairs. One shared instance loads
 * the fixed path lazily, and reload re-reads the configuration for every caller holding that
 * instance.
 */
package com.dalverix.notice;

import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;

import java.text.MessageFormat;
import java.util.Properties;

public class NoticeConfig {
  private static final String CONFIG_FILE = "/conf/notification.xml";
  private static final String REPOSITORIES = "repository/@id";
  private static final String REPOSITORY_CLASS = "repository[@id=''{0}'']/@class";
  private static final String REPOSITORY_PROPERTIES = "repository[@id=''{0}'']/property/@name";
  /**
   * This template takes two arguments, the owner id and a property name, each placed in its own
   * quoted predicate.
   */
  private static final String REPOSITORY_PROPERTY = "repository[@id=''{0}'']/property[@name=''{1}'']/@value";
  private static final String ACCEPTS = "accept/@id";
  private static final String ACCEPT_CLASS = "accept[@id=''{0}'']/@class";
  private static final String ACCEPT_REPOSITORY = "accept[@id=''{0}'']/repository/@id";
  private static final String ACCEPT_HANDLERS = "accept[@id=''{0}'']/handler/@name";
  private static final String ACCEPT_PROPERTIES = "accept[@id=''{0}'']/property/@name";
  private static final String ACCEPT_PROPERTY = "accept[@id=''{0}'']/property[@name=''{1}'']/@value";
  private static final String ACCEPT_PROCESSOR = "accept[@id=''{0}'']/processor/@class";
  private static final String ACCEPT_PROCESSOR_PROPERTIES = "accept[@id=''{0}'']/processor/property/@name";
  private static final String ACCEPT_PROCESSOR_PROPERTY = "accept[@id=''{0}'']/processor/property[@name=''{1}'']/@value";
  private static final String HANDLERS = "handler/@name";
  private static final String HANDLER_CLASS = "handler[@name=''{0}'']/@class";
  private static final String HANDLER_PROPERTY = "handler[@name=''{0}'']/property[@name=''{1}'']/@value";
  private static final String HANDLER_PROPERTIES = "handler[@name=''{0}'']/property/@name";

  /**
   * Shared instance, created on the first getInstance call.
   */
  private static volatile NoticeConfig me = null;

  private Config config = null;

  public NoticeConfig(String conf) {
    config = ConfigFactory.newConfig(conf, null);
    // A null Config from the factory is treated as a missing file and stops construction with an
    // unchecked exception.
    if (config == null) throw new NoticeRuntimeException(new StringBuffer().append("Config file '").append(conf).append("' was not found!").toString());
    // XPath must be enabled, because every key used by the getters is an XPath expression rather
    // than a plain key.
    config.enableXpath(true);
  }

  public static NoticeConfig getInstance() {
    // The check is repeated inside the class lock so that concurrent first callers build only one
    // instance from the fixed path.
    if (me == null) synchronized (NoticeConfig.class) {
      if (me == null) me = new NoticeConfig(CONFIG_FILE);
    }
    return me;
  }

  public void reload() {
    config.reload();
  }

  public String[] getRepositories() {
    return getStringArray(REPOSITORIES);
  }

  public String getRepositoryClass(String id) {
    return getString(REPOSITORY_CLASS, id);
  }

  public Properties getRepositoryProperties(String id) {
    return getProperties(REPOSITORY_PROPERTIES, REPOSITORY_PROPERTY, id);
  }

  public String[] getAccepts() {
    return getStringArray(ACCEPTS);
  }

  public String getAcceptClass(String id) {
    return getString(ACCEPT_CLASS, id);
  }

  public String getAcceptRepository(String id) {
    return getString(ACCEPT_REPOSITORY, id);
  }

  public Properties getAcceptProperties(String id) {
    return getProperties(ACCEPT_PROPERTIES, ACCEPT_PROPERTY, id);
  }

  public String getAcceptProcessor(String id) {
    return getString(ACCEPT_PROCESSOR, id);
  }

  public Properties getProcessorProperties(String id) {
    return getProperties(ACCEPT_PROCESSOR_PROPERTIES, ACCEPT_PROCESSOR_PROPERTY, id);
  }

  /**
   * Returns the handler names listed under the given accept element, which the factory resolves
   * into handler instances.
   */
  public String[] getAcceptHandler(String id) {
    return this.getStringArray(ACCEPT_HANDLERS, id);
  }

  public String[] getHandlers() {
    return getStringArray(HANDLERS);
  }

  /**
   * Get handler's class
   * @param handlerName String
   * @return String
   */
  public String getHandlerClass(String handlerName) {
    return getString(HANDLER_CLASS, handlerName);
  }

  public Properties getHandlerProperties(String handlerName) {
    return getProperties(HANDLER_PROPERTIES, HANDLER_PROPERTY, handlerName);
  }

  private String getString(String key) {
    if (config == null) return null;
    return config.getString(key);
  }

  private String getString(String key, String value) {
    if (config == null) return null;
    Object[] args = { value };
    return config.getString(MessageFormat.format(key, args));
  }

  private String[] getStringArray(String key) {
    if (config == null) return null;
    return config.getStringArray(key);
  }

  private String[] getStringArray(String key, String value) {
    if (config == null) return null;
    Object[] args = { value };
    return config.getStringArray(MessageFormat.format(key, args));
  }

  /**
   * Builds the Properties in two passes: key1 lists the property names under the element, then
   * each name is placed into key2 to read its value. For id r1 with properties host and port, that
   * is one array lookup followed by two string lookups.
   */
  private Properties getProperties(String key1, String key2, String id) {
    if (config == null) return null;
    Properties prop = new Properties();
    Object[] paramId = { id };
    String[] propName = config.getStringArray(MessageFormat.format(key1, paramId));
    // The array is reused across iterations; only the second slot, the property name, changes each
    // time.
    String[] paramProp = { id, "" };
    for (int i = 0; i < propName.length; i++) {
      paramProp[1] = propName[i];
      String xpath = MessageFormat.format(key2, paramProp);
      // If a property name appears twice, the later value overwrites the earlier one.
      prop.setProperty(propName[i], config.getString(xpath));
    }
    return prop;
  }

}
