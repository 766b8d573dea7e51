/*
 * Result message for a user refresh request that adds a refresh ID to the error ID and message
 * arguments kept by its superclass, storing it as a long parameter under result.refreshID.
 */
package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;
import com.sun.directory.wps.error.ErrorID;

public class UserRefreshRequestResult
            extends ConsoleConnectorRequestResult
            implements RefreshIdentifiable,
            UserRefreshResult {
    public static final String PARAM_REFRESH_ID = "result.refreshID";

    public UserRefreshRequestResult() {}

    /**
     * Work in progress sort of constructor.
     *
     * @param errorID
     * @param errorMsgArgs
     * @param refreshID
     */
    public UserRefreshRequestResult(ErrorID errorID, Object[] errorMsgArgs, long refreshID) {
        // The superclass records the error ID first; the refresh ID and the message arguments are
        // then set as further parameters.
        super(errorID);
        setRefreshId(refreshID);
        setErrorMessageArgs(errorMsgArgs);
    }

    public long getRefreshId() {
        return getLongParameter(PARAM_REFRESH_ID);
    }

    public void setRefreshId(long refreshId) {
        setLongParameter(PARAM_REFRESH_ID, refreshId);
    }
}
