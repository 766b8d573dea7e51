/*
 * Runs SunDirectorySourceUtil.areHostsPrepared against in-memory directories and checks that each
 * missing preparation step is reported with its own error ID. Before every test the main server is
 * reseeded from the example LDIF. Each case in the long test breaks one thing, checks, then
 * reseeds, so only one fault is present at a time. A second server reports an older vendor version
 * and must be refused, and the last test resolves the suffix and backend behind a base DN through
 * SunDirectorySourceManager.
 */
package com.sun.directory.wps.registry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.DirectoryServerStandIn;

/** Jobs 19 and 21: the checks of a directory prepared for synchronisation. */
public class PreparedServerTest {

    static final String MANAGER = "cn=Directory Manager";
    static final String PASSWORD = "secret";
    static final String SUFFIX = "o=example";
    static final String CONNECTOR = "uid=PSWConnector,o=example";
    /**
     * Retro changelog plugin entry; its plugin argument lists the attributes kept for deleted
     * entries.
     */
    static final String RCL = "cn=Retro Changelog Plugin,cn=plugins,cn=config";
    static final String CHANGELOG = DirectoryServerStandIn.CHANGELOG;
    /**
     * Equality index entry for dspswuserlink in the userRoot backend; deleting it triggers the
     * index check.
     */
    static final String INDEX = "cn=dspswuserlink,cn=index,cn=userRoot,cn=ldbm database,cn=plugins,cn=config";

    static InMemoryDirectoryServer server;
    static InMemoryDirectoryServer oldServer;

    /**
     * Builds the ACI text that preparation should have placed: the template stored under key in
     * the SunDirectorySourceUtil resource bundle, with the connector DN in place of <username>.
     */
    static String aci(String key) {
        return SunDirectorySourceUtil.createStringFromTemplate(
                ResourceBundle.getBundle("SunDirectorySourceUtil").getString(key), "<username>",
                CONNECTOR);
    }

    /** Seeds the example's prepared directory. */
    static void prepare(InMemoryDirectoryServer s) throws Exception {
        // importFromLDIF with true clears the server first, so reseeding also restores anything a
        // test deleted or changed.
        s.importFromLDIF(true, "example/registry.ldif");
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // Both servers start without data; the contents come from prepare.
        server = DirectoryServerStandIn.start(
                DirectoryServerStandIn.config(0, MANAGER, PASSWORD, SUFFIX), null);
        InMemoryDirectoryServerConfig config =
                DirectoryServerStandIn.config(0, MANAGER, PASSWORD, SUFFIX);
        // isDirectoryVersionValid rejects Vendor/5.2, so this server trips the version check.
        config.setVendorVersion("Vendor/5.2");
        oldServer = DirectoryServerStandIn.start(config, null);
    }

    @AfterClass
    public static void stopServers() {
        server.shutDown(true);
        oldServer.shutDown(true);
    }

    /**
     * Runs before each test so that every test starts from a fully prepared directory.
     */
    @Before
    public void seed() throws Exception {
        prepare(server);
    }

    /**
     * Checks the people subtree of s over plain LDAP as Directory Manager. A prepared directory
     * gives true, and the tests expect each fault to come back as an exception carrying its error
     * ID.
     */
    static boolean check(InMemoryDirectoryServer s) throws WPSyncConfigurationException {
        return SunDirectorySourceUtil.areHostsPrepared("127.0.0.1", s.getListenPort(), null,
                null, 0, null, "ou=people,o=example", MANAGER, PASSWORD, null, null);
    }

    /**
     * Always checks the main server. The ID must be the very object expected, and the exception
     * message is the assertion message so a wrong ID shows the real reason.
     */
    static void assertCheckFails(ErrorID expected) {
        try {
            check(server);
            fail("passed without " + expected);
        } catch (WPSyncConfigurationException e) {
            assertSame(e.getMessage(), expected, e.getId());
        }
    }

    @Test
    public void aPreparedDirectoryPassesEveryCheck() throws Exception {
        assertTrue(check(server));
    }

    @Test
    public void eachMissingPreparationGivesItsError() throws Exception {
        // Each case below breaks one step, checks, and reseeds before the next, so no result can
        // come from an earlier fault.
        server.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-rootdn",
                "cn=someone else"));
        assertCheckFails(ErrorID.CLI_PSD_ROOTDN_MISMATCH_1);
        prepare(server);
        server.delete(CHANGELOG);
        assertCheckFails(ErrorID.CLI_PSD_MISSING_CHANGELOG_ENABLE_PLUGIN_1);
        prepare(server);
        // Leaves only objectclass in the plugin argument, so the other attributes needed for
        // deleted entries are missing.
        server.modify(RCL, new Modification(ModificationType.REPLACE, "nsslapd-pluginarg2",
                "deletedentryattributes=objectclass"));
        assertCheckFails(ErrorID.CLI_PSD_RCL_MISSING_DELETE_CONFIG_1);
        prepare(server);
        // Removes the pswConnector object class from the server schema, in the same modify as a
        // replace of cn with the value schema.
        server.modify("cn=schema", new Modification(ModificationType.REPLACE, "cn", "schema"),
                new Modification(ModificationType.DELETE, "objectClasses",
                        server.getSchema().getObjectClass("pswConnector").toString()));
        assertCheckFails(ErrorID.CLI_PSD_SCHEMA_MISSING_FROM_PRIMARY_1);
        // Unlike the other cases, which rely on prepare alone, this one adds the class back
        // explicitly from SchemaHelper's copy before reseeding.
        server.modify("cn=schema", new Modification(ModificationType.ADD, "objectClasses",
                new SchemaHelper().getObjectClassRawString("pswConnector")));
        prepare(server);
        server.delete(CONNECTOR);
        assertCheckFails(ErrorID.CLI_PSD_CONNECTOR_USER_MISSING_1);
        prepare(server);
        // A delete with no values removes every aci on the changelog entry.
        server.modify(CHANGELOG, new Modification(ModificationType.DELETE, "aci"));
        assertCheckFails(ErrorID.CLI_PSD_RCL_ACI_MISSING_1);
        prepare(server);
        // Removes only the one ACI built from the acis.user.2 template, leaving any others on the
        // suffix.
        server.modify(SUFFIX, new Modification(ModificationType.DELETE, "aci", aci("acis.user.2")));
        assertCheckFails(ErrorID.CLI_PSD_CONNECTOR_USER_ACI_MISSING_2);
        prepare(server);
        server.delete(INDEX);
        assertCheckFails(ErrorID.CLI_PSD_EQUALITY_INDEX_MISSING_2);
    }

    @Test
    public void anOlderDirectoryIsRefused() throws Exception {
        prepare(oldServer);
        try {
            check(oldServer);
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CLI_PSD_DIRECTORY_VERSION_MISMATCH_1, e.getId());
        }
    }

    @Test
    public void resolvesTheSuffixAndBackendServingABaseDN() throws Exception {
        // The base DN lies under o=example, so the suffix resolves to o=example and the backend to
        // userRoot.
        SunDirectorySourceManager manager = new SunDirectorySourceManager("127.0.0.1",
                server.getListenPort(), MANAGER, PASSWORD, "ou=people,o=example");
        assertEquals("o=example", manager.getRootSuffix());
        assertEquals("userRoot", manager.getBackendName());
        // The URL carries no trailing slash or base DN.
        assertEquals("ldap://127.0.0.1:" + server.getListenPort(), manager.getLDAPUrl());
        manager.disconnect();
        // A DN under no suffix and a wrong password are each refused by the constructor, with
        // separate IDs.
        try {
            new SunDirectorySourceManager("127.0.0.1", server.getListenPort(), MANAGER, PASSWORD,
                    "o=nowhere");
            fail();
        } catch (WPSyncException e) {
            assertSame(ErrorID.CLI_PSD_BACKEND_NOT_FOUND_2, e.getId());
        }
        try {
            new SunDirectorySourceManager("127.0.0.1", server.getListenPort(), MANAGER, "wrong",
                    SUFFIX);
            fail();
        } catch (WPSyncException e) {
            assertSame(ErrorID.CLI_PSD_INVALID_CREDENTIALS_2, e.getId());
        }
    }
}
