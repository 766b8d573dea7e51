package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;

/**
 * Wraps a configuration failure that happened while storing a changed password.
 */
public class CouldNotWriteChangedPasswordException extends WPSyncConfigurationException {


    /**
     * Creates a CouldNotWriteChangedPasswordException without a cause.
     *
     * <br><br><em>Error description</em>:<br>
     * The connection could not write the changed password
     *
     *
     */
    public CouldNotWriteChangedPasswordException() {
        this(null);
    }

    /**
     * Creates a CouldNotWriteChangedPasswordException which wraps
     * the cause
     *
     * <br><br><em>Error description</em>:<br>
     * The provided <code>WPSyncConfigurationException</code> is because the connection
     * could not write the changed password
     *
     * @param cause The <code>WPSyncConfigurationException</code> to wrap.
     */
    public CouldNotWriteChangedPasswordException(WPSyncConfigurationException cause) {
        // The cause's localized message becomes the only message argument. With no cause the
        // argument is null, so no null dereference occurs here.
        super(ErrorID.CROM_CHANGE_PASSWORD_FAILED_1,
                new Object[] { cause == null ? null : cause.getLocalizedMessage() }, cause);
    }
}
