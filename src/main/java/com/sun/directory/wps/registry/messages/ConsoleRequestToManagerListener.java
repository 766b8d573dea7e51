package com.sun.directory.wps.registry.messages;

/**
 * Listener notified of the progress and completion of a request to the manager.
 */
public interface ConsoleRequestToManagerListener {
    
    /**
     * The ID of an operation that is invalid.
     */
    public static final long INVALID_OPERATION_ID = -1;

    public void requestProgress(ConsoleRequestToManagerProgress progress);
    
    /**
     * Receives the final outcome. ConsoleRequestResult implements
     * ConsoleRequestToManagerCompleted, so it can be passed here.
     */
    public void requestCompleted(ConsoleRequestToManagerCompleted completion);
}
