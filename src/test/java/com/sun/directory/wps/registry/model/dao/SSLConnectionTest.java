/*
 * Checks that the registry opens over LDAPS through JSS with an NSS certificate database. Two
 * in-memory directories both serve LDAPS, and the database holds the certificate of only one of
 * them. The class setup starts both servers, rebuilds target/nssdb with certutil and imports the
 * first server's certificate; every test then shares those static fields. Test methods run in name
 * order, so the order of the three tests is fixed.
 */
package com.sun.directory.wps.registry.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.DirectoryServerStandIn;

/**
 * Job 23, and the certificate-database form of job 1: LDAPS through JSS. JSS initialises once
 * per process, so the bad database location is tried first. The database trusts the certificate of
 * the first server, not that of the second.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SSLConnectionTest {

    /**
     * First directory; its LDAPS certificate is imported into the database, so connections to it
     * can be verified.
     */
    static InMemoryDirectoryServer server;
    /**
     * Second directory, set up the same way but with its own certificate, which never reaches the
     * database.
     */
    static InMemoryDirectoryServer untrusted;
    /**
     * NSS database directory, rebuilt by start and passed by absolute path to the code under test.
     */
    static File certDB;

    @BeforeClass
    public static void start() throws Exception {
        // Tests never assume a port number; they read each listener's actual port back with
        // getListenPort by its name, ldap or ldaps.
        InMemoryDirectoryServerConfig config = DirectoryServerStandIn.config(0,
                RegistryTest.MANAGER, RegistryTest.PASSWORD, RegistryTest.SUFFIX);
        // Only this first server's certificate file is kept, for the import below.
        File certificate = DirectoryServerStandIn.addLDAPS(config, 0);
        server = DirectoryServerStandIn.start(config, "example/registry.ldif");
        // A fresh config is built for the second server because the first one has already been
        // used to start the first server.
        config = DirectoryServerStandIn.config(0, RegistryTest.MANAGER, RegistryTest.PASSWORD,
                RegistryTest.SUFFIX);
        // The returned certificate is discarded, which is what keeps this server out of the
        // database.
        DirectoryServerStandIn.addLDAPS(config, 0);
        untrusted = DirectoryServerStandIn.start(config, "example/registry.ldif");
        certDB = new File("target/nssdb");
        // Old database files are removed so each run begins with an empty directory in which
        // certutil -N can create the database anew.
        certDB.mkdirs();
        File[] old = certDB.listFiles();
        for (int i = 0; i < old.length; i++) {
            old[i].delete();
        }
        // -N creates the database with an empty password; it must run before -A, which adds to an
        // existing database.
        certutil(new String[] {"-N", "--empty-password"});
        // Imports the first server's PEM certificate (-a) with the trust flags P,, which mark it
        // as a trusted peer for SSL only.
        certutil(new String[] {"-A", "-n", "standin", "-t", "P,,", "-a", "-i", certificate.getPath()});
    }

    /**
     * Runs certutil against certDB with the given arguments, passes its output through to this
     * process, and fails the test unless it exits with status 0; certDB must be set before the
     * first call.
     */
    static void certutil(String[] args) throws Exception {
        List command = new ArrayList(Arrays.asList(new String[] {"certutil", "-d", certDB.getPath()}));
        command.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /**
     * shutDown(true) also closes client connections that are still open.
     */
    @AfterClass
    public static void stop() {
        server.shutDown(true);
        untrusted.shutDown(true);
    }

    /**
     * Sorting by name puts this method ahead of the other two ('b' before 'c' and 'o'). A database
     * path that does not exist must be refused as an invalid argument, not as a back-end error.
     */
    @Test
    public void badCertificateDatabaseIsRefused() throws Exception {
        try {
            new RegistryTest.Facade().openRegistry(RegistryTest.HOST, server.getListenPort("ldaps"),
                    RegistryTest.MANAGER, RegistryTest.PASSWORD, RegistryTest.SUFFIX,
                    RegistryTest.DEPLOYMENT, "target/no-such-db");
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_INVALID_ARGUMENT_2, e.getId());
        }
    }

    /**
     * The deployment password is first set on both directories over plain LDAP, so a later refusal
     * over LDAPS can only come from the certificate check.
     */
    @Test
    public void opensTheRegistryOverLDAPSOnlyWithATrustedCertificate() throws Exception {
        InMemoryDirectoryServer[] servers = {server, untrusted};
        for (int i = 0; i < servers.length; i++) {
            assertTrue(RegistryTest.dao().setDeploymentPassword(RegistryTest.HOST,
                    servers[i].getListenPort("ldap"), RegistryTest.MANAGER, RegistryTest.PASSWORD,
                    RegistryTest.SUFFIX, RegistryTest.DEPLOYMENT, null));
        }
        RegistryTest.Facade facade = new RegistryTest.Facade();
        // The untrusted server must be refused as a back-end error, and the facade must stay
        // closed afterwards.
        try {
            facade.openRegistry(RegistryTest.HOST, untrusted.getListenPort("ldaps"),
                    RegistryTest.MANAGER, RegistryTest.PASSWORD, RegistryTest.SUFFIX,
                    RegistryTest.DEPLOYMENT, certDB.getAbsolutePath());
            fail();
        } catch (RegistryFacadeException e) {
            assertSame(ErrorID.CROM_BACKEND_ERROR, e.getId());
            assertFalse(facade.isOpen());
        }
        // The trusted server opens, and the DAO then holds a connection built by
        // LDAPOverSSLSocketFactory, as the check below confirms.
        facade.openRegistry(RegistryTest.HOST, server.getListenPort("ldaps"), RegistryTest.MANAGER,
                RegistryTest.PASSWORD, RegistryTest.SUFFIX, RegistryTest.DEPLOYMENT,
                certDB.getAbsolutePath());
        try {
            assertTrue(RegistryTest.dao().getConnection().getSocketFactory()
                    instanceof LDAPOverSSLSocketFactory);
            assertEquals("active", RegistryTest.dao().getActiveConfigurationName());
            // The second open below passes new as the deployment argument, so it succeeds only if
            // this change was stored over LDAPS.
            RegistryTest.dao().changeDeploymentPassword(RegistryTest.DEPLOYMENT, "new");
        } finally {
            RegistryTest.dao().close();
        }
        facade.openRegistry(RegistryTest.HOST, server.getListenPort("ldaps"), RegistryTest.MANAGER,
                RegistryTest.PASSWORD, RegistryTest.SUFFIX, "new", certDB.getAbsolutePath());
        RegistryTest.dao().close();
    }

    /**
     * The untrusted server connects when the fifth argument is false and is refused when it is
     * true, so that argument decides whether the server certificate is checked. A directory with
     * no database files is refused as an invalid argument.
     */
    @Test
    public void connectsOverLDAPSWithACertificateDatabase() throws Exception {
        LDAPConnection connection = LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection(
                RegistryTest.HOST, untrusted.getListenPort("ldaps"), certDB.getAbsolutePath(), null,
                false, RegistryTest.MANAGER, RegistryTest.PASSWORD, 10);
        assertTrue(connection.isConnected());
        // Reading the suffix entry shows the connection is bound and usable; the o value comes
        // from the loaded LDIF.
        assertEquals("example", connection.read(RegistryTest.SUFFIX).getAttribute("o")
                .getStringValueArray()[0]);
        connection.disconnect();
        try {
            LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection(RegistryTest.HOST,
                    untrusted.getListenPort("ldaps"), certDB.getAbsolutePath(), null, true,
                    RegistryTest.MANAGER, RegistryTest.PASSWORD, 10);
            fail();
        } catch (LDAPException e) {
            // the certificate is authenticated, though a connection that approved it came first
        }
        // The target directory exists but holds no certificate database.
        try {
            LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection(RegistryTest.HOST,
                    server.getListenPort("ldaps"), new File("target").getAbsolutePath(), null,
                    false, RegistryTest.MANAGER, RegistryTest.PASSWORD, 10);
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INVALID_ARGUMENT_2, e.getId());
        }
    }
}
