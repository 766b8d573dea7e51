/*
 * Holds the outcome of a console request as parameters: an error ID, whose absence means success,
 * plus string arguments for the error message. Passing a null error ID to setErrorCode removes the
 * stored code, so isSuccess and toString report success again.
 */
package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

/**
 * The result of a request.
 */
public abstract class ConsoleRequestResult extends ConsoleManagerCommunicationObject
                                          implements 
                                          com.sun.directory.wps.registry.messages.ConsoleRequestToManagerCompleted {

    // The error code that is returned by the system manager if any error occurs
    // while processing the request.
    public static final String PARAM_ERROR_CODE = "consoleRequestResult.errorCode";

    public static final String PARAM_ERROR_MESSAGE_ARGS = "consoleRequestResult.errorCode.args";

    public ConsoleRequestResult() {
    }
    
    public ConsoleRequestResult(ErrorID errorID) {
        setErrorCode(errorID);
    }

    public ErrorID getErrorID() {
        if (!parameterExists(PARAM_ERROR_CODE)) {
            return null;
        }
        return (ErrorID)getParameter(PARAM_ERROR_CODE);
    }
    
    
    /**
     * Clears earlier arguments first, so a second call replaces them instead of appending; a null
     * array leaves no arguments. Each element is stored as its toString, so elements must be
     * non-null; for example {42} is stored as "42".
     */
    public void setErrorMessageArgs(Object[] args) {
        removeParameter(PARAM_ERROR_MESSAGE_ARGS);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                addParameter(PARAM_ERROR_MESSAGE_ARGS,
                             arg.toString());
            }
        }
    }

    /**
     * Returns an empty array, not null, when no arguments were set.
     */
    public String[] getErrorMessageArgs() {
        if (parameterExists(PARAM_ERROR_MESSAGE_ARGS)) {
            return (String[])getParameterAsVector(PARAM_ERROR_MESSAGE_ARGS).toArray(
                new String[0]);
        }
        return new String[0];
    }

    /**
     * Success depends only on whether an error code is stored; message arguments alone do not make
     * a result fail.
     */
    public boolean isSuccess() {
        return getErrorID() == null;
    }    
    
    public void setErrorCode(ErrorID errorID) {
        if (errorID == null) {
            removeParameter(PARAM_ERROR_CODE);
        }
        else {
            setParameter(PARAM_ERROR_CODE, errorID);
        }
    }
    
    public String toString() {
        ErrorID errorID = getErrorID(); 
        return (errorID == null) ? 
            "success" : 
            errorID.toString();
    }
}
