package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.registry.error.InvalidDeploymentPasswordException;

/**
 * Wraps an instance of {@link InvalidDeploymentPasswordException} as a
 * RegistryFacadeException, keeping its id, message arguments and cause.
 * 
 */
public class InvalidDeploymentPasswordRFE extends RegistryFacadeException {

    //=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
    //= Constructors =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
    //=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-

    /**
     * Constructs a RegistryFacadeException with the given fields set.
     * @param exception the exception to wrap.
     */
    public InvalidDeploymentPasswordRFE(InvalidDeploymentPasswordException exception) {
        // Copies the id, message arguments and cause of the given exception, not the exception
        // itself, so the new cause is the wrapped exception's cause.
        super(exception.getId(), exception.getMessageArguments(),
              exception.getCause());
    }
}
