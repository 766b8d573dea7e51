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
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.schema.Schema;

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
    static final String RCL = "cn=Retro Changelog Plugin,cn=plugins,cn=config";
    /** The in-memory server keeps cn=changelog for itself: the retro changelog is kept here. */
    static final String CHANGELOG = "cn=changelog,cn=config";
    static final String INDEX = "cn=dspswuserlink,cn=index,cn=userRoot,cn=ldbm database,cn=plugins,cn=config";

    /** The configuration attributes of the original server that a prepared server holds. */
    static final String[] CONFIG_SCHEMA = {
        "dn: cn=schema",
        "objectClass: top",
        "objectClass: subschema",
        "cn: schema",
        "attributeTypes: ( aci-oid NAME 'aci' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "attributeTypes: ( nsslapd-rootdn-oid NAME 'nsslapd-rootdn' SYNTAX 1.3.6.1.4.1.1466.115.121.1.12 )",
        "attributeTypes: ( nsslapd-backend-oid NAME 'nsslapd-backend' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "attributeTypes: ( nsslapd-pluginarg2-oid NAME 'nsslapd-pluginarg2' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "objectClasses: ( nsConfigEntry-oid NAME 'nsConfigEntry' SUP top AUXILIARY"
            + " MAY ( aci $ nsslapd-rootdn $ nsslapd-backend $ nsslapd-pluginarg2 ) )",
        "objectClasses: ( nsMappingTree-oid NAME 'nsMappingTree' SUP top STRUCTURAL MUST cn MAY nsslapd-backend )",
    };

    static InMemoryDirectoryServer server;
    static InMemoryDirectoryServer oldServer;

    /** Serves reads of cn=changelog from CHANGELOG. */
    static final class ChangelogInterceptor extends InMemoryOperationInterceptor {
        public void processSearchRequest(InMemoryInterceptedSearchRequest request)
                throws com.unboundid.ldap.sdk.LDAPException {
            if (new DN(request.getRequest().getBaseDN()).equals(new DN("cn=changelog"))) {
                SearchRequest search = request.getRequest().duplicate();
                search.setBaseDN(CHANGELOG);
                request.setRequest(search);
            }
        }
    }

    static InMemoryDirectoryServer start(String vendorVersion) throws Exception {
        InMemoryDirectoryServerConfig config = DirectoryServerStandIn.config(0, MANAGER, PASSWORD,
                SUFFIX, "cn=config");
        config.addInMemoryOperationInterceptor(new ChangelogInterceptor());
        config.setSchema(Schema.mergeSchemas(config.getSchema(),
                new Schema(new Entry(CONFIG_SCHEMA))));
        config.setVendorVersion(vendorVersion);
        return DirectoryServerStandIn.start(config, null);
    }

    static String aci(String key) {
        return SunDirectorySourceUtil.createStringFromTemplate(
                ResourceBundle.getBundle("SunDirectorySourceUtil").getString(key), "<username>",
                CONNECTOR);
    }

    /** Adds a configuration entry named by its cn. */
    static void addConfig(InMemoryDirectoryServer s, String dn, String... attributes)
            throws Exception {
        String[] lines = new String[attributes.length + 4];
        lines[0] = "dn: " + dn;
        lines[1] = "objectClass: applicationProcess";
        lines[2] = "objectClass: extensibleObject";
        lines[3] = dn.substring(0, dn.indexOf(',') < 0 ? dn.length() : dn.indexOf(','))
                .replaceFirst("=", ": ");
        System.arraycopy(attributes, 0, lines, 4, attributes.length);
        s.add(lines);
    }

    /** Seeds what a prepared directory holds. */
    static void prepare(InMemoryDirectoryServer s) throws Exception {
        s.clear();
        s.add("dn: o=example", "objectClass: organization", "objectClass: extensibleObject",
                "o: example", "aci: " + aci("acis.user.1"), "aci: " + aci("acis.user.2"),
                "aci: " + aci("acis.user.3"));
        s.add("dn: ou=people,o=example", "objectClass: organizationalUnit", "ou: people");
        s.add("dn: " + CONNECTOR, "objectClass: account", "uid: PSWConnector");
        addConfig(s, "cn=config", "nsslapd-rootdn: " + MANAGER);
        addConfig(s, "cn=mapping tree,cn=config");
        s.add("dn: cn=\"o=example\",cn=mapping tree,cn=config", "objectClass: nsMappingTree",
                "cn: \"o=example\"", "nsslapd-backend: userRoot");
        addConfig(s, "cn=plugins,cn=config");
        addConfig(s, RCL,
                "nsslapd-pluginarg2: deletedentryattributes=objectclass,dspswuserlink,nsuniqueid");
        addConfig(s, "cn=ldbm database,cn=plugins,cn=config");
        addConfig(s, "cn=userRoot,cn=ldbm database,cn=plugins,cn=config");
        addConfig(s, "cn=index,cn=userRoot,cn=ldbm database,cn=plugins,cn=config");
        addConfig(s, INDEX);
        addConfig(s, CHANGELOG, "aci: " + aci("acis.rcl"));
    }

    @BeforeClass
    public static void startServers() throws Exception {
        server = start("Vendor/6.3");
        oldServer = start("Vendor/5.2");
    }

    @AfterClass
    public static void stopServers() {
        server.shutDown(true);
        oldServer.shutDown(true);
    }

    @Before
    public void seed() throws Exception {
        prepare(server);
    }

    static boolean check(InMemoryDirectoryServer s) throws WPSyncConfigurationException {
        return SunDirectorySourceUtil.areHostsPrepared("127.0.0.1", s.getListenPort(), null,
                null, 0, null, "ou=people,o=example", MANAGER, PASSWORD, null, null);
    }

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
        server.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-rootdn",
                "cn=someone else"));
        assertCheckFails(ErrorID.CLI_PSD_ROOTDN_MISMATCH_1);
        prepare(server);
        server.delete(CHANGELOG);
        assertCheckFails(ErrorID.CLI_PSD_MISSING_CHANGELOG_ENABLE_PLUGIN_1);
        prepare(server);
        server.modify(RCL, new Modification(ModificationType.REPLACE, "nsslapd-pluginarg2",
                "deletedentryattributes=objectclass"));
        assertCheckFails(ErrorID.CLI_PSD_RCL_MISSING_DELETE_CONFIG_1);
        prepare(server);
        server.modify("cn=schema", new Modification(ModificationType.REPLACE, "cn", "schema"),
                new Modification(ModificationType.DELETE, "objectClasses",
                        server.getSchema().getObjectClass("pswConnector").toString()));
        assertCheckFails(ErrorID.CLI_PSD_SCHEMA_MISSING_FROM_PRIMARY_1);
        server.modify("cn=schema", new Modification(ModificationType.ADD, "objectClasses",
                new SchemaHelper().getObjectClassRawString("pswConnector")));
        prepare(server);
        server.delete(CONNECTOR);
        assertCheckFails(ErrorID.CLI_PSD_CONNECTOR_USER_MISSING_1);
        prepare(server);
        server.modify(CHANGELOG, new Modification(ModificationType.DELETE, "aci"));
        assertCheckFails(ErrorID.CLI_PSD_RCL_ACI_MISSING_1);
        prepare(server);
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
        SunDirectorySourceManager manager = new SunDirectorySourceManager("127.0.0.1",
                server.getListenPort(), MANAGER, PASSWORD, "ou=people,o=example");
        assertEquals("o=example", manager.getRootSuffix());
        assertEquals("userRoot", manager.getBackendName());
        assertEquals("ldap://127.0.0.1:" + server.getListenPort(), manager.getLDAPUrl());
        manager.disconnect();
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
