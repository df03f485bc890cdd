/*
 * Polls a named in-memory repository on its own thread and passes each pending message to the
 * inherited process pipeline. init resolves the repository from repositoryId, so setRepositoryId
 * and init must both run before startAccepter. doStart spawns the polling thread, and doStop ends
 * it by clearing the running flag.
 */
package com.dalverix.notice.accept;

import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.repository.MemoryRepository;

import java.util.Properties;

/**
 * An accepter pulls notice messages from a normal queue {@link MemoryRepository}.
 *
 */
public class MemoryAccepter extends NoticeAccepter implements Runnable {
    private volatile boolean running = false;
    private MemoryRepository repository;

    /**
     * See {@link NoticeAccepter#init(Properties)}
     */
    public void init(Properties repositoryProp) {
        repository = MemoryRepository.getRepository(repositoryId);
        
        // init fails with an exception when no repository is registered under repositoryId.
        if (repository == null)
            throw new NoticeRuntimeException("MemoryRepository " + repositoryId + " does not exist!");
    }
    
    /**
     * See {@link Runnable#run()}
     */
    public void run() {        
        // Drains every queued message, then sleeps 500 ms before checking again. After doStop the
        // loop ends once the current drain and sleep finish.
        while (running) {   		
            while (repository.hasNext()) {                
                try {
                    this.process( repository.next() );
                }
                catch (Exception e) {
                	// A failing message is logged and dropped, so the loop goes on draining the
                	// rest.
                	LOGGER.error(e, e);
                }
            }        
            
            try {Thread.sleep(500);}catch(Exception e){}
        }        
    }

    /**
     * See {@link NoticeAccepter#doStart()}
     */
    protected void doStart() {
        running = true;
        new Thread(this).start();        
    }
    
    /**
     * See {@link NoticeAccepter#doStop()}
     */
	protected void doStop() {
        running = false;
	}    
}
