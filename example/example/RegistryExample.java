/*
 * Drives the registry library end to end against one directory server named on the command line.
 * The deployment password is stored through the shared DAO before any facade opens. A facade then
 * builds a configuration around the connector from newConnector, writes it and closes, and a
 * second open reads it back. That second session updates and rereads the connector status, stores
 * a system-manager configuration through the shared DAO, and prints the topic and the installation
 * steps before closing.
 */
package example;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.registry.util.BasicSystemRegistryFacade;
import com.sun.directory.wps.registry.util.InstallationStep;

/**
 * A caller of the library: it sets the deployment password of a registry, writes a configuration
 * with one directory-server connector, reads it back, and uses the status and system-manager
 * configuration.
 *
 * Usage: RegistryExample host port bindDN password rootSuffix deploymentPassword
 */
public class RegistryExample {

    /** The caller's own facade. */
    static class Facade extends BasicSystemRegistryFacade {
        /**
         * Lets main open the registry through this subclass; the six values go unchanged to
         * openRegistry.
         */
        void open(String host, int port, String bindDN, String password, String suffix,
                String deploymentPassword) throws Exception {
            openRegistry(host, port, bindDN, password, suffix, deploymentPassword);
        }
    }

    /**
     * Needs six arguments in the order of the usage line; fewer throw
     * ArrayIndexOutOfBoundsException, and a non-numeric port makes parseInt throw
     * NumberFormatException.
     */
    public static void main(String[] args) throws Exception {
        String host = args[0];
        int port = Integer.parseInt(args[1]);
        String bindDN = args[2];
        String password = args[3];
        String suffix = args[4];
        String deploymentPassword = args[5];

        // Runs before the facade opens, because the open below passes the same deployment
        // password; null goes in the connection slot, so only host, port and bind credentials are
        // supplied.
        ConfigurationRegistryDAOSingleton.getInstance().setDeploymentPassword(host, port, bindDN,
                password, suffix, deploymentPassword, null);

        Facade facade = new Facade();
        facade.open(host, port, bindDN, password, suffix, deploymentPassword);
        // No configuration is written yet: the facade starts a new one.
        ActiveConfigurationBean config = facade.getActiveConfig();
        ConnectorBean connector = newConnector(host, port, bindDN, password, suffix);
        config.addConnector(connector);
        // Resolution comes before the status getters below; index 0 is safe because newConnector
        // adds exactly one adapter.
        connector.resolve();
        connector.getAdapterArray()[0].resolve();
        // One millisecond count, as decimal text, stamps both the connector status and its adapter
        // status, so the two carry the same value.
        String now = Long.toString(System.currentTimeMillis());
        connector.getStatus().setTimestamp(now);
        connector.getAdapterArray()[0].getAdapterStatus().setTimestamp(now);
        // Writes the configuration under its own unique name and closes, so the reopen below
        // starts a new session to read it back.
        facade.getDAO().writeConfiguration(config.getUniqueName());
        facade.closeRegistry();

        facade.open(host, port, bindDN, password, suffix, deploymentPassword);
        config = facade.getActiveConfig();
        System.out.println("Configuration " + config.getUniqueName() + " read back:");
        config.outputXML(System.out, null);

        // Index 0 is the connector written above, the only one added to this configuration.
        connector = config.getConnectorArray()[0];
        connector.getStatus().setAutoStartSyncing(true);
        // Stores the changed status, then reads it again, so the printed state and auto-start flag
        // come from the reread bean.
        facade.updateStatus(connector.getStatus());
        StatusBean status = facade.getRereadStatus(connector);
        System.out.println("Status of " + connector.getConnectorID() + ": state "
                + status.getState() + ", auto start " + status.getAutoStartSyncing());

        SystemManagerConfigurationBean sysMgr =
                CROMBeanFactory.getInstance().createSystemManagerConfigurationBean();
        // 30000 ms is a 30-second heartbeat.
        sysMgr.setHeartbeatIntervalMS(30000);
        sysMgr.resolve();
        // Reads index 0 after resolve, so the array must hold at least one broker by then or this
        // line throws.
        MQBrokerConfigurationBean broker = sysMgr.getMQBrokerConfigurationArray()[0];
        broker.setBrokerHost(host);
        broker.setBrokerPort(7676);
        // Stored through the shared DAO rather than the facade; the topic parameters are then
        // fetched through the facade.
        ConfigurationRegistryDAOSingleton.getInstance().updateSystemManagerConfiguration(sysMgr);
        TopicParams topic = facade.getSystemManagerTopicParams();
        // Only the key's length is printed, so the key text stays out of the output.
        System.out.println("System manager topic " + topic.getTopicName() + ", key of "
                + topic.getTopicKey().length() + " characters");

        InstallationStep[] steps = facade.getInstallationSteps();
        // Numbers the steps from 1: the first line is "1 : " followed by the first step's string
        // form.
        for (int i = 0; i < steps.length; i++) {
            System.out.println((i + 1) + " : " + steps[i]);
        }
        // Closes the second session opened above.
        facade.closeRegistry();
    }

    /** A connector with an adapter for the directory server at host:port. */
    public static ConnectorBean newConnector(String host, int port, String bindDN, String password,
            String suffix) {
        CROMBeanFactory factory = CROMBeanFactory.getInstance();
        SynchronizationHostBean server = factory.createHostBean();
        server.setHostname(host);
        server.setPort(port);
        // Plain connection: SSL is off for this port.
        server.setPortSSLOption(false);
        server.setHostOrderOfSignificance(1);
        CredentialsBean credentials = factory.createDirectoryCredentialsBean();
        credentials.setUserName(bindDN);
        credentials.setAndEncodePassword(password);
        server.setCredentials(credentials);

        SunDirectorySourceBean source = factory.createSunDirectorySourceBean();
        // The directory source is identified by the root suffix passed in.
        source.setId(suffix);
        source.setMaxConnections(5);
        source.addHost(server);

        AdapterBean adapter = factory.createAdapterBean();
        adapter.setDirectorySource(source);
        // Resync and reconnect waits are both 1000 ms, with 3 reconnect retries and inbound
        // batches of 10.
        adapter.setResyncIntervalMS(1000);
        adapter.setReconnectRetryIntervalMS(1000);
        adapter.setReconnectNumRetries(3);
        adapter.setInboundBatchSize(10);

        ConnectorBean connector = factory.createConnectorBean();
        connector.addAdapter(adapter);
        // These file names are plain relative strings; nothing here checks that they exist.
        connector.setCertificateDatabaseLocation("certdb");
        connector.setSynchronousMessageTimeoutMS(5000);
        connector.setEltDefsFile("elements.xml");
        return connector;
    }
}
