package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;

/**
 * Thrown when the connection cannot reconnect. Both constructors report the same error ID,
 * CROM_CANNOT_RECONNECT.
 */
public class CannotReconnectException extends WPSyncConfigurationException {


    /**
     * Creates a CannotReconnectException without a cause.
     *
     * <br><br><em>Error description</em>:<br>
     * The connection cannot reconnect
     *
     *
     */
    public CannotReconnectException() {
        // A null cause means nothing is wrapped. The error ID is the same as when a cause is
        // given.
        this(null);
    }

    /**
     * Creates a CannotReconnectException which wraps
     * the cause
     *
     * <br><br><em>Error description</em>:<br>
     * The provided <code>Exception</code> is because the connection
     * cannot reconnect
     *
     * @param cause The <code>Exception</code> to wrap.
     */
    public CannotReconnectException(Exception cause) {
        super(ErrorID.CROM_CANNOT_RECONNECT, cause);
    }

}
