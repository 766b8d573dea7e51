/*
 * Fetches the central logger configuration from the configuration registry DAO singleton and turns
 * registry errors into RegistryFacadeException for callers of the facade. The one-argument getter
 * and the ID lookup both go through the no-argument getter. All three methods are synchronized on
 * the facade instance, so their calls into the DAO do not overlap.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;

import java.util.List;
import java.util.Vector;

/**
 * BasicSystemRegistryFacade provides common/generic code for SystemRegFacade impls.
 */
public abstract class BasicSystemRegistryFacade extends BasicRegistryFacade {

    /**
     * Returns the central logger configuration.
     * @return a CentralLoggerConfigurationBean.
     * @throws RegistryFacadeException.
     *         CROM_NOT_CONNECTED - Thrown when the configuration registry is not connected.
     */
    public synchronized CentralLoggerConfigurationBean getCentralLoggerConfiguration() throws RegistryFacadeException {
        CentralLoggerConfigurationBean retObj;
        try {
            ConfigurationRegistryDAO configDAO = ConfigurationRegistryDAOSingleton.getInstance();
            // A missing singleton and a disconnected one are reported the same way, as
            // CROM_NOT_CONNECTED, so the DAO read below is never attempted when the registry is
            // down; the catch then wraps this in a RegistryFacadeException carrying the same error
            // id.
            if (configDAO == null || (!configDAO.isConnected())) {
                throw new WPSyncConfigurationException(ErrorID.CROM_NOT_CONNECTED);
            }
            retObj = ConfigurationRegistryDAOSingleton.getInstance().getCentralLoggerConfiguration();
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
        return retObj;
    }

    /**
     * Returns the central logger configuration.
     * @param loggerID - Logger ID, not used (could be null).
     * @return a CentralLoggerConfigurationBean.
     * @throws RegistryFacadeException.
     */
    public synchronized CentralLoggerConfigurationBean getCentralLoggerConfiguration(String loggerID) 
        throws RegistryFacadeException {
        CentralLoggerConfigurationBean retObj;
        try {
            retObj = getCentralLoggerConfiguration();
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
        return retObj;
    }

    public synchronized String [] getCentralLoggerIDs() throws RegistryFacadeException {
        List centralLoggerIDs = new Vector();
        // A null configuration yields null rather than an empty array; otherwise the result always
        // has exactly one element, the configuration's logger ID, which may itself be null.
        CentralLoggerConfigurationBean loggerConfig = getCentralLoggerConfiguration();
        if (loggerConfig == null) {
            return null;
        }
        String centralLoggerID = loggerConfig.getCentralLoggerID();
        centralLoggerIDs.add(centralLoggerID);

        return (String [])(centralLoggerIDs.toArray(new String [centralLoggerIDs.size()]));
    }
}
