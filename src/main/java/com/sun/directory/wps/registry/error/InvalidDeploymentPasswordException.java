package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;

/**
 * Reports an invalid deployment password. The no-argument form carries no cause.
 */
public class InvalidDeploymentPasswordException extends WPSyncConfigurationException {


    /**
     * Creates an InvalidDeploymentPasswordException without a cause.
     *
     * <br><br><em>Error description</em>:<br>
     * The deployment password is invalid
     *
     *
     */
    public InvalidDeploymentPasswordException() {
        // A null cause leaves nothing wrapped. The error ID is unchanged.
        this(null);
    }

    /**
     * Creates an InvalidDeploymentPasswordException which wraps
     * the cause
     *
     * <br><br><em>Error description</em>:<br>
     * The provided <code>Exception</code> is because the deployment
     * password is invalid
     *
     * @param cause The <code>Exception</code> to wrap.
     */
    public InvalidDeploymentPasswordException(Exception cause) {
        super(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD, cause);
    }

}
