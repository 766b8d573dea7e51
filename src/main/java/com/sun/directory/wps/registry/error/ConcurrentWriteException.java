package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;

/**
 * Signals that someone else wrote the data first. The version is reported so the caller can tell
 * which write it lost to.
 */
public class ConcurrentWriteException extends WPSyncConfigurationException {

    /**
     * Creates a ConcurrentWriteException which wraps int providing
     * the version number.
     *
     * <br><br><em>Error description</em>:<br>
     * A concurrent write has occurred for the application trying
     * to set a global property
     *
     * @param version The version number of the global property that
     *        has been concurrently written
     */
    public ConcurrentWriteException(int version) {
        // The int becomes the one string message argument, so version 7 is passed as "7".
        super(ErrorID.CROM_CONCURRENT_WRITE_1, new String[] { version + "" });
    }

    /**
     * Creates a ConcurrentWriteException providing the dn and
     * the version number.
     *
     * <br><br><em>Error description</em>:<br>
     * A concurrent write has occurred for the application trying
     * to set the identity data of a user
     *
     * @param dn The dn of the user whose identity data has been
     *        concurrently written
     * @param version The version number of the single identity that
     *        has been concurrently written
     */
    public ConcurrentWriteException(String dn, int version) {
        // Arguments are passed as dn, then version. Swapping them changes which value fills which
        // message argument.
        super(ErrorID.CROM_CONCURRENT_WRITE_2, new String[] { dn, version + "" });
    }

}
