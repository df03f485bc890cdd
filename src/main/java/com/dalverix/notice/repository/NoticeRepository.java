/*
 * Base for repositories that publishers store notice messages into. The factory sets the id and
 * passes the configured properties to init; storeAll stores a collection one message at a time,
 * in its iteration order.
 */
package com.dalverix.notice.repository;

import com.dalverix.notice.NoticeException;
import com.dalverix.notice.NoticeMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public abstract class NoticeRepository {
    protected String id = null;

    public void setId(String id) {
        this.id = id;
    }

    public abstract void init(Properties prop);

    public abstract void store(NoticeMessage noticeMsg) throws NoticeException;

    public void storeAll(Collection c) throws NoticeException {
        for (Iterator it = c.iterator(); it.hasNext();)
            store((NoticeMessage) it.next());
    }
}
