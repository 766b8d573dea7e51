package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;

/**
 * This request represents a request from the console to perform a user refresh. 
 */
public class StartUserRefreshIteration extends UserRefreshIterationRequestMessage
                                       implements RefreshIdentifiable {    

    // The parameter containing the user refresh options.
    public static final String PARAM_SUL_USER_REFRESH_OPERATION_LIST =
        "SULUserRefreshOperationList";
   
    
    /** 
     * Creates a new instance of StartUserRefresh. 
     */
    public StartUserRefreshIteration() {
    }
    
    /**
     * Get a SULUserRefresh that contains a list of user refresh operations.
     * @return The SULUserRefresh.
     */
    public SULUserRefreshOperationList getSULUserRefreshOperationList() {
        // The cast requires that whatever is stored under this key is a
        // SULUserRefreshOperationList.
        return (SULUserRefreshOperationList)getParameter(PARAM_SUL_USER_REFRESH_OPERATION_LIST);
    }
    
    /**
     * Set a SULUserRefresh that contains a list of user refresh operations.
     * @param refreshOperationList The list of user refresh operations to perform.
     */
    public void setSULUserRefreshOperationList(SULUserRefreshOperationList refreshOperationList) {
        // The refresh id this request reports comes from this list, so replacing the list also
        // changes the id.
        setParameter(PARAM_SUL_USER_REFRESH_OPERATION_LIST, refreshOperationList);
    }

    /**
     * Gets the id for this user refresh.
     */
    public long getRefreshId() {
        // The id is read through the operation list, so the list must be set before this is
        // called. Cancel requests match against this value.
        return getSULUserRefreshOperationList().getRefreshId();
    }      
}
