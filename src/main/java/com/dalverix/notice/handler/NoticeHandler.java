/*
 * Base for handlers that deliver a notice message to its destination. The factory names each
 * handler and passes its configured properties to init before any message is processed.
 */
package com.dalverix.notice.handler;

import com.dalverix.notice.NoticeMessage;

import java.util.Properties;

public abstract class NoticeHandler {
    private String name = null;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the handler's settings.
     * @param prop the configured properties of the handler
     */
    public abstract void init(Properties prop);

    /**
     * Delivers one notice message.
     * @param message the notice message
     */
    public abstract void process(NoticeMessage message);
}
