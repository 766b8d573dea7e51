package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

/**
 * The result of a completed request to a connector.
 */
public class ConsoleConnectorRequestResult extends ConsoleRequestResult {
    /**
     * No error code is set, so isSuccess reports true.
     */
    public ConsoleConnectorRequestResult() {
        super();
    }
    
    /**
     * A null errorID also leaves this result marked as successful.
     */
    public ConsoleConnectorRequestResult(ErrorID errorID) {
        super(errorID);
    }    
}
