/*
 * Declares the registry operations that the facade and the example drive. These cover opening and
 * closing a session; creating, reading, writing, deleting and activating named configurations; and
 * reading or updating the status, system-manager, central-logger, console and certificate data
 * kept beside them. Open and authenticate receive their arguments in a Map whose keys this
 * interface does not fix. Setting the deployment password takes its own host, port and
 * credentials, and the example calls it before any session is open.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.SSLCertificateListBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;

import netscape.ldap.LDAPConnection;

import java.util.Map;

/**
 * The operations of the configuration registry, whatever stores it.
 *
 * @see LDAPConfigurationRegistryDAO
 */
public interface ConfigurationRegistryDAO {

  /**
   * Encrypts and decrypts the secret properties of the beans.
   */
  public interface PropertyEncryptor {
    /**
     * Turns the clear text of a secret property into bytes for storage; decryptToString turns such
     * bytes back into text.
     */
    byte[] encryptToBytes(String clearText);

    String decryptToString(byte[] bytes);
  }

  void open(Map arguments) throws WPSyncConfigurationException;

  void close() throws WPSyncConfigurationException;

  boolean isConnected();

  boolean authenticate(Map arguments) throws WPSyncConfigurationException;

  ActiveConfigurationBean createConfiguration(String uName) throws WPSyncConfigurationException;

  ActiveConfigurationBean readConfiguration(String uName) throws WPSyncConfigurationException;

  void deleteConfiguration(String uName) throws WPSyncConfigurationException;

  /**
   * Writes the named configuration; the example passes the unique name of the configuration it
   * built.
   */
  void writeConfiguration(String uName) throws WPSyncConfigurationException;

  void writeConfiguration(String uName, String newName) throws WPSyncConfigurationException;

  boolean isConfigurationStale(String uName) throws WPSyncConfigurationException;

  void makeConfigurationActive(String uName) throws WPSyncConfigurationException;

  String getActiveConfigurationName() throws WPSyncConfigurationException;

  String[] getConfigurationNames() throws WPSyncConfigurationException;

  Map getDeploymentParameters() throws WPSyncConfigurationException;

  StatusBean rereadStatus(StatusBean status) throws WPSyncConfigurationException;

  /**
   * The example pairs these two calls: it updates a status and then rereads it for printing.
   */
  void updateStatus(StatusBean status) throws WPSyncConfigurationException;

  SystemManagerConfigurationBean getSystemManagerConfiguration()
      throws WPSyncConfigurationException;

  void updateSystemManagerConfiguration(SystemManagerConfigurationBean bean)
      throws WPSyncConfigurationException;

  CentralLoggerConfigurationBean getCentralLoggerConfiguration()
      throws WPSyncConfigurationException;

  void updateCentralLoggerConfiguration(CentralLoggerConfigurationBean bean)
      throws WPSyncConfigurationException;

  ConsoleConfigurationBean getConsoleConfiguration() throws WPSyncConfigurationException;

  void updateConsoleConfiguration(ConsoleConfigurationBean bean)
      throws WPSyncConfigurationException;

  SSLCertificateListBean getSSLCertificatesForConnector(ConnectorBean connector)
      throws WPSyncConfigurationException;

  void updateSSLCertificatesForConnector(ConnectorBean connector, SSLCertificateListBean certs)
      throws WPSyncConfigurationException;

  void deleteSSLCertificatesForConnector(ConnectorBean connector)
      throws WPSyncConfigurationException;

  /**
   * Takes the host, port, bind DN, bind password and root suffix besides the new deployment
   * password; the example passes null for the connection.
   */
  boolean setDeploymentPassword(String host, int port, String userDN, String userPassword,
                                String rootSuffix, String deploymentPassword,
                                LDAPConnection connection) throws WPSyncConfigurationException;

  /**
   * Takes the current deployment password and the new one, whereas setDeploymentPassword takes
   * bind credentials and no current deployment password.
   */
  void changeDeploymentPassword(String deploymentPassword, String newDeploymentPassword)
      throws WPSyncConfigurationException;

  /**
   * Built from an argument Map like open, but declared without a checked exception.
   */
  PropertyEncryptor getPropertyEncryptor(Map arguments);
}
