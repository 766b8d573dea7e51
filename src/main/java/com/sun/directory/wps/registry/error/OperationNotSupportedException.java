package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;

/**
 * Exception indicating that the LDAP operation is not supported.
 */
public class OperationNotSupportedException
    extends WPSyncConfigurationException {

    /**
     * Creates a generic OperationNotSupportedException.
     *
     * <br><br><em>Error description</em>:<br>
     * The operation is not supported by the directory server.
     */
    public OperationNotSupportedException() {
        // No cause is recorded, so the error ID alone describes the failure.
        super(ErrorID.CROM_OPERATION_NOT_SUPPORTED);
    }

    /**
     * Creates a OperationNotSupportedException
     *
     * <br><br><em>Error description</em>:<br>
     * The operation is not supported by the directory server.
     *
     * @param cause  The throwable to wrap.
     */
    public OperationNotSupportedException(Throwable cause) {
        // Takes any Throwable, unlike the sibling exceptions that accept only Exception or
        // WPSyncConfigurationException.
        super(ErrorID.CROM_OPERATION_NOT_SUPPORTED, cause);
    }
}
