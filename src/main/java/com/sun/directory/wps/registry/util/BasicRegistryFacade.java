package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.InvalidDeploymentPasswordException;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import netscape.ldap.LDAPConnection;

/**
 * This class provides many of the common functionalities necessary for managing the configuration
 * registry. Other registry facades can extend this class to provide specialized functionality.
 */
public abstract class BasicRegistryFacade {

    private ActiveConfigurationBean activeConfig = null;

    private XMLFileAccessHandler configFileAccess = null;

    private static final String ELEMENT_DEFINITIONS = "CliElDefinitions";

    /**
     * These fields hold the parameters of the last successful open. Each open resets them to null
     * or 0 before connecting.
     */
    private String cachedHost = null;
    private int cachedPort = 0;
    private String cachedUserDn = null;
    private String cachedUserPassword = null;
    private String cachedRootSuffix = null;
    private String cachedDeploymentPassword = null;

    private static final String INSTALLATION_STEPS_BUNDLE_NAME = "InstallationSteps";

    private static final boolean COMPLETED = true;
    private static final boolean NOT_COMPLETED = false;

    /**
     * Retrieves the active configuration bean. This bean will remain cached in memory and will not
     * be reloaded from LDAP.
     * 
     * @return the active configuration bean; or null if it could not be retrieved.
     */
    public synchronized ActiveConfigurationBean getActiveConfig() {
        // Once loaded, the bean is returned as is and never refreshed. A failed load leaves it
        // null, so the next call tries again.
        if (activeConfig != null) {
            return activeConfig;
        }
        ConfigurationRegistryDAO dao = ConfigurationRegistryDAOSingleton.getInstance();
        try {
            if (dao == null) {
                return null;
            }
            activeConfig = dao.createConfiguration("active");
            return activeConfig;
        } catch (WPSyncConfigurationException e) {
            Log.audit.severe(e.getMessage());
        }
        return null;
    }

    /**
     * Sets the active configuration bean.
     */
    public synchronized void setActiveConfig(ActiveConfigurationBean config) {
        activeConfig = config;
    }

    /**
     * Retrieves the instance of the DAO.
     * 
     * @return The most suitable instance of the DAO.
     */
    public synchronized LDAPConfigurationRegistryDAO getDAO()
            throws RegistryFacadeException {
        ConfigurationRegistryDAO dao = ConfigurationRegistryDAOSingleton.getInstance();
        // A null singleton also fails instanceof, so a missing DAO and a non-LDAP DAO raise the
        // same exception.
        if (dao instanceof LDAPConfigurationRegistryDAO) {
            return (LDAPConfigurationRegistryDAO) dao;
        } else {
            throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION);
        }
    }

    /**
     * Asserts that a registry has been opened
     */
    public synchronized void assertIsOpen() throws RegistryFacadeException {
        // Only activeConfig is tested. A bean loaded by getActiveConfig or passed to
        // setActiveConfig also counts as open, even with no LDAP connection.
        if (activeConfig == null) {
            throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION);
        }
    }

    /**
     * Indicates whether the registry is opened.
     */
    public boolean isOpen() {
        return (activeConfig != null);
    }

    /**
     * Opens the registry. Will connect to LDAP and sets the active configuration bean to the active
     * configuration in LDAP. The active configuration bean will remain in memory (until closeRegistry
     * is called).
     *
     * Each open should have a corresponding close.
     */
    private synchronized void openRegistry(Map openParams) throws RegistryFacadeException {
        LDAPConfigurationRegistryDAO dao = getDAO();
        try {
            dao.open(openParams);

            String name = dao.getActiveConfigurationName();
            // If open succeeds but reading the configuration fails, activeConfig keeps whatever
            // value it had before this call, and the DAO is closed again.
            activeConfig = dao.readConfiguration(name);
        } catch (InvalidDeploymentPasswordException e) {
            // A bad deployment password is caught ahead of the general configuration exception, so
            // callers receive it as its own exception type.
            throw new InvalidDeploymentPasswordRFE(e);
        } catch (WPSyncConfigurationException e) {
            if (Flags.DBG) {
                WPSyncException.getFundamentalCause(e).printStackTrace();
            }
            if (dao.isConnected()) {
                try {
                    dao.close();
                } catch (WPSyncConfigurationException ce) {
                    // the error that ended the open is the one reported
                }
            }
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Opens the registry, using the given certificate database location for SSL.
     *
     * @param host the LDAP host
     * @param port the LDAP port
     * @param userDn the userDN to use for the connection
     * @param userPassword the userPassword to use for the connection
     * @param rootSuffix the rootSuffix of the LDAP tree
     * @param deploymentPassword the deployment password
     * @param certDBLocation for SSL, the location of the installation specific pswsync db
     * @throws RegistryFacadeException opening failed for some reason
     */
    public synchronized void openRegistry(String host, int port, String userDn,
            String userPassword, String rootSuffix, String deploymentPassword, String certDBLocation)
            throws RegistryFacadeException {
        // Cached parameters are cleared first and set only after the open succeeds. After a failed
        // open, every getConfiguration* getter returns null or 0.
        clearRegistryParams();
        Map openParams = ConfigurationRegistryDAOSingleton.createLDAPOpenParamsMap(host, port,
                userDn, userPassword, rootSuffix, deploymentPassword, certDBLocation);
        openRegistry(openParams);
        setRegistryParams(host, port, userDn, userPassword, rootSuffix, deploymentPassword);
    }

    /**
     * Opens the registry in the standard way (i.e. without any fancy connection sharing or SSL).
     *
     * @param host the LDAP host
     * @param port the LDAP port
     * @param userDn the userDN to use for the connection
     * @param userPassword the userPassword to use for the connection
     * @param rootSuffix the rootSuffix of the LDAP tree
     * @param deploymentPassword the deployment password
     * @throws RegistryFacadeException opening failed for some reason
     */
    protected final synchronized void openRegistry(String host, int port, String userDn,
            String userPassword, String rootSuffix, String deploymentPassword)
            throws RegistryFacadeException {
        clearRegistryParams();

        Map openParams = ConfigurationRegistryDAOSingleton.createLDAPOpenParamsMap(host, port,
                userDn, userPassword, rootSuffix, deploymentPassword, (String) null);
        openRegistry(openParams);
        setRegistryParams(host, port, userDn, userPassword, rootSuffix, deploymentPassword);
    }

    /**
     * Opens the registry with a predefined connection, i.e. bound already to the given userDN.
     *
     * @param host the LDAP host
     * @param port the LDAP port
     * @param userDn the userDN to use for the connection
     * @param userPassword the userPassword to use for the connection
     * @param rootSuffix the rootSuffix of the LDAP tree
     * @param deploymentPassword the deployment password
     * @param connection the predefined and bound connection
     * @throws RegistryFacadeException opening failed for some reason
     */
    public synchronized void openRegistry(String host, int port, String userDn,
            String userPassword, String rootSuffix, String deploymentPassword,
            LDAPConnection connection) throws RegistryFacadeException {
        clearRegistryParams();

        Map openParams = ConfigurationRegistryDAOSingleton.createLDAPOpenParamsMap(host, port,
                userDn, userPassword, rootSuffix, deploymentPassword, connection);
        openRegistry(openParams);
        setRegistryParams(host, port, userDn, userPassword, rootSuffix, deploymentPassword);
    }

    protected String getConfigurationHost() {
        return cachedHost;
    }

    protected int getConfigurationPort() {
        return cachedPort;
    }

    protected String getConfigurationUserDn() {
        return cachedUserDn;
    }

    protected String getConfigurationUserPassword() {
        return cachedUserPassword;
    }

    protected String getConfigurationRootSuffix() {
        return cachedRootSuffix;
    }

    private void setRegistryParams(String host, int port, String userDn, String userPassword,
            String rootSuffix, String deploymentPassword) {
        cachedHost = host;
        cachedPort = port;
        cachedUserDn = userDn;
        cachedUserPassword = userPassword;
        cachedRootSuffix = rootSuffix;
        cachedDeploymentPassword = deploymentPassword;
    }

    private void clearRegistryParams() {
        setRegistryParams(null, 0, null, null, null, null);
    }

    /**
     * Closes the registry. Will disconnect from LDAP and reset the facade by removing the active
     * configuration bean.
     */
    public synchronized void closeRegistry() throws RegistryFacadeException {

        assertIsOpen();

        LDAPConfigurationRegistryDAO dao = getDAO();
        try {

            // The bean is cleared before the DAO is closed, so the facade reports itself closed
            // even when close throws.
            activeConfig = null;
            dao.close();

        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Retrieves an XMLFileAccessHandler for the element definitions.
     * 
     * @return An access handler for the element definitions
     */
    public synchronized XMLFileAccessHandler getConfigFileAccess() {
        // The handler is built once per facade and reused by every later call.
        if (configFileAccess == null) {
            configFileAccess = new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT,
                    ELEMENT_DEFINITIONS);
            configFileAccess.setAbandonParseOnError(true);
        }

        return configFileAccess;
    }

    /**
     * Returns a TopicParams object representing the MQTopicBean
     * 
     * @param topicBean A topic bean with a topic entry in the registry
     * @return The constructed TopicParams object.
     */
    public TopicParams getTopicParams(MQTopicBean topicBean) {
        TopicParams topicParams = new TopicParams();
        String topicName = topicBean.getTopicName();
        // Assertions are off unless -ea is given, so by default a null name or key reaches
        // TopicParams unchecked.
        assert topicName != null : "Bad topicBean configuration";
        topicParams.setTopicName(topicName);
        String topicKey = topicBean.getAndDecodeTopicKey();
        assert topicKey != null : "Bad topicBean configuiration";
        topicParams.setTopicKey(topicKey);
        return topicParams;
    }

    /**
     * Retrieves the system manager configuration
     * 
     * @return The system manager configuration.
     * @throws RegistryFacadeException
     */
    public synchronized SystemManagerConfigurationBean getSystemManagerConfiguration()
            throws RegistryFacadeException {
        try {
            ConfigurationRegistryDAO dao = ConfigurationRegistryDAOSingleton.getInstance();
            return dao.getSystemManagerConfiguration();
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Retrieves TopicParams representing the system manager's incoming queue. Performs a directory
     * read operation each time it is called.
     * 
     * @return The TopicParams.
     * @throws RegistryFacadeException
     */
    public synchronized TopicParams getSystemManagerTopicParams() throws RegistryFacadeException {
        SystemManagerConfigurationBean sysmgrConfig = getSystemManagerConfiguration();
        return getTopicParams(sysmgrConfig.getManagerTopic());
    }

    /**
     * Marshal a StatusBean, putting it's contents into the directory.
     * 
     * @param status The StatusBean to marshal.
     * @throws RegistryFacadeException
     */
    public void updateStatus(StatusBean status) throws RegistryFacadeException {
        try {
            ConfigurationRegistryDAO dao = ConfigurationRegistryDAOSingleton.getInstance();
            dao.updateStatus(status);
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Re-read a StatusBean and return it, by contacting the directory.
     * 
     * @param status The StatusBean to re-read.
     * @return The new StatusBean.
     * @throws RegistryFacadeException
     */
    public StatusBean rereadStatus(StatusBean status) throws RegistryFacadeException {
        try {
            ConfigurationRegistryDAO dao = ConfigurationRegistryDAOSingleton.getInstance();
            return dao.rereadStatus(status);
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Get a StatusBean from the registry so that a connector can read and update it. This ensures
     * that every caller gets an up-to-date StatusBean, frees the caller from having to know about
     * the directory, and separates the I/O code from the actual data going in the StatusBean.
     * 
     * @param connectorBean The ConnectorBean which owns the StatusBean.
     * @return The StatusBean.
     * @throws RegistryFacadeException
     */
    public StatusBean getRereadStatus(ConnectorBean connectorBean) throws RegistryFacadeException {
        StatusBean status = connectorBean.getStatus();
        return rereadStatus(status);
    }

    /**
     * Get the DirectorySourceBean for the adapter.
     */
    public synchronized DirectorySourceBean getDirectorySourceBean(AdapterBean adapter) {
        return adapter.getDirectorySource();
    }

    /**
     * Get the (first) DirectorySourceBean from a ConnectorBean. This is a convenience method.
     * 
     * The ConnectorBean class doesn't store a DirectorySourceBean directly but an array of
     * AdapterBeans, each of which has a reference to the DirectorySourceBean. As a convenience
     * method, we get the first AdapterBean in the array and retrieve the DirectorySourceBean from
     * that.
     * 
     * @param connector The connector to inspect.
     * @return The directory source of the first adapter, or null if there are no adapters.
     */
    public synchronized DirectorySourceBean getDirectorySourceBean(ConnectorBean connector) {
        DirectorySourceBean directorySourceBean = null;
        AdapterBean adapterBeans[] = connector.getAdapterArray();
        // Only the first adapter is consulted; other adapters' sources are ignored. An empty
        // adapter array gives null.
        if (adapterBeans.length > 0) {
            directorySourceBean = getDirectorySourceBean(adapterBeans[0]);
        }
        return directorySourceBean;
    }

    /**
     * Identify whether connector is of a specific type.
     */
    protected synchronized boolean isConnectorType(ConnectorBean connector,
            Class directorySourceClass) {
        // This check runs only when assertions are enabled. With -ea it rejects any class that is
        // not DirectorySourceBean or a subtype of it.
        assert DirectorySourceBean.class.isAssignableFrom(directorySourceClass) : directorySourceClass.getName()
                + " is not a valid " + "directory source type";
        DirectorySourceBean directorySourceBean = getDirectorySourceBean( connector);
        // A connector without adapters has a null directory source, and isInstance(null) is false.
        // Such a connector matches no type and is left out of every per-type list.
        return directorySourceClass.isInstance(directorySourceBean);
    }

    /**
     * Identify whether connector is of windows type - NT or AD.
     */
    public synchronized boolean isWindowsConnector(ConnectorBean connector) {
        return isActiveDirectoryConnector(connector) || isNTDirectoryConnector(connector);
    }

    /**
     * Identify whether connector is of AD type.
     */
    public synchronized boolean isActiveDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, ActiveDirectorySourceBean.class);
    }

    /**
     * Identify whether connector is of NT Type.
     */
    public synchronized boolean isNTDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, NTDirectorySourceBean.class);
    }

    /**
     * Identify whether connector is of SUN DS Type.
     */
    public synchronized boolean isSunDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, SunDirectorySourceBean.class);
    }

    /**
     * Gets an installation step message. The content of the message is localized and the arguments
     * specified will be used in the message using a MessageFormat. A flag is used to indicate if
     * the step has been completed.
     * 
     * @param messageKey The key in the resource bundle of the message.
     * @param arguments The arguments for the message if the arguments is null, an empty array is
     *            used.
     * @param isCompleted Flag indicating whether or not the step is completed.
     * @return The installation step.
     */
    private InstallationStep getInstallationStepMessage(String messageKey, Object[] arguments,
            boolean isCompleted) {
        ResourceBundle rb = ResourceBundle.getBundle(INSTALLATION_STEPS_BUNDLE_NAME);
        if (rb == null) {
            Log.audit
                    .log(Level.SEVERE, "Could not locate resource bundle '{0}' when trying to "
                            + "lookup the key '{1}'.", new Object[] { INSTALLATION_STEPS_BUNDLE_NAME,
                            messageKey });
            return new InstallationStep(messageKey, isCompleted);
        }

        // getString throws MissingResourceException for an unknown key, and nothing here catches
        // it.
        String message = rb.getString(messageKey);

        if (arguments == null) {
            arguments = new Object[] {};
        }
        // MessageFormat treats single quotes as escapes, so bundle texts need '' for a literal
        // apostrophe. With an empty argument array, placeholders such as {0} stay in the text
        // unchanged.
        MessageFormat formater = new MessageFormat(message);
        return new InstallationStep(formater.format(arguments), isCompleted);
    }
    
    /**
     * See {@link #appendInstallationStepMessage(List, String, Object[], boolean)}
     */
    private void appendInstallationStepMessage(List steps, String messageKey, boolean isCompleted) {
        appendInstallationStepMessage(steps, messageKey, null, isCompleted);
    }
    
    /**
     * See {@link #appendInstallationStepMessage(List, String, Object[], boolean)}
     */
    private void appendInstallationStepMessage(List steps, String messageKey,
            Object argument, boolean isCompleted) {
        appendInstallationStepMessage(steps, messageKey, new Object[] { argument }, isCompleted);
    }
    
    /**
     * Appends an installation step to the specified list. If arguments is null, the message is assumed
     * to have no format variables.
     */
    private void appendInstallationStepMessage(List steps, String messageKey,
            Object[] arguments, boolean isCompleted) {
        steps.add(getInstallationStepMessage(messageKey, arguments, isCompleted));
    }

    /**
     * Indicates whether or not the connector has been installed yet. An uninstalled connector is
     * defined to have a status in the UNINSTALLED state.
     */
    private boolean isConnectorInstalled(ConnectorBean connectorBean)
            throws RegistryFacadeException {
        // Each call rereads the status from the directory. One installation-step listing therefore
        // issues several reads per connector.
        return !getRereadStatus(connectorBean).getState().equals(StatusState.UNINSTALLED);
    }

    /**
     * Returns a list of ConnectorBeans which are uninstalled.
     * 
     * @see #isConnectorInstalled
     * 
     * @throws RegistryFacadeException
     */
    private List getUninstalledConnectors() throws RegistryFacadeException {
        List uninstalledConnectors = new Vector();

        // activeConfig must be set here. Within getInstallationSteps, these helpers run only after
        // activeConfigExists has returned true, which guarantees a non-null bean.
        ConnectorBean[] allConnectors = activeConfig.getConnectorArray();
        for (int index = 0; index < allConnectors.length; index++) {
            ConnectorBean connectorBean = allConnectors[index];
            if (!isConnectorInstalled(connectorBean)) {
                uninstalledConnectors.add(connectorBean);
            }
        }

        return uninstalledConnectors;
    }

    /**
     * Returns a list of ConnectorBeans which are uninstalled and of the specified directory source
     * type.
     * 
     * @throws RegistryFacadeException
     * 
     * @see #isConnectorInstalled
     */
    private List getUninstalledConnectorsOfType(Class directorySourceClass)
            throws RegistryFacadeException {
        List uninstalledConnectorsOfType = new Vector();

        List uninstalledConnectors = getUninstalledConnectors();
        for (int index = 0; index < uninstalledConnectors.size(); index++) {
            ConnectorBean connectorBean = (ConnectorBean) uninstalledConnectors.get(index);
            if (isConnectorType(connectorBean, directorySourceClass)) {
                uninstalledConnectorsOfType.add(connectorBean);
            }
        }

        return uninstalledConnectorsOfType;
    }

    /**
     * Returns a list of directory source connectors that are uninstalled.
     * 
     * @throws RegistryFacadeException
     * 
     * @see #isConnectorInstalled
     */
    private List getUninstalledDSConnectors() throws RegistryFacadeException {
        return getUninstalledConnectorsOfType(SunDirectorySourceBean.class);
    }

    /**
     * Returns a list of active directory connectors that are uninstalled.
     * 
     * @throws RegistryFacadeException
     * 
     * @see #isConnectorInstalled
     */
    private List getUninstalledADConnectors() throws RegistryFacadeException {
        return getUninstalledConnectorsOfType(ActiveDirectorySourceBean.class);
    }

    /**
     * Returns a list of NT directory connectors that are uninstalled.
     * 
     * @throws RegistryFacadeException
     * 
     * @see #isConnectorInstalled
     */
    private List getUninstalledNTConnectors() throws RegistryFacadeException {
        return getUninstalledConnectorsOfType(NTDirectorySourceBean.class);
    }

    /**
     * Returns a list of ConnectorBeans which are of the specified directory source type.
     * 
     * @throws RegistryFacadeException
     */
    private List getConnectorsOfType(Class directorySourceClass) throws RegistryFacadeException {
        List connectorsOfType = new Vector();

        List allConnectors = Arrays.asList(activeConfig.getConnectorArray());
        for (int index = 0; index < allConnectors.size(); index++) {
            ConnectorBean connectorBean = (ConnectorBean) allConnectors.get(index);
            if (isConnectorType(connectorBean, directorySourceClass)) {
                connectorsOfType.add(connectorBean);
            }
        }

        return connectorsOfType;
    }

    /**
     * Returns a list of directory source connectors.
     * 
     * @throws RegistryFacadeException
     */
    private List getDSConnectors() throws RegistryFacadeException {
        return getConnectorsOfType(SunDirectorySourceBean.class);
    }

    /**
     * Returns a list of active directory connectors.
     * 
     * @throws RegistryFacadeException
     */
    private List getADConnectors() throws RegistryFacadeException {
        return getConnectorsOfType(ActiveDirectorySourceBean.class);
    }

    /**
     * Returns a list of NT directory connectors.
     * 
     * @throws RegistryFacadeException
     */
    private List getNTConnectors() throws RegistryFacadeException {
        return getConnectorsOfType(NTDirectorySourceBean.class);
    }

    /**
     * Indicates whether the specified connector requires a linkusers resync step.
     */
    private boolean doesConnectorRequireUserLinking(ConnectorBean connectorBean)
            throws RegistryFacadeException {
        return getRereadStatus(connectorBean).getRequiresUserLinking();
    }

    /**
     * Returns a list of connectors that require a linkusers+resync operation.
     * 
     * @throws RegistryFacadeException
     * 
     * @see #doesConnectorRequireUserLinking
     */
    private List getConnectorsRequiringUserLinking() throws RegistryFacadeException {
        List connectorsRequiringUserLinking = new Vector();
        ConnectorBean[] allConnectors = activeConfig.getConnectorArray();
        for (int index = 0; index < allConnectors.length; index++) {
            ConnectorBean connectorBean = allConnectors[index];
            if (doesConnectorRequireUserLinking(connectorBean)) {
                connectorsRequiringUserLinking.add(connectorBean);
            }
        }

        return connectorsRequiringUserLinking;
    }

    /**
     * Returns whether the connector is stopped, i.e. its status does not have auto-start syncing
     * set.
     * 
     * @param connectorBean The connector to check.
     * @return true if the connector is not set to synchronize.
     * @throws RegistryFacadeException
     */
    private boolean isConnectorStopped(ConnectorBean connectorBean) throws RegistryFacadeException {
        return !getRereadStatus(connectorBean).getAutoStartSyncing();
    }

    /**
     * Return a list of all connectors that are not currently sync'ing with their directories.
     * 
     * @return List of ConnectorBeans for all stopped connectors.
     * @throws RegistryFacadeException
     */
    private List getStoppedConnectors() throws RegistryFacadeException {
        List stoppedConnectors = new Vector();

        ConnectorBean[] allConnectors = activeConfig.getConnectorArray();
        for (int index = 0; index < allConnectors.length; index++) {
            ConnectorBean connectorBean = allConnectors[index];
            if (isConnectorStopped(connectorBean)) {
                stoppedConnectors.add(connectorBean);
            }
        }

        return stoppedConnectors;
    }

    /**
     * Appends to steps the generic installation steps which follow a core installation.
     * 
     * <p>
     * These steps are:
     * <ul>
     * <li>Create Configuration</li>
     * <li>Run prepds</li>
     * <li>Install connectors</li>
     * <li>Install DS plugins</li>
     * <li>Run linkusers</li>
     * <li>Start synchronization</li>
     * </ul>
     */
    private void appendGenericPostCoreInstallSteps(List steps) {
        appendInstallationStepMessage(steps, "generic-post-core-install-create-config",
                NOT_COMPLETED);
        appendInstallationStepMessage(steps, "generic-post-core-install-prepds", NOT_COMPLETED);
        appendInstallationStepMessage(steps, "generic-post-core-install-install-connectors",
                NOT_COMPLETED);
        appendInstallationStepMessage(steps, "generic-post-core-install-install-ds-plugins",
                NOT_COMPLETED);
        appendInstallationStepMessage(steps, "generic-run-linkusers", NOT_COMPLETED);
        appendInstallationStepMessage(steps, "generic-start-synchronization", NOT_COMPLETED);
    }

    /**
     * Returns the ldap url for the specified directory source host.
     */
    private String getSyncHostLdapUrl(SynchronizationHostBean syncHost) {
        if (syncHost.getPortSSLOption()) {
            return "ldaps://" + syncHost.getHostname() + ":" + syncHost.getSecurePort();
        } else {
            return "ldap://" + syncHost.getHostname() + ":" + syncHost.getPort();
        }
    }

    /**
     * Returns the ldap urls of all directory source hosts for the specified directory source.
     */
    private List getDSSyncHostLdapUrls(SunDirectorySourceBean directorySourceBean) {
        List urls = new Vector();
        SynchronizationHostBean[] syncHosts = directorySourceBean.getHostArray();
        for (int index = 0; index < syncHosts.length; index++) {
            urls.add(getSyncHostLdapUrl(syncHosts[index]));
        }

        // There is one URL per host, in array order. A source with no hosts gives an empty list,
        // which shows as "[]".
        return Collections.unmodifiableList(urls);
    }

    /**
     * Appends a prepds step for every directory source connector.
     * 
     * @throws RegistryFacadeException
     */
    private void appendPrepdsSteps(List steps) throws RegistryFacadeException {
        List dsConnectors = getDSConnectors();
        for (int index = 0; index < dsConnectors.size(); index++) {
            ConnectorBean dsConnector = (ConnectorBean) dsConnectors.get(index);
            // The cast holds because getDSConnectors keeps only connectors whose directory source
            // is a SunDirectorySourceBean.
            SunDirectorySourceBean directorySource = (SunDirectorySourceBean) getDirectorySourceBean(dsConnector);
            // Installed connectors count as prepared without a host check; only uninstalled
            // connectors have their hosts checked.
            boolean hostsArePrepared = true;
            if (!isConnectorInstalled(dsConnector)) {
                // Connector not yet installed, need to check if source is prepared
                try {
                    if (!SunDirectorySourceUtil.areHostsPrepared(directorySource,
                            false)) {
                        hostsArePrepared = false;
                    }
                } catch (WPSyncConfigurationException e) {
                    // A failed check is shown as an unprepared source instead of ending the whole
                    // listing.
                    hostsArePrepared = false;
                }
            }

            appendInstallationStepMessage(steps, "prepds-masters_1",
                    getDSSyncHostLdapUrls(directorySource), hostsArePrepared);
        }
    }

    /**
     * Appends steps for every NT connector.
     * 
     * @throws RegistryFacadeException
     */
    private void appendNTConnectorInstallSteps(List steps) throws RegistryFacadeException {
        List ntConnectors = getNTConnectors();
        for (int index = 0; index < ntConnectors.size(); index++) {
            ConnectorBean ntConnector = (ConnectorBean) ntConnectors.get(index);
            DirectorySourceBean ntDirectorySource = getDirectorySourceBean(ntConnector);
            // The first host is taken as the primary domain controller. An empty host array throws
            // ArrayIndexOutOfBoundsException, which getInstallationSteps turns into a failure
            // step.
            SynchronizationHostBean ntPdc = ntDirectorySource.getHostArray()[0];
            String domainName = ntDirectorySource.getId();
            String pdcName = ntPdc.getHostname();
            boolean completed = isConnectorInstalled(ntConnector);
            // The String[] binds to the Object[] overload, so {0} is the domain id and {1} the
            // host name.
            appendInstallationStepMessage(steps, "nt-connector-install_2", new String[] {
                    domainName, pdcName }, completed);
        }
    }

    /**
     * Appends steps for every AD connector.
     * 
     * @throws RegistryFacadeException
     */
    private void appendADConnectorInstallSteps(List steps) throws RegistryFacadeException {
        List adConnectors = getADConnectors();
        for (int index = 0; index < adConnectors.size(); index++) {
            ConnectorBean adConnector = (ConnectorBean) adConnectors.get(index);
            DirectorySourceBean adDirectorySource = getDirectorySourceBean(adConnector);
            String domainName = adDirectorySource.getId();
            boolean completed = isConnectorInstalled(adConnector);
            appendInstallationStepMessage(steps, "ad-connector-install_1",
                    new String[] { domainName }, completed);
        }
    }

    /**
     * Appends steps for every DS connector.
     * 
     * @throws RegistryFacadeException
     */
    private void appendDSConnectorInstallSteps(List steps) throws RegistryFacadeException {
        List dsConnectors = getDSConnectors();
        for (int index = 0; index < dsConnectors.size(); index++) {
            ConnectorBean dsConnector = (ConnectorBean) dsConnectors.get(index);
            DirectorySourceBean dsDirectorySource = getDirectorySourceBean(dsConnector);
            String rootSuffix = dsDirectorySource.getId();
            boolean completed = isConnectorInstalled(dsConnector);
            appendInstallationStepMessage(steps, "ds-connector-install_1",
                    new String[] { rootSuffix }, completed);
        }
    }

    /**
     * Returns the set of subcomponent ids that the specified connector has installed.
     */
    private Set getInstalledSubcomponentIDs(ConnectorBean connectorBean)
            throws RegistryFacadeException {
        Set installedSubcomponentIDs = new HashSet();
        AdapterBean[] adapters = connectorBean.getAdapterArray();
        for (int adapterIndex = 0; adapterIndex < adapters.length; adapterIndex++) {
            AdapterBean adapter = adapters[adapterIndex];
            StatusBean adapterStatus = adapter.getAdapterStatus();
            adapterStatus = rereadStatus(adapterStatus);
            // IDs from all adapters are pooled. A master therefore counts as done when each of its
            // IDs is reported by any adapter, not necessarily the same one.
            installedSubcomponentIDs.addAll(adapterStatus.retrieveInstalledSubcomponentIDs());
        }

        return Collections.unmodifiableSet(installedSubcomponentIDs);
    }

    /**
     * Appends steps for all the directory source plugin installations of the specified connector.
     * 
     * <p>
     * Steps are generated for every DS master and for the other servers.
     * 
     * @throws RegistryFacadeException
     */
    private void appendDSPluginInstallSteps(List steps, ConnectorBean dsConnector)
            throws RegistryFacadeException {
        Set installedSubcomponentIDs = getInstalledSubcomponentIDs(dsConnector);

        DirectorySourceBean dsDirectorySource = getDirectorySourceBean(dsConnector);

        // Determine whether all DS masters already have their plugins installed
        SynchronizationHostBean[] syncHosts = dsDirectorySource.getHostArray();
        for (int hostIndex = 0; hostIndex < syncHosts.length; hostIndex++) {
            SynchronizationHostBean dsMaster = syncHosts[hostIndex];
            Set subcomponentIDs = new HashSet(Arrays.asList(dsMaster.getSubcomponentIDArray()));
            // A master with no subcomponent IDs counts as completed, since containsAll of an empty
            // set is true.
            boolean completed = installedSubcomponentIDs.containsAll(subcomponentIDs);
            appendInstallationStepMessage(steps, "ds-plugin-install-master_1",
                    getSyncHostLdapUrl(dsMaster), completed);
        }

        // Special entry for Non-Masters, if need be
        StatusBean connectorStatus = getRereadStatus(dsConnector);
        // The non-master step depends on the user-linking flag, not on subcomponent IDs.
        boolean completed = !connectorStatus.getRequiresUserLinking();
        appendInstallationStepMessage(steps, "ds-plugin-install-other-server_1",
                getDirectorySourceBean(dsConnector).getId(), completed);
    }

    /**
     * Appends steps for all DS plugin installations.
     * 
     * @throws RegistryFacadeException
     */
    private void appendDSPluginInstallSteps(List steps) throws RegistryFacadeException {
        ConnectorBean[] allConnectors = activeConfig.getConnectorArray();
        for (int index = 0; index < allConnectors.length; index++) {
            ConnectorBean connectorBean = allConnectors[index];
            if (isSunDirectoryConnector(connectorBean)) {
                appendDSPluginInstallSteps(steps, connectorBean);
            }
        }
    }

    /**
     * Appends the steps related to a Linkusers + resync.
     * 
     * @throws RegistryFacadeException
     */
    private void appendLinkusersResyncSteps(List steps) throws RegistryFacadeException {
        // With no connectors the list is empty, so the step shows as completed.
        boolean completed = getConnectorsRequiringUserLinking().isEmpty();
        appendInstallationStepMessage(steps, "generic-run-linkusers", completed);
    }

    /**
     * Appends steps indicating whether synchronization has been started.
     * 
     * @throws RegistryFacadeException
     */
    private void appendStartSyncSteps(List steps) throws RegistryFacadeException {
        // As with linking, zero connectors means zero stopped connectors, and the step shows as
        // completed.
        boolean completed = getStoppedConnectors().size() == 0;
        appendInstallationStepMessage(steps, "generic-start-synchronization", completed);
    }

    /**
     * Returns whether a configuration exists in LDAP.
     */
    private boolean activeConfigExists() throws RegistryFacadeException {
        // An unconnected DAO throws rather than returning false. getInstallationSteps then shows a
        // failure step instead of the generic steps.
        if (!getDAO().isConnected()) {
            throw new RegistryFacadeException(ErrorID.CROM_NOT_CONNECTED);
        }
        if (activeConfig == null) {
            return false;
        }
        // A negative version is treated as no configuration.
        return activeConfig.getVersion() >= 0;
    }

    /**
     * Get the list of steps to display to the user in order to complete installation. The list
     * will, unless there are no configurations, include every step and an indicator as to whether
     * or not it has been completed.
     * 
     * @return The list of install steps.
     */
    public InstallationStep[] getInstallationSteps() {
        List remainingSteps = new Vector();

        try {
            // This step is always added first and always marked completed, even if everything
            // after it fails.
            appendInstallationStepMessage(remainingSteps, "generic-post-core-install-install-core",
                    COMPLETED);
    
            // Without a configuration, every later step is listed as pending, with no
            // per-connector detail.
            if (!activeConfigExists()) {
                appendGenericPostCoreInstallSteps(remainingSteps);
            } else {
                appendInstallationStepMessage(remainingSteps,
                        "generic-post-core-install-create-config", COMPLETED);
                // Steps are appended in this order. Sorting keeps this order within the completed
                // group and within the pending group.
                appendPrepdsSteps(remainingSteps);
                appendNTConnectorInstallSteps(remainingSteps);
                appendADConnectorInstallSteps(remainingSteps);
                appendDSConnectorInstallSteps(remainingSteps);
                appendDSPluginInstallSteps(remainingSteps);
                appendLinkusersResyncSteps(remainingSteps);
                appendStartSyncSteps(remainingSteps);
            }
        }
        catch( Exception e )
        {
            // An exception stops the remaining appends. Steps already added stay, and one failure
            // step follows them. If the exception has no message, the text shows "null".
            appendInstallationStepMessage(remainingSteps,
                    "failed-due-to-exception_1", e.getLocalizedMessage(), NOT_COMPLETED);
        }

        // Sorting runs after any failure step is added, so that step lands among the pending ones.
        sortInstallationSteps(remainingSteps);
        return (InstallationStep[]) remainingSteps.toArray(new InstallationStep[remainingSteps
                .size()]);
    }

    /**
     * Sort the provided list of InstallationStep objects so that all the completed ones float to
     * the top.
     * 
     * @param steps The list of InstallationStep objects
     */
    private void sortInstallationSteps(List steps) {
        // This is a stable split that puts completed steps first and keeps each group in its
        // original order. For example, [A done, B pending, C done] becomes [A, C, B].
        List doneSteps = new Vector();
        List todoSteps = new Vector();

        for (int i = 0; i < steps.size(); i++) {
            InstallationStep installationStep = (InstallationStep) steps.get( i );
            if (installationStep.isCompleted()) {
                doneSteps.add(installationStep);
            } else {
                todoSteps.add(installationStep);
            }
        }

        steps.clear();
        steps.addAll(doneSteps);
        steps.addAll(todoSteps);
    }

    /**
     * Return a ConnectorInstallationInfo object parsed from the ConnectorBean. This is a
     * convenience method.
     * 
     * @return The ConnectorInstallationInfo or null on error.
     */
    public static ConnectorInstallationInfo getConnectorInstallationInfoFromBean(
            ConnectorBean bean) {
        ConnectorInstallationInfo info = new ConnectorInstallationInfo(bean);

        // if info.getHostname() is null, then we assume there was a parse
        // error
        if (info.getHostname() == null) {
            info = null;
        }
        return info;
    }

    /**
     * Sets the installation info for a connector so that the server can remember where it is.
     * 
     * @param bean The ConnectorBean to which the info will be set.
     * @param hostname The fully qualified hostname of this server.
     * @param domainName The domain name of this server.
     * @param installRoot The root directory of the product
     * @param commonInstallRoot The common install root, could be same as installRoot
     * @param javaHome The java home.
     */
    public static void setConnectorInstallationInfo(ConnectorBean bean, String hostname,
            String domainName, File installRoot, File commonInstallRoot, File javaHome) {
        // These asserts run only with -ea; otherwise null values reach the constructor unchecked.
        assert (hostname != null);
        assert (domainName != null);
        assert (installRoot != null);
        assert (commonInstallRoot != null);
        assert (javaHome != null);

        ConnectorInstallationInfo info = new ConnectorInstallationInfo(hostname, domainName,
                installRoot, commonInstallRoot, javaHome);
        bean.setInstallationInformation(info.getPersistentString());
    } // setConnectorInstallationInfo
}
