/*
 * Base for accepters that take notice messages from an outside source. Each message goes through
 * the filters and then to either a single processor or a list of handlers. Subclasses supply
 * doStart and doStop. startAccepter and stopAccepter wrap them, keep the isAlive flag in step and
 * turn failures into NoticeRuntimeException. Configuration comes in through the setters. init is
 * an empty hook that subclasses override to bind to their repository before starting.
 */
package com.dalverix.notice.accept;

import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.Filter;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeProcessor;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.handler.NoticeHandler;

import java.util.Properties;

/**
 * This is a base class that accepts messages from external sources.
 * It applies the given filters for skipping some messages. If no filter is available, 
 * it passes all messages. In the end, the notice accepter invokes the attached handlers to 
 * process the message. If no attached handler is available, it also does nothing.
 */
public abstract class NoticeAccepter {
    /**
     * Shared logger, also used by subclasses to report failures for individual messages.
     */
    protected static final CommonLogger LOGGER = LogUtil.LOGGER;
    
    protected String id = null;
    protected String repositoryId = null;    
    /**
     * Set only after doStart returns normally, and cleared before doStop runs. Notification reads
     * it to avoid a double start or stop.
     */
    protected boolean isAlive = false;
    
    /**
     * handlers and processor may both be null. process treats that pair as nothing to do and
     * returns without even running the filters.
     */
    private NoticeHandler[] handlers = null;
    private Filter[] filters = null;
    /**
     * When set, the processor replaces the handlers entirely, and they are ignored.
     */
    private NoticeProcessor processor = null;
    
    /**
     * Set the id of this notice accepter.
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * To get the user-defined id of this notice accepter. 
     * @return the id
     */
    public String getId() {
        return id;
    }
    
    /**
     * To set the id of the notice repository.
     * @param id the id of the notice repository.
     */
    public void setRepositoryId(String id) {
        this.repositoryId = id;
    }
    
    /**
     * To get the id of the notice repository.
     * @return the id of the notice repository.
     */
    public String getRepository() {
        // Returns the repository id string, not a repository object.
        return repositoryId;
    }
    
    /**
     * To attach notice handlers.
     * @param handlers an array of notice handlers 
     */
    public void setHandlers(NoticeHandler[] handlers) {
        this.handlers = handlers;
    }
    
    /**
     * To get notice handlers.
     * @return an array of notice handlers 
     */
    public NoticeHandler[] getHandlers() {
        return this.handlers;
    }
    
    /**
     * To attach filters.
     * @param filters an array of filters
     */
    public void setFilters(Filter[] filters) {
        this.filters = filters;
    }

    /**
     * To get filters.
     * @return an array of filters
     */
    public Filter[] getFilters() {
        return this.filters;
    }

    /**
     * Set the user-defined processor of the notice accepter. 
     * @param processor the user-defined processor of the notice accepter.
     */
    public void setNoticeProcessor(NoticeProcessor processor) {
        this.processor = processor;
    }
    
    /**
     * This method is invoked in the notice accepter initialization. 
     * Use this method to read the configuration information to be bound 
     * to this accepter. 
     * @param defaultProp The default repository properties
     */
    public void init(Properties defaultProp) {
    }
    
    /**
     * Start a notice accepter. 
     */
    public void startAccepter() {
        // A second start on a started accepter is rejected rather than calling doStart again.
        if (isAlive)
            throw new NoticeRuntimeException("NoticeAccepter " + this.id + " is already started!");
        
        try {
            doStart();
            // The flag is set after doStart, so a doStart that throws leaves the accepter marked
            // as stopped.
            isAlive = true;        
        }
        catch(Exception e) {
            isAlive = false;
            throw new NoticeRuntimeException("Fail to start NoticeAccepter " + 
                    this.id + " because of " + e.getMessage(), e);
        }
    }
    
    /**
     * Stop a notice accepter.
     */
    public void stopAccepter() {        
        // Cleared before doStop, so the accepter counts as stopped even when doStop throws.
        isAlive = false;        
        try {
            doStop();            
        }
        catch(Exception e) {
            throw new NoticeRuntimeException(e.getMessage(), e);
        }
    }   
    
    /**
     * If a notice accepter has been started, it returns true; otherwise, return false.
     * @return The state of the notice accepter.
     */
    public boolean isAlive() {
        return isAlive;
    }
    
    /**
     * It checks if messages that the accepter receives should be skipped.
     * @param message the notice message
     * @return true if the message should be skipped.
     */
    public boolean isSkipped(NoticeMessage message) {
        // Filters are checked in array order, and the first one that rejects the message ends the
        // scan. Null entries are passed over, and a null or empty array skips nothing. Example:
        // with filters [A, null, B], where A accepts and B rejects, the skip is logged naming B's
        // class and true is returned.
        if (filters != null) {
            for(int i=0; i<filters.length; i++)
                if (filters[i]!=null && !filters[i].accept(message)) {
                	LOGGER.info(message + " is skipped by filter " + filters[i].getClass());
                    return true;
                }
        }
        
        return false;
    }
    
    /**
     * It invokes with the given handlers (all handlers attached to this accepter) for sending a message  
     * to the target party.
     * @param message the notice message
     */
    public void process(NoticeMessage message) {
        try {
            if (handlers == null && processor == null)
                return;
            
            if ( !isSkipped(message) ) {
                
                // If processor and handlers exist at this time, the processor has the highest priority.
                // The system will ignore handlers.
                if (processor != null)
                    processor.process( message );
                else {
                    // Handlers run one after another in array order on the caller's thread, and
                    // null slots are passed over. If a handler throws, the handlers after it are
                    // not called for this message.
                    for(int i=0; i<handlers.length; i++) {
                        if (handlers[i] != null) {
                        	LOGGER.debug(handlers[i].getName() + " processing...");
                            
                            handlers[i].process( message );                            
                            
                            LOGGER.debug(handlers[i].getName() + " processing...(OK)");
                        }
                    }
                }
            }
        }
        catch(Exception e) {
        	// Any failure, whether from a filter, the processor or a handler, is logged here and
        	// rethrown wrapped, so the caller's loop sees it too.
        	LOGGER.error(e, e);
            throw new NoticeRuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * This method should be implemented to start an accepter. 
     */
    protected abstract void doStart();

    /**
     * This method should be implemented to stop an accepter. 
     */
    protected abstract void doStop();    
}
