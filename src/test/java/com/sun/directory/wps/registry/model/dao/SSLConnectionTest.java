package com.sun.directory.wps.registry.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.io.File;

import netscape.ldap.LDAPConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.DirectoryServerStandIn;

/**
 * Job 23, and the certificate-database form of job 1: LDAPS through JSS. JSS initialises once
 * per process, so the bad database location is tried first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SSLConnectionTest {

    static InMemoryDirectoryServer server;
    static File certDB;

    @BeforeClass
    public static void start() throws Exception {
        InMemoryDirectoryServerConfig config = DirectoryServerStandIn.config(0,
                RegistryTest.MANAGER, RegistryTest.PASSWORD, RegistryTest.SUFFIX);
        DirectoryServerStandIn.addLDAPS(config, 0);
        server = DirectoryServerStandIn.start(config, "example/registry.ldif");
        certDB = new File("target/nssdb");
        certDB.mkdirs();
        if (!new File(certDB, "cert9.db").exists()) {
            Process p = new ProcessBuilder("certutil", "-N", "--empty-password", "-d",
                    certDB.getPath()).inheritIO().start();
            assertEquals(0, p.waitFor());
        }
    }

    @AfterClass
    public static void stop() {
        server.shutDown(true);
    }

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

    @Test
    public void opensTheRegistryOverLDAPS() throws Exception {
        assertTrue(RegistryTest.dao().setDeploymentPassword(RegistryTest.HOST,
                server.getListenPort("ldap"), RegistryTest.MANAGER, RegistryTest.PASSWORD,
                RegistryTest.SUFFIX, RegistryTest.DEPLOYMENT, null));
        RegistryTest.Facade facade = new RegistryTest.Facade();
        facade.openRegistry(RegistryTest.HOST, server.getListenPort("ldaps"), RegistryTest.MANAGER,
                RegistryTest.PASSWORD, RegistryTest.SUFFIX, RegistryTest.DEPLOYMENT,
                certDB.getAbsolutePath());
        try {
            assertTrue(RegistryTest.dao().getConnection().getSocketFactory()
                    instanceof LDAPOverSSLSocketFactory);
            assertEquals("active", RegistryTest.dao().getActiveConfigurationName());
        } finally {
            RegistryTest.dao().close();
        }
    }

    @Test
    public void connectsOverLDAPSWithACertificateDatabase() throws Exception {
        LDAPConnection connection = LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection(
                RegistryTest.HOST, server.getListenPort("ldaps"), certDB.getAbsolutePath(), null,
                false, RegistryTest.MANAGER, RegistryTest.PASSWORD, 10);
        assertTrue(connection.isConnected());
        assertEquals("example", connection.read(RegistryTest.SUFFIX).getAttribute("o")
                .getStringValueArray()[0]);
        connection.disconnect();
    }
}
