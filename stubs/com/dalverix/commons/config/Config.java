/*
 * Stand-in for the maker's commons class, written from its callers in this project: an XML
 * configuration read with the JDK's parser. With XPath enabled a key is an XPath expression
 * evaluated from the root element; without it, a dotted path of element names below the root.
 */
package com.dalverix.commons.config;

import com.dalverix.commons.lang.BaseRuntimeException;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Config {
  private URL url;
  private Document document;
  private boolean xpathEnabled = false;
  private XPath xpath = XPathFactory.newInstance().newXPath();

  Config(URL url) {
    this.url = url;
    reload();
  }

  public void enableXpath(boolean enabled) {
    xpathEnabled = enabled;
  }

  /**
   * Reads the file again.
   */
  public synchronized void reload() {
    try (InputStream in = url.openStream()) {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    } catch (Exception e) {
      throw new BaseRuntimeException("Fail to read config " + url, e);
    }
  }

  /**
   * Returns the first value that the key matches, or null when it matches none.
   */
  public String getString(String key) {
    String[] values = getStringArray(key);
    return values.length == 0 ? null : values[0];
  }

  /**
   * Returns every value that the key matches, in document order.
   */
  public synchronized String[] getStringArray(String key) {
    String expression = xpathEnabled ? key : key.replace('.', '/');
    try {
      NodeList nodes = (NodeList) xpath.evaluate(expression, document.getDocumentElement(), XPathConstants.NODESET);
      String[] values = new String[nodes.getLength()];
      for (int i = 0; i < values.length; i++)
        values[i] = nodes.item(i).getTextContent();
      return values;
    } catch (Exception e) {
      throw new BaseRuntimeException("Fail to read key " + key, e);
    }
  }
}
