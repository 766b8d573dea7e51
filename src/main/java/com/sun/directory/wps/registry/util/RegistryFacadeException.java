/*
 * Exception type for registry facade failures; each constructor hands its error ID, with optional
 * message values or a cause, straight to WPSyncConfigurationException.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Adds no state or behaviour of its own; it only lets callers raise and catch this failure as a
 * distinct type.
 */
public class RegistryFacadeException extends WPSyncConfigurationException {

    public RegistryFacadeException(ErrorID id, Object[] values, Throwable t) {
        super(id, values, t);
    }

    public RegistryFacadeException(ErrorID id, Throwable t) {
        super(id, t);
    }

    public RegistryFacadeException(ErrorID id) {
        super(id);
    }

    public RegistryFacadeException(ErrorID id, Object[] args) {
        super(id, args);
    }

    public RegistryFacadeException(ErrorID id, Object arg) {
        super(id, arg);
    }
}
