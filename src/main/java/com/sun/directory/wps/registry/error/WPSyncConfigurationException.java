package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

/**
 * Superclass of all exceptions thrown by the configuration database.
 */
public class WPSyncConfigurationException extends WPSyncException {

    /**
     * Creates a WPSyncConfigurationException.
     *
     * @param errorID  The error ID.
     * @param messageArguments  The array of substitutionStrings, which will be 
     *        formated according to the instructions in the java.util.MessageFormat 
     *        class.
     * @param cause  The throwable to wrap.
     */    
    public WPSyncConfigurationException(
        ErrorID errorID,
        Object[] messageArguments,
        Throwable cause) {
        // Every constructor below goes through the superclass with all three values. Absent parts
        // are passed as null.
        super( errorID, messageArguments, cause );
    }

    /**
     * Creates a WPSyncConfigurationException
     *
     * @param errorID  The error ID.
     * @param cause  The throwable to wrap.
     */    
    public WPSyncConfigurationException(ErrorID errorID, Throwable cause) {
        // Message arguments are null here, so the message gets no substitution values.
        super( errorID, null, cause );
    }
    
    /**
     * Creates a WPSyncConfigurationException
     *
     * @param errorID  The error ID.
     */    
    public WPSyncConfigurationException(ErrorID errorID) {
        // Neither arguments nor cause are set. Callers get only the error ID.
        super( errorID, null, null );
    }

    /**
     * Creates a WPSyncConfigurationException
     *
     * @param errorID  The error ID.
     * @param messageArguments  The array of substitutionStrings, which will be 
     *        formated according to the instructions in the java.util.MessageFormat 
     *        class.
     */
    public WPSyncConfigurationException(ErrorID errorID, Object[] messageArguments) {
        // No cause is recorded, so any underlying exception is lost to the caller.
        super( errorID, messageArguments, null );
    }

    /**
     * Creates a WPSyncConfigurationException
     *
     * @param errorID  The error ID.
     * @param messageArgument  The substitutionString, which will be 
     *        formated according to the instructions in the java.util.MessageFormat 
     *        class.
     */
    public WPSyncConfigurationException(ErrorID errorID, Object messageArgument) {
        // A single Object goes to the superclass as is. A call with an Object[] picks the array
        // overload above instead, because that overload is more specific.
        super( errorID, messageArgument, null );
    }
}
