package com.sun.directory.wps.registry.model.dao;

import netscape.ldap.LDAPConnection;

import java.util.Map;

/**
 * Holds the one configuration registry of the process, and builds the maps that open it.
 */
public class ConfigurationRegistryDAOSingleton {

  private static ConfigurationRegistryDAO instance = null;

  private ConfigurationRegistryDAOSingleton() {
  }

  /**
   * Returns the registry of the process, creating it the first time.
   */
  public static synchronized ConfigurationRegistryDAO getInstance() {
    if (instance == null) {
      instance = new LDAPConfigurationRegistryDAO();
    }
    return instance;
  }

  /**
   * Builds the open parameters of an LDAP registry, with the certificate database location for
   * SSL when it is not null.
   */
  public static Map createLDAPOpenParamsMap(String host, int port, String userDn,
                                            String userPassword, String rootSuffix,
                                            String deploymentPassword, String certDBLocation) {
    final Map map = LDAPConfigurationRegistryDAO.createOpenParamsMap(host, port, userDn,
        userPassword, rootSuffix, deploymentPassword);
    if (certDBLocation != null) {
      map.put(LDAPConfigurationRegistryDAO.CERT_DB_LOCATION, certDBLocation);
    }
    return map;
  }

  /**
   * Builds the open parameters of an LDAP registry that uses a connection already bound.
   */
  public static Map createLDAPOpenParamsMap(String host, int port, String userDn,
                                            String userPassword, String rootSuffix,
                                            String deploymentPassword, LDAPConnection connection) {
    final Map map = LDAPConfigurationRegistryDAO.createOpenParamsMap(host, port, userDn,
        userPassword, rootSuffix, deploymentPassword);
    map.put(LDAPConfigurationRegistryDAO.LDAP_CONNECTION, connection);
    return map;
  }
}
