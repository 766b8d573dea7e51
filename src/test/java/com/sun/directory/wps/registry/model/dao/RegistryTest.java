/*
 * Runs the LDAP-backed configuration registry against an in-memory UnboundID directory server that
 * is started once per class on a free port. Before each test the server is reloaded from an LDIF
 * file and given the deployment password, and after each test the DAO singleton is closed if it is
 * still connected. Tests mix calls on a Facade subclass with direct calls on the DAO singleton,
 * relying on a facade open leaving that singleton connected. A search interceptor makes reads of
 * one chosen entry fail with BUSY. Some tests run main in separate JVMs, so that beans the DAO
 * keeps for the life of a process start fresh in each.
 */
package com.sun.directory.wps.registry.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.ConcurrentWriteException;
import com.sun.directory.wps.registry.error.OperationNotSupportedException;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.SSLCertificateListBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.util.BasicSystemRegistryFacade;
import com.sun.directory.wps.registry.util.InstallationStep;
import com.sun.directory.wps.registry.util.InvalidDeploymentPasswordRFE;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.registry.util.SunDirectorySourceManager;
import com.sun.directory.wps.registry.util.SunDirectorySourceUtil;
import com.sun.directory.wps.ui.gui.util.ISWInstallStepTextPane;
import com.sun.directory.wps.ui.gui.util.InstallStepsFacadeAdapter;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSocketFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import example.RegistryExample;
import standin.DirectoryServerStandIn;

/** Jobs 1 to 14 and 42: the registry kept in the directory stand-in. */
public class RegistryTest {

    /**
     * Connection values shared by every test and by main; HOST is the loopback address, so all
     * traffic stays on this machine.
     */
    static final String HOST = "127.0.0.1";
    static final String SUFFIX = "o=example";
    static final String MANAGER = "cn=Directory Manager";
    static final String PASSWORD = "secret";
    static final String DEPLOYMENT = "deploy";
    /**
     * The registry entry under SUFFIX; its multi-valued iplanetKeyValue attribute carries the
     * activeConfig pointer that activeConfigValue reads.
     */
    static final String REGISTRY = "cn=registry,o=example";

    /**
     * Shared by all tests of the class; port is set from the listening server in startServer, or
     * from args[0] when main runs in a child JVM.
     */
    static InMemoryDirectoryServer server;
    static int port;
    /** While set, the server answers reads of this entry with "busy". */
    static volatile String busyEntry;

    /** A caller's facade. */
    static class Facade extends BasicSystemRegistryFacade {
        /**
         * Binds as MANAGER with PASSWORD under SUFFIX; only the deployment password varies, and a
         * wrong one makes the open throw InvalidDeploymentPasswordRFE, as refusesBadOpenParameters
         * shows.
         */
        void open(String deploymentPassword) throws RegistryFacadeException {
            openRegistry(HOST, port, MANAGER, PASSWORD, SUFFIX, deploymentPassword);
        }
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets its own facade, while
     * the factory is a process-wide instance.
     */
    final Facade facade = new Facade();
    final CROMBeanFactory factory = CROMBeanFactory.getInstance();

    /**
     * The cast reaches LDAP-specific members such as setDeploymentPassword, authenticate and
     * isConnected; the singleton outlives single tests, which is why closeRegistry runs after each
     * one.
     */
    static LDAPConfigurationRegistryDAO dao() {
        return (LDAPConfigurationRegistryDAO) ConfigurationRegistryDAOSingleton.getInstance();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks the server to bind to any free port; the real port is read back once the
        // server has started.
        InMemoryDirectoryServerConfig config =
                DirectoryServerStandIn.config(0, MANAGER, PASSWORD, SUFFIX);
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            public void processSearchRequest(InMemoryInterceptedSearchRequest request)
                    throws com.unboundid.ldap.sdk.LDAPException {
                // busyEntry is read on every search, so a test can switch the failure on and off
                // while the server runs; equalsIgnoreCase returns false for a null argument, so
                // nothing is refused while busyEntry is null, and only searches whose base DN is
                // that exact entry are refused.
                if (request.getRequest().getBaseDN().equalsIgnoreCase(busyEntry)) {
                    throw new com.unboundid.ldap.sdk.LDAPException(ResultCode.BUSY);
                }
            }
        });
        server = DirectoryServerStandIn.start(config, null);
        // Every later connection, including those made by child JVMs through runCaller, uses this
        // port.
        port = server.getListenPort();
    }

    @AfterClass
    public static void stopServer() {
        // Passing true closes open client connections as the server stops.
        server.shutDown(true);
    }

    @Before
    public void seedRegistry() throws Exception {
        // Gives every test the same starting entries, so a write in one test cannot leak into the
        // next.
        server.clear();
        server.importFromLDIF(true, "example/registry.ldif");
        // Stores the deployment password DEPLOYMENT in the freshly loaded registry; a null is
        // passed as the last argument, and the call must return true or the test fails before it
        // starts.
        assertTrue(dao().setDeploymentPassword(HOST, port, MANAGER, PASSWORD, SUFFIX, DEPLOYMENT,
                null));
    }

    @After
    public void closeRegistry() throws Exception {
        // Closes only when connected, so tests that already closed the registry, or never opened
        // it, do not fail during teardown.
        if (dao().isConnected()) {
            dao().close();
        }
    }

    /** Opens, adds a resolved connector to a new configuration and writes it. */
    ActiveConfigurationBean writeConfigurationWithConnector() throws Exception {
        // The connector is added to the configuration before resolve runs, and resolve then fills
        // in generated values such as the CNN1 and ADP1 ids that later tests check.
        facade.open(DEPLOYMENT);
        ActiveConfigurationBean config = facade.getActiveConfig();
        ConnectorBean connector =
                RegistryExample.newConnector(HOST, port, MANAGER, PASSWORD, SUFFIX);
        AdapterBean adapter = connector.getAdapterArray()[0];
        config.addConnector(connector);
        connector.resolve();
        adapter.resolve();
        connector.getStatus().setTimestamp("1");
        adapter.getAdapterStatus().setTimestamp("1");
        // Written by the unique name "active"; after the write the registry's activeConfig value
        // names a versioned entry such as "active[4]", which the version tests read.
        dao().writeConfiguration(config.getUniqueName());
        return config;
    }

    String activeConfigValue() throws Exception {
        // Scans the values in order and returns the text after the first "activeConfig=" prefix,
        // for example "activeConfig=active[4]" gives "active[4]"; it returns null when no value
        // has that prefix.
        String[] values = server.getEntry(REGISTRY).getAttributeValues("iplanetKeyValue");
        for (int i = 0; i < values.length; i++) {
            if (values[i].startsWith("activeConfig=")) {
                return values[i].substring("activeConfig=".length());
            }
        }
        return null;
    }

    @Test
    public void opensWithTheDeploymentPasswordAndReadsTheConfigurationBack() throws Exception {
        // Closing and reopening forces the configuration to come back from the directory instead
        // of from beans still held in memory.
        writeConfigurationWithConnector();
        facade.closeRegistry();
        assertFalse(facade.isOpen());

        facade.open(DEPLOYMENT);
        assertTrue(facade.isOpen());
        ActiveConfigurationBean config = facade.getActiveConfig();
        assertEquals("active", config.getUniqueName());
        ConnectorBean connector = config.getConnectorArray()[0];
        assertEquals("CNN1", connector.getConnectorID());
        assertEquals("elements.xml", connector.getEltDefsFile());
        SunDirectorySourceBean source =
                (SunDirectorySourceBean) facade.getDirectorySourceBean(connector);
        SynchronizationHostBean host = source.getHostArray()[0];
        assertEquals(port, host.getPort());
        // The host password decodes back to PASSWORD, so the credential round-trips through its
        // stored encoding.
        assertEquals(PASSWORD, host.getCredentials().getAndDecodePassword());
    }

    @Test
    public void opensOverACallersBoundConnectionAndLeavesItOpen() throws Exception {
        writeConfigurationWithConnector();
        facade.closeRegistry();
        LDAPConnection connection = new LDAPConnection();
        // An LDAPv3 connection bound as the manager, which the caller owns.
        connection.connect(3, HOST, port, MANAGER, PASSWORD);
        facade.openRegistry(HOST, port, MANAGER, PASSWORD, SUFFIX, DEPLOYMENT, connection);
        assertTrue(facade.isOpen());
        facade.closeRegistry();
        // The registry closes without disconnecting a connection it was handed, so the caller must
        // disconnect it.
        assertTrue(connection.isConnected());
        connection.disconnect();
    }

    @Test
    public void refusesBadOpenParameters() throws Exception {
        try {
            // A wrong deployment password must leave both the facade and the DAO closed, which the
            // next two asserts check.
            facade.open("wrong");
            fail();
        } catch (InvalidDeploymentPasswordRFE e) {
            assertSame(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD, e.getId());
        }
        assertFalse(facade.isOpen());
        assertFalse(dao().isConnected());
        try {
            // The cast to String picks the overload whose last parameter is a String rather than
            // an LDAPConnection.
            facade.openRegistry(HOST, port, MANAGER, PASSWORD, "not a dn", DEPLOYMENT,
                    (String) null);
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_INVALID_ROOT_SUFFIX_1, e.getId());
        }
        try {
            facade.openRegistry(HOST, port, MANAGER, "bad", SUFFIX, DEPLOYMENT, (String) null);
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_INVALID_PASSWORD, e.getId());
        }
        Map params = LDAPConfigurationRegistryDAO.createOpenParamsMap(HOST, port, MANAGER,
                PASSWORD, SUFFIX, DEPLOYMENT);
        // Removing one required key from a valid map makes open fail with the missing-parameter
        // error instead of a bind error.
        params.remove(LDAPConfigurationRegistryDAO.ROOT_SUFFIX);
        try {
            dao().open(params);
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_MISSING_MAP_PARAMETER_1, e.getId());
        }
    }

    @Test
    public void authenticatesWithoutOpening() throws Exception {
        Map good = LDAPConfigurationRegistryDAO.createOpenParamsMap(HOST, port, MANAGER, PASSWORD,
                SUFFIX, DEPLOYMENT);
        // authenticate checks the bind but leaves the DAO unconnected.
        assertTrue(dao().authenticate(good));
        assertFalse(dao().isConnected());
        LDAPConnection connection = new LDAPConnection();
        connection.connect(3, HOST, port, MANAGER, PASSWORD);
        // With a caller's connection in the map, authenticate uses it and leaves it connected.
        good.put(LDAPConfigurationRegistryDAO.LDAP_CONNECTION, connection);
        assertTrue(dao().authenticate(good));
        assertTrue(connection.isConnected());
        connection.disconnect();
        Map badPassword = LDAPConfigurationRegistryDAO.createOpenParamsMap(HOST, port, MANAGER,
                "wrong", SUFFIX, DEPLOYMENT);
        try {
            // A wrong password is reported by an exception, while an unreachable server is
            // reported as false at the end of this test.
            dao().authenticate(badPassword);
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INVALID_PASSWORD, e.getId());
        }
        // Opening and closing a socket on port 0 yields a local port that has just been released,
        // so nothing is expected to listen there when authenticate connects.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        assertFalse(dao().authenticate(LDAPConfigurationRegistryDAO.createOpenParamsMap(HOST,
                closed.getLocalPort(), MANAGER, PASSWORD, SUFFIX, DEPLOYMENT)));
    }

    @Test
    public void reconnectsWhileOpenAndRefusesToCloseTwice() throws Exception {
        facade.open(DEPLOYMENT);
        facade.getActiveConfig();
        // The server drops the connection.
        server.closeAllConnections(true);
        // Polls every 100 ms, at most 50 times or about five seconds, until the DAO notices that
        // the server dropped it.
        for (int i = 0; i < 50 && dao().isConnected(); i++) {
            Thread.sleep(100);
        }
        assertFalse(dao().isConnected());
        // Reading the active configuration name reconnects the DAO by itself, which the next
        // assert confirms.
        assertEquals("active", dao().getActiveConfigurationName());
        assertTrue(dao().isConnected());
        facade.closeRegistry();
        assertFalse(dao().isConnected());
        try {
            // A second close of an already closed registry is refused with CROM_FACADE_EXCEPTION
            // instead of being ignored.
            facade.closeRegistry();
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_FACADE_EXCEPTION, e.getId());
        }
    }

    @Test
    public void createsNewConfigurationsInMemoryOnly() throws Exception {
        try {
            // Creating a configuration needs an open registry.
            dao().createConfiguration("new");
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_NOT_CONNECTED, e.getId());
        }
        facade.open(DEPLOYMENT);
        ActiveConfigurationBean config = dao().createConfiguration("new");
        assertEquals("new", config.getUniqueName());
        // Version -1 and zero pswActiveConfiguration entries under REGISTRY show that the new
        // configuration exists only in memory until it is written.
        assertEquals(-1, config.getVersion());
        assertEquals(0, server.search(REGISTRY, com.unboundid.ldap.sdk.SearchScope.ONE,
                "(objectClass=pswActiveConfiguration)").getEntryCount());
        try {
            // A second configuration with the same name is refused with CROM_INVALID_ARGUMENT_2,
            // even though the first was never written.
            dao().createConfiguration("new");
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INVALID_ARGUMENT_2, e.getId());
        }
    }

    /** Children of one parent named by a system component's manager take DNs of their own. */
    @Test
    public void namesGroupSynchronizationAndAccountLockoutApart() throws Exception {
        // The manager is built directly over the DAO, and the parent's DN is put in its location
        // map by hand, so visit can place the two children under it without any write.
        SystemComponentConfigurationBeanManager manager =
                new SystemManagerConfigurationBeanManager(dao());
        ActiveConfigurationBean parent = factory.createActiveConfigurationBean();
        parent.addGroupSynchronization();
        parent.addAccountLockoutParam();
        manager.beanToLocationMap.put(parent, "cn=parent," + REGISTRY);
        manager.visit(parent.getGroupSynchronization());
        manager.visit(parent.getAccountLockoutParam());
        Set dns = new HashSet(manager.beanToLocationMap.values());
        // Three distinct DNs are the parent plus one for each child; if the children shared a DN
        // the set would hold fewer.
        assertEquals(3, dns.size());
        assertFalse(dns.contains(LDAPConfigurationRegistryDAO.COMPONENT_CREDENTIALS_RDN + ","
                + REGISTRY));
    }

    @Test
    public void resolvesANewConnectorWithGeneratedDefaults() throws Exception {
        // The ids, certificate database path, UNINSTALLED state, adapter credentials and a topic
        // name containing "CNN1_" are all generated by resolve during
        // writeConfigurationWithConnector.
        ConnectorBean connector = writeConfigurationWithConnector().getConnectorArray()[0];
        assertEquals("CNN1", connector.getConnectorID());
        assertEquals("ADP1", connector.getAdapterArray()[0].getAdapterID());
        assertEquals("certdb/CNN1", connector.getCertificateDatabaseLocation());
        assertSame(StatusState.UNINSTALLED, connector.getStatus().getState());
        assertNotNull(connector.getAdapterServerCredentials().getUserName());
        assertTrue(connector.getConnectorTopic().getTopicName().indexOf("CNN1_") >= 0);
        assertNotNull(connector.getConnectorTopic().getAndDecodeTopicKey());
    }

    @Test
    public void writesEachChangeAsANewVersionAndPrunesTheOldOne() throws Exception {
        writeConfigurationWithConnector();
        String first = activeConfigValue();
        // Parses the version out of a versioned name; if first is "active[4]", version is 4 and
        // the next write must give "active[5]".
        int version = dao().getVersionFromName(first);
        assertNotNull(server.getEntry("cn=" + first + "," + REGISTRY));

        ActiveConfigurationBean config = facade.getActiveConfig();
        config.getConnectorArray()[0].setEltDefsFile("changed.xml");
        dao().writeConfiguration("active");
        assertEquals("active[" + (version + 1) + "]", activeConfigValue());
        // The previous versioned entry is removed, leaving exactly one configuration entry under
        // REGISTRY.
        assertNull(server.getEntry("cn=" + first + "," + REGISTRY));
        assertEquals(1, server.search(REGISTRY, com.unboundid.ldap.sdk.SearchScope.ONE,
                "(objectClass=pswActiveConfiguration)").getEntryCount());

        // Someone else moves the active configuration on.
        String[] values = server.getEntry(REGISTRY).getAttributeValues("iplanetKeyValue");
        // Only the activeConfig value is rewritten; the REPLACE below sends the whole array back,
        // so the other key values survive.
        for (int i = 0; i < values.length; i++) {
            if (values[i].startsWith("activeConfig=")) {
                values[i] = "activeConfig=active[" + (version + 7) + "]";
            }
        }
        server.modify(REGISTRY, new Modification(ModificationType.REPLACE, "iplanetKeyValue",
                values));
        // Moving the pointer to version + 7 makes the DAO's copy stale, and writing it is then
        // refused as a concurrent write.
        assertTrue(dao().isConfigurationStale("active"));
        try {
            dao().writeConfiguration("active");
            fail();
        } catch (ConcurrentWriteException e) {
            assertSame(ErrorID.CROM_CONCURRENT_WRITE_1, e.getId());
        }
    }

    @Test
    public void updatesAndRereadsConnectorStatus() throws Exception {
        writeConfigurationWithConnector();
        ConnectorBean connector = facade.getActiveConfig().getConnectorArray()[0];
        StatusBean status = connector.getStatus();
        status.setAutoStartSyncing(true);
        status.setState(StatusState.READY);
        facade.updateStatus(status);
        // Status entries live under ou=Status with a name built from the configuration and
        // connector ids.
        Entry entry = server.getEntry("cn=active_cs_CNN1,ou=Status," + REGISTRY);
        assertEquals("READY", entry.getAttributeValue("pswState"));

        status.setState(StatusState.SYNCING);
        // Searches based at the status entry now fail with BUSY, so the update fails as a backend
        // error; the finally block clears busyEntry so later reads work again.
        busyEntry = entry.getDN();
        try {
            facade.updateStatus(status);
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_BACKEND_ERROR, e.getId());
        } finally {
            busyEntry = null;
        }
        // server.getEntry reads the store directly and is not seen by the search interceptor, so
        // it shows that the failed update left READY in place.
        assertEquals("READY", server.getEntry(entry.getDN()).getAttributeValue("pswState"));

        // Rereading gives a new bean, installed on the connector, holding the stored READY state
        // and not the SYNCING state set only in memory.
        StatusBean reread = facade.getRereadStatus(connector);
        assertTrue(reread != status);
        assertSame(reread, connector.getStatus());
        assertTrue(reread.getAutoStartSyncing());
        assertSame(StatusState.READY, reread.getState());
        try {
            // A status bean that belongs to no connector is refused as an invalid argument.
            facade.updateStatus(factory.createStatusBean());
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_INVALID_ARGUMENT_2, e.getId());
        }
    }

    SystemManagerConfigurationBean writeSystemComponents() throws Exception {
        // Each component is resolved before its first broker is pointed at a fixed host, and then
        // written with its own update call.
        SystemManagerConfigurationBean sysMgr = factory.createSystemManagerConfigurationBean();
        sysMgr.setHeartbeatIntervalMS(1000);
        sysMgr.resolve();
        brokerAt(sysMgr.getMQBrokerConfigurationArray()[0]);
        dao().updateSystemManagerConfiguration(sysMgr);

        CentralLoggerConfigurationBean logger = factory.createCentralLoggerConfigurationBean();
        logger.setCentralLoggerID("logger1");
        logger.setDirectoryLocation("logs");
        logger.resolve();
        brokerAt(logger.getMQBrokerConfigurationArray()[0]);
        dao().updateCentralLoggerConfiguration(logger);

        ConsoleConfigurationBean console = factory.createConsoleConfigurationBean();
        console.resolve();
        brokerAt(console.getMQBrokerConfigurationArray()[0]);
        dao().updateConsoleConfiguration(console);
        return sysMgr;
    }

    /**
     * Sets a fixed host and port; main changes the host afterwards and keeps port 7676.
     */
    static void brokerAt(MQBrokerConfigurationBean broker) {
        broker.setBrokerHost("mq.example");
        broker.setBrokerPort(7676);
    }

    @Test
    public void storesReadsAndDeletesACertificateList() throws Exception {
        ConnectorBean connector = writeConfigurationWithConnector().getConnectorArray()[0];
        // A connector with no stored certificates reads back as an empty list, not as an error.
        SSLCertificateListBean certs = dao().getSSLCertificatesForConnector(connector);
        assertEquals(0, certs.getCertificateArray().length);
        certs.addCertificate("MIIcert");
        dao().updateSSLCertificatesForConnector(connector, certs);
        // The list is stored in an entry under ou=SSLCertificates named from the configuration and
        // connector ids.
        assertNotNull(server.getEntry("cn=active_CNN1,ou=SSLCertificates," + REGISTRY));
        assertEquals(Arrays.asList(new String[] {"MIIcert"}), Arrays.asList(
                dao().getSSLCertificatesForConnector(connector).getCertificateArray()));
        dao().deleteSSLCertificatesForConnector(connector);
        assertEquals(0, dao().getSSLCertificatesForConnector(connector).getCertificateArray().length);
        try {
            // A connector that belongs to no written configuration is refused as an invalid
            // argument.
            dao().getSSLCertificatesForConnector(factory.createConnectorBean());
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INVALID_ARGUMENT_2, e.getId());
        }
    }

    /**
     * The only test that writes the system components: the DAO's managers keep the beans they
     * wrote for the life of the process.
     */
    @Test
    public void writesSystemComponentsThenReencodesEverySecretWithANewDeploymentPassword()
            throws Exception {
        // The plaintext secrets are captured before the password change, so after reopening they
        // can be compared with what the new password decodes.
        ActiveConfigurationBean config = writeConfigurationWithConnector();
        String adapterPassword = config.getConnectorArray()[0].getAdapterServerCredentials()
                .getAndDecodePassword();
        SystemManagerConfigurationBean written = writeSystemComponents();
        String topicKey = written.getManagerTopic().getAndDecodeTopicKey();

        SystemManagerConfigurationBean sysMgr = facade.getSystemManagerConfiguration();
        assertEquals(1000, sysMgr.getHeartbeatIntervalMS());
        assertEquals("mq.example", sysMgr.getMQBrokerConfigurationArray()[0].getBrokerHost());
        TopicParams topic = facade.getSystemManagerTopicParams();
        assertEquals(written.getManagerTopic().getTopicName(), topic.getTopicName());
        assertTrue(topic.getTopicName().indexOf("SysMgr_") >= 0);
        // The topic key read through the facade matches the one from the written bean.
        assertEquals(topicKey, topic.getTopicKey());
        assertEquals(Arrays.asList(new String[] {"logger1"}),
                Arrays.asList(facade.getCentralLoggerIDs()));
        assertNotNull(facade.getCentralLoggerConfiguration().getLoggerConfiguration());
        ConsoleConfigurationBean console = dao().getConsoleConfiguration();
        String consolePassword = console.getCredentials().getAndDecodePassword();
        assertNotNull(console.getConsoleTopic().getTopicName());

        try {
            // A wrong current deployment password is refused, so the change below uses DEPLOYMENT.
            dao().changeDeploymentPassword("wrong", "new");
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD, e.getId());
        }
        dao().changeDeploymentPassword(DEPLOYMENT, "new");
        facade.closeRegistry();
        // Reopening with "new" and decoding the same plaintexts as before shows that the adapter,
        // host, topic and console secrets were re-encoded under the new password.
        facade.open("new");
        ConnectorBean connector = facade.getActiveConfig().getConnectorArray()[0];
        assertEquals(adapterPassword,
                connector.getAdapterServerCredentials().getAndDecodePassword());
        SunDirectorySourceBean source =
                (SunDirectorySourceBean) facade.getDirectorySourceBean(connector);
        assertEquals(PASSWORD, source.getHostArray()[0].getCredentials().getAndDecodePassword());
        assertEquals(topicKey, facade.getSystemManagerTopicParams().getTopicKey());
        assertEquals(consolePassword,
                dao().getConsoleConfiguration().getCredentials().getAndDecodePassword());
    }

    /** Job 12, in a caller's process whose handler took the audit logger first. */
    @Test
    public void uninstallModeNeverDecodesAndAuditsTheAttempt() throws Exception {
        writeConfigurationWithConnector();
        // The child prints the decoded value inside brackets; "decoded []" means an empty string
        // came back, and the audit message reached the handler the caller installed.
        String out = runCaller("uninstall");
        assertTrue(out, out.indexOf("decoded []") >= 0);
        assertTrue(out, out.indexOf("caller got: Attempted to decrypt during uninstall.") >= 0);
    }

    /** Job 8 over three processes: new entries never take the names of stored ones. */
    @Test
    public void laterProcessesAddSystemManagerBrokersBesideTheStoredOnes() throws Exception {
        // Each step runs in its own JVM: the first writes the system components with one broker,
        // the second adds brokers for mq2 and mq3, and the third only rereads, so three brokers
        // means the added entries did not overwrite the stored one.
        runCaller("write");
        runCaller("brokers", "mq2", "mq3");
        String out = runCaller("brokers");
        assertTrue(out, out.indexOf("3 brokers") >= 0);
    }

    @Test
    public void aWriteMissingAMandatoryValueLeavesTheStoredConfiguration() throws Exception {
        ActiveConfigurationBean config = writeConfigurationWithConnector();
        String stored = activeConfigValue();
        // A null elements definition file is a missing mandatory value for the write below.
        config.getConnectorArray()[0].setEltDefsFile(null);
        try {
            dao().writeConfiguration("active");
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_MANDATORY_VALUE_MISSING_2, e.getId());
        }
        // The failed write leaves the activeConfig pointer unchanged and one connector entry still
        // holding "elements.xml".
        assertEquals(stored, activeConfigValue());
        List connectors = server.search(REGISTRY, SearchScope.SUB, "(objectClass=pswConnector)")
                .getSearchEntries();
        assertEquals(1, connectors.size());
        assertEquals("elements.xml",
                ((Entry) connectors.get(0)).getAttributeValue("pswEltDefsFile"));
    }

    /** Runs main in a JVM of its own, as another process of a caller, and returns its output. */
    static String runCaller(String... args) throws Exception {
        // Starts the Java binary of the running JRE with the same class path and this class as
        // main, passing the port first and then the caller's arguments.
        List command = new ArrayList(Arrays.asList(new String[] {
                System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), RegistryTest.class.getName(),
                Integer.toString(port)}));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts stack traces into the returned text, which is used as
        // the assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a child that fills the pipe cannot
        // block; a non-zero exit fails the test with the output as its message.
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** The audit logger of the caller of main, held as a caller would hold it. */
    static java.util.logging.Logger callerLogger;

    /**
     * Another process of a caller, at the stand-in's port args[0]. Its handler takes the audit
     * logger before the library's first use and prints what it gets. Then "uninstall" reads the
     * adapter password in uninstall mode, "write" writes the system components, and "brokers"
     * adds brokers of the hosts named after it to the stored system manager and prints their count.
     */
    public static void main(String[] args) throws Exception {
        // The child does not start a server; it connects to the parent's server at the port it was
        // given.
        port = Integer.parseInt(args[0]);
        // The handler is attached before the library first uses this logger name, so every audit
        // record is printed with a "caller got: " prefix.
        callerLogger = java.util.logging.Logger.getLogger(
                "com.sun.directory.wps.logging.AuditLogger.crom");
        callerLogger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("caller got: " + record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
        // No @Before method runs here, so the registry is in whatever state the parent test left
        // it.
        RegistryTest test = new RegistryTest();
        // Uninstall mode opens with the DAO's uninstaller password, and every other mode opens
        // with DEPLOYMENT.
        test.facade.open(args[1].equals("uninstall")
                ? LDAPConfigurationRegistryDAO.UNINSTALLER_PASSWORD : DEPLOYMENT);
        if (args[1].equals("uninstall")) {
            System.out.println("decoded [" + test.facade.getActiveConfig().getConnectorArray()[0]
                    .getAdapterServerCredentials().getAndDecodePassword() + "]");
        } else if (args[1].equals("write")) {
            test.writeSystemComponents();
        } else {
            // With no host arguments this only rewrites the stored system manager and prints its
            // broker count.
            SystemManagerConfigurationBean sysMgr = test.facade.getSystemManagerConfiguration();
            for (int i = 2; i < args.length; i++) {
                MQBrokerConfigurationBean broker = test.factory.createMQBrokerConfigurationBean();
                brokerAt(broker);
                // The host is replaced after brokerAt, so each new broker keeps port 7676 with its
                // own host.
                broker.setBrokerHost(args[i]);
                sysMgr.addMQBrokerConfiguration(broker);
            }
            dao().updateSystemManagerConfiguration(sysMgr);
            System.out.println(sysMgr.getMQBrokerConfigurationArray().length + " brokers");
        }
        // Closes the registry connection before the child JVM exits.
        dao().close();
    }

    /** Job 19's manager of a host with the SSL option connects through the factory given. */
    @Test
    public void managesASecureHostThroughTheGivenSocketFactory() throws Exception {
        SunDirectorySourceBean source = (SunDirectorySourceBean) facade.getDirectorySourceBean(
                writeConfigurationWithConnector().getConnectorArray()[0]);
        SynchronizationHostBean host = source.getHostArray()[0];
        // The SSL option is on and the secure port is the plain server port, so the manager must
        // connect through the socket factory given below.
        host.setPortSSLOption(true);
        host.setSecurePort(port);
        final List sockets = new ArrayList();
        LDAPSocketFactory plain = new LDAPSocketFactory() {
            // Records each socket it opens; an I/O failure is reported as an LDAPException with
            // CONNECT_ERROR.
            public Socket makeSocket(String name, int number) throws LDAPException {
                try {
                    sockets.add(new Socket(name, number));
                } catch (IOException e) {
                    throw new LDAPException(e.getMessage(), LDAPException.CONNECT_ERROR);
                }
                return (Socket) sockets.get(sockets.size() - 1);
            }
        };
        SunDirectorySourceManager manager =
                new SunDirectorySourceManager(host, host.getCredentials(), SUFFIX, plain);
        assertEquals(SUFFIX, manager.getRootSuffix());
        // One recorded socket shows that the manager opened its connection through this factory.
        assertEquals(1, sockets.size());
        manager.disconnect();
    }

    @Test
    public void templatesBecomePrototypes() throws Exception {
        // The template entries are added before the registry opens, so the factory's loggers take
        // template.logger from the stored template.
        server.add("dn: ou=Templates," + REGISTRY, "objectClass: organizationalUnit",
                "ou: Templates");
        server.add("dn: cn=LoggerConfiguration,ou=Templates," + REGISTRY,
                "objectClass: top", "objectClass: pswLoggerConfiguration",
                "cn: LoggerConfiguration", "pswVersion: 0", "pswLogger: template.logger",
                "pswLevel: FINE");
        facade.open(DEPLOYMENT);
        assertEquals("template.logger", factory.createLoggerConfigurationBean().getLogger());
    }

    @Test
    public void listsTheInstallationStepsCompletedFirst() throws Exception {
        // Before any configuration is written and without opening the registry there are two
        // steps: the first is done and the second reports CROM_NOT_CONNECTED in its message.
        InstallationStep[] steps = facade.getInstallationSteps();
        assertEquals(2, steps.length);
        assertTrue(steps[0].isCompleted());
        assertFalse(steps[1].isCompleted());
        assertTrue(steps[1].getStepMessage(), steps[1].getStepMessage().indexOf(
                ErrorID.CROM_NOT_CONNECTED.toString()) >= 0);

        SunDirectorySourceBean source = (SunDirectorySourceBean) facade.getDirectorySourceBean(
                writeConfigurationWithConnector().getConnectorArray()[0]);
        // Passing true asks whether the source's hosts are prepared, which they are for the
        // directory the example connector uses.
        assertTrue(SunDirectorySourceUtil.areHostsPrepared(source, true));
        steps = facade.getInstallationSteps();
        assertEquals("Done: Install the core components.", steps[0].toString());
        boolean completed = true;
        StringBuffer done = new StringBuffer();
        StringBuffer todo = new StringBuffer();
        for (int i = 0; i < steps.length; i++) {
            // completed holds the previous step's state; once an incomplete step is seen, any
            // later completed step fails the assert.
            assertTrue("completed steps come first", completed || !steps[i].isCompleted());
            completed = steps[i].isCompleted();
            (completed ? done : todo).append(steps[i].getStepMessage()).append('\n');
        }
        // The example's directory is a prepared one.
        assertTrue(done.toString(), done.indexOf("[ldap://127.0.0.1:" + port + "]") > 0);
        // The directory URL appears among finished steps, while a step naming the directory suffix
        // remains to do.
        assertTrue(todo.toString(), todo.indexOf("directory suffix o=example") > 0);
    }

    @Test
    public void feedsTheStepsPaneThreeElementsAStep() throws Exception {
        writeConfigurationWithConnector();
        InstallationStep[] steps = facade.getInstallationSteps();
        // The adapter turns each step into three elements: a graphic, a number such as "1 : ", and
        // the step message.
        List elements = new InstallStepsFacadeAdapter(facade).getDataAndAttributes();
        assertEquals(3 * steps.length, elements.size());
        ISWInstallStepTextPane.DefaultImplDataElement first =
                (ISWInstallStepTextPane.DefaultImplDataElement) elements.get(0);
        assertEquals("DONE_16", first.getAttributes().get("graphic"));
        assertEquals("1 : ", ((ISWInstallStepTextPane.DefaultImplDataElement) elements.get(1))
                .getData());
        assertEquals(steps[0].getStepMessage(),
                ((ISWInstallStepTextPane.DefaultImplDataElement) elements.get(2)).getData());
        ISWInstallStepTextPane.DefaultImplDataElement last =
                (ISWInstallStepTextPane.DefaultImplDataElement) elements.get(elements.size() - 3);
        assertEquals("TODO_16", last.getAttributes().get("graphic"));
    }

    @Test
    public void refusesUnsupportedOperations() throws Exception {
        facade.open(DEPLOYMENT);
        try {
            // Switching the active configuration is not supported by this DAO and is refused with
            // an exception instead of being ignored.
            dao().makeConfigurationActive("active");
            fail();
        } catch (OperationNotSupportedException e) {
            assertSame(ErrorID.CROM_OPERATION_NOT_SUPPORTED, e.getId());
        }
    }
}
