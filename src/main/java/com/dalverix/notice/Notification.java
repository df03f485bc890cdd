/*
 * Command-line entry that looks up a notice accepter by id through a factory and starts it. The
 * constructors check the factory, the id and the accepter they get back, and fail fast with a
 * runtime exception. start and stop then act only when the accepter's alive state calls for it.
 */
package com.dalverix.notice;

import com.dalverix.notice.accept.NoticeAccepter;

/**
 * The main() class for starting accepter acting as a daemon. 
 *
 */
public class Notification {
    private NoticeAccepter accepter;
    
    /**
     * Set up a notification that is bound to an accepter of the given id. 
     * @param accepterId The id of an accepter
     */
    public Notification(String accepterId) {
        // Delegates to the two-argument constructor, passing the shared factory instance.
        this(NoticeFactory.getInstance(), accepterId);
    }

    /**
     * Set up a notification service.
     * @param factory The factory to allocate accepters
     * @param accepterId The id of an accepter
     */
    public Notification(NoticeFactory factory, String accepterId) {
        if (factory == null)
            throw new NoticeRuntimeException("The NoticeFactory parameter is null!");
        
        if (accepterId == null)
            throw new NoticeRuntimeException("Accepter ID cannot be null!");

        this.accepter = factory.getAccepter(accepterId);
        
        if (this.accepter == null)
            throw new NoticeRuntimeException(accepterId + " accepter does not exist!");
    }

    /**
     * Start the notice accepter.
     */
    public void start() {
        // Guarded by isAlive because startAccepter throws when called on an accepter that is
        // already started.
        if (!accepter.isAlive())
            accepter.startAccepter();
    }
    
    /**
     * Stop the notice accepter.
     */
    public void stop() {
        if (accepter.isAlive())
            accepter.stopAccepter();
    }
    
	public static void main(String[] args) {
		// With no argument it prints usage and exits with status 0.
		if ( args.length == 0 ) {
			System.out.println("Usage: Notification <accepter id>");
			System.exit(0);
		}
		
		try {
			Notification n = new Notification(args[0]);	
			n.start();                        
		}
		catch(Exception e) {
			// Construction and start failures are only printed, and main then returns.
			e.printStackTrace();
		}
	}       	

}
