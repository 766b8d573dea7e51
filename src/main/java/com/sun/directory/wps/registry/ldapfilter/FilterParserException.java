package com.sun.directory.wps.registry.ldapfilter;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

/**
 * Exception thrown if an LDAP filter cannot be parsed.
 */
public class FilterParserException extends WPSyncException {

    /**
     * Creates a FilterParserException.
     *
     * @param errorID  The error ID.
     * @param messageArguments  The array of substitutionStrings, which will be 
     *        formated according to the instructions in the java.util.MessageFormat 
     *        class.
     * @param cause  The throwable to wrap.
     */    
    public FilterParserException(
        ErrorID errorID,
        Object[] messageArguments,
        Throwable cause) {
        // Every constructor passes all three values up, using null for the parts that are absent.
        super( errorID, messageArguments, cause );
    }

    /**
     * Creates a FilterParserException
     *
     * @param errorID  The error ID.
     * @param cause  The throwable to wrap.
     */    
    public FilterParserException(ErrorID errorID, Throwable cause) {
        // No message arguments are passed, so the message has no substitution values.
        super( errorID, null, cause );
    }
    
    /**
     * Creates a FilterParserException
     *
     * @param errorID  The error ID.
     */    
    public FilterParserException(ErrorID errorID) {
        // This is the form used throughout the filter parser. No cause is kept, so details of the
        // underlying error are lost.
        super( errorID, null, null );
    }

    /**
     * Creates a FilterParserException
     *
     * @param errorID  The error ID.
     * @param messageArguments  The array of substitutionStrings, which will be 
     *        formated according to the instructions in the java.util.MessageFormat 
     *        class.
     */
    public FilterParserException(ErrorID errorID, Object[] messageArguments) {
        // Arguments without a cause, for errors detected directly rather than caught.
        super( errorID, messageArguments, null );
    }
}
