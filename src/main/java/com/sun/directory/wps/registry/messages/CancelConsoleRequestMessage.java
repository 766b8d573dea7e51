package com.sun.directory.wps.registry.messages;

/**
 * Interface implemented by all synchronous request messages that can be
 * cancelled.
 */
public interface CancelConsoleRequestMessage {
    
    /**
     * Returns true if the given request is to be cancelled.
     */
    boolean requestIsCancelled(ConsoleMessageToManager request);

    /**
     * Returns the result of the given cancelled request.
     */
    ConsoleRequestResult getRequestResult(ConsoleMessageToManager request);
}
