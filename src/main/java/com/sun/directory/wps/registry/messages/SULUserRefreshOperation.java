/*
 * Describes the refresh of one SUL: a single id, which each setSULID call overwrites, and any
 * number of user matching criteria collected under one multi-valued key.
 */
package com.sun.directory.wps.registry.messages;

import java.util.Collection;

/**
 * A user refresh operation for a specific SUL, holding the SUL id and the
 * criteria used to match users.
 */
public class SULUserRefreshOperation extends ConsoleManagerCommunicationObject {
    
    public static final String PARAM_SUL_ID = "sulid";
       
    public static final String PARAM_MATCHING_CRITERIA = "UserMatchingCriteria";
    
    
    public void setSULID(String sulID) {
        setParameter(PARAM_SUL_ID, sulID);        
    }
    
    /**
     * Returns null when no id has been set.
     */
    public String getSULID() {
        return parameterExists(PARAM_SUL_ID) ? 
            (String)getParameter(PARAM_SUL_ID) : 
            null;
    }
    
    /**
     * Appends to the criteria already added; earlier ones are kept.
     */
    public void addUserMatchingCriteria(UserMatchingCriteria userMatchingCriteria) {
        addParameter(PARAM_MATCHING_CRITERIA, userMatchingCriteria);
    }
    
    /**
     * Copies the stored criteria into a new typed array, so changing the returned array does not
     * change this operation's criteria.
     */
    public UserMatchingCriteria[] getUserMatchingCriteria() {
        Collection userMatchingCriteria = getParameterAsVector(PARAM_MATCHING_CRITERIA);
        return(UserMatchingCriteria[])userMatchingCriteria.toArray(
            new UserMatchingCriteria[0]);
    }
}
