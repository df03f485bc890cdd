/*
 * Holds notice messages in an in-memory queue and registers each initialized instance in a static
 * map under its id for later lookup. init must run before store, hasNext or next, because it
 * creates the queue; store gives id-less messages a time-based id before enqueueing.
 */
package com.dalverix.notice.repository;

import com.dalverix.commons.collection.QueueList;
import com.dalverix.commons.id.IdGenerator;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.notice.NoticeException;
import com.dalverix.notice.NoticeMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MemoryRepository extends NoticeRepository {
    private static final String INIT_SIZE = "init-size";
    
    /**
     * Shared by all instances; registering a second repository with the same id replaces the
     * first.
     */
    private static Map _repository = Collections.synchronizedMap(new HashMap());
    private QueueList queue = null;
    
    public static MemoryRepository getRepository(String id) {
        return (MemoryRepository) _repository.get(id);
    }
    
    
    public void init(Properties prop) {
        // Defaults to a capacity of 20; a non-numeric value makes parseInt throw
        // NumberFormatException.
        String size = prop.getProperty(INIT_SIZE, "20");
        queue = new QueueList(Integer.parseInt(size));
        synchronized(_repository) {
            _repository.put(id, this);
        }
        
    }

    public void store(NoticeMessage noticeMsg) throws NoticeException {
        // A null message is silently ignored rather than rejected.
        if (noticeMsg == null) return;
        if (StringUtil.isEmpty(noticeMsg.getId())) {
            noticeMsg.setId(IdGenerator.getTimeNumId());
        }
        queue.enqueue(noticeMsg);
    }
    
    public boolean hasNext() {
        return !queue.isEmpty();
    }
    
    public NoticeMessage next() {
        return (NoticeMessage) queue.dequeue();
    }

}
