package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;
import com.sun.directory.wps.error.ErrorID;

/**
 * A request to cancel the user refresh iteration with a given refresh id.
 */
public class CancelUserRefreshIteration extends UserRefreshIterationRequestMessage
                                        implements RefreshIdentifiable, CancelConsoleRequestMessage {

    public static final String PARAM_REFRESH_ID = "userRefresh.refreshID";
    
    /** 
     * Creates a new instance of CancelUserRefresh. 
     */
    public CancelUserRefreshIteration() {
    }

    /**
     * Creates a new instance of CancelUserRefresh for the given refresh iteration.
     */
    public CancelUserRefreshIteration(long refreshId) {
        setRefreshId(refreshId);
    }

    public long getRefreshId() {
        return getLongParameter(PARAM_REFRESH_ID);
    }
    
    public void setRefreshId(long refreshId) {
        setLongParameter(PARAM_REFRESH_ID, refreshId);
    }

    /**
     * Returns true if the given request is to be cancelled.
     */
    public boolean requestIsCancelled(ConsoleMessageToManager request) {
        // Only StartUserRefreshIteration requests carry a refresh id, so this message never
        // cancels any other request type.
        if (!(request instanceof StartUserRefreshIteration)) {
            return false;
        }
        return requestIsCancelled((StartUserRefreshIteration)request);
    }

    /**
     * Returns true if the given request is to be cancelled.
     */
    private boolean requestIsCancelled(StartUserRefreshIteration startUserRefreshRequest) {
        // Matching uses only the refresh id. The two messages' UIDs play no part.
        return getRefreshId() == startUserRefreshRequest.getRefreshId();
    }
    
    /**
     * Returns the result of the given cancelled request.
     */
    public ConsoleRequestResult getRequestResult(ConsoleMessageToManager request) {
        // Gives null for requests this message does not target. The cast below relies on
        // requestIsCancelled having already confirmed the type.
        if (!requestIsCancelled(request)) {
            return null;
        }
        StartUserRefreshIteration startUserRefreshRequest = (StartUserRefreshIteration)request;
        // The refresh id is passed twice: as a string message argument, because
        // setErrorMessageArgs stores strings, and as a long.
        return new UserRefreshRequestResult(ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1,
                                            new Object[] {startUserRefreshRequest.getRefreshId() + ""},
                                            startUserRefreshRequest.getRefreshId());
    }    
}
