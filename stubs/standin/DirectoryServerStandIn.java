/*
 * STAND-IN: this is not the directory server the registry was written for. It is a small
 * launcher over UnboundID's in-memory LDAP server that stands in for it, for the tests, the
 * example and trying the library by hand.
 */
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;
import com.unboundid.util.ssl.cert.ManageCertificates;

import java.io.File;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves on 127.0.0.1 the root suffixes given and cn=config, with a directory manager, the standard
 * schema merged with the project's generated <code>/40ds-psw.ldif</code>, and optionally the entries
 * of an LDIF file and an LDAPS port with a self-signed certificate made at start. For the directory
 * preparation checks it reports a supported vendorVersion, defines the configuration attributes they
 * read and answers reads of cn=changelog from {@link #CHANGELOG}.
 */
public final class DirectoryServerStandIn {

    /** The in-memory server keeps cn=changelog for itself: the retro changelog is kept here. */
    public static final String CHANGELOG = "cn=changelog,cn=config";

    /**
     * The definitions that the project's schema and the preparation checks use and that the
     * original server defined itself.
     */
    private static final String[] SERVER_SCHEMA = {
        "dn: cn=schema",
        "objectClass: top",
        "objectClass: ldapSubentry",
        "objectClass: subschema",
        "cn: schema",
        "attributeTypes: ( 2.16.840.1.113730.3.1.2091 NAME 'nsServerID'"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "attributeTypes: ( 2.16.840.1.113730.3.1.2092 NAME 'iplanetKeyValue'"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "attributeTypes: ( nsslapd-rootdn-oid NAME 'nsslapd-rootdn'"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.12 )",
        "attributeTypes: ( nsslapd-backend-oid NAME 'nsslapd-backend'"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "attributeTypes: ( nsslapd-pluginarg2-oid NAME 'nsslapd-pluginarg2'"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
        "objectClasses: ( nsMappingTree-oid NAME 'nsMappingTree' SUP top STRUCTURAL MUST cn"
            + " MAY nsslapd-backend )",
    };

    private DirectoryServerStandIn() {
    }

    /**
     * Makes the configuration of a server listening on 127.0.0.1 at the port (0 picks a free one).
     */
    public static InMemoryDirectoryServerConfig config(int port, String bindDN, String password,
                                                       String... suffixes) throws Exception {
        List<String> baseDNs = new ArrayList<String>(Arrays.asList(suffixes));
        baseDNs.add("cn=config");
        InMemoryDirectoryServerConfig config =
                new InMemoryDirectoryServerConfig(baseDNs.toArray(new String[0]));
        config.addAdditionalBindCredentials(bindDN, password);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), port, null));
        config.setSchema(schema());
        config.addInMemoryOperationInterceptor(new SchemaReadInterceptor());
        config.addInMemoryOperationInterceptor(new ChangelogInterceptor());
        config.setVendorVersion("DirectoryServerStandIn/6.3");
        return config;
    }

    /**
     * Adds an LDAPS listener on 127.0.0.1 at the port (0 picks a free one), with a self-signed
     * certificate for 127.0.0.1 and localhost made now. Returns the certificate's PEM file, for a
     * client to trust.
     */
    public static File addLDAPS(InMemoryDirectoryServerConfig config, int port) throws Exception {
        File dir = Files.createTempDirectory("standin-ldaps").toFile();
        File keyStore = new File(dir, "keystore.p12");
        File certificate = new File(dir, "certificate.pem");
        String pin = Long.toHexString(System.nanoTime());
        certificates("generate-self-signed-certificate", "--keystore", keyStore.getPath(),
                "--keystore-password", pin, "--keystore-type", "PKCS12", "--alias", "server-cert",
                "--subject-dn", "CN=DirectoryServerStandIn", "--subject-alternative-name-ip-address",
                "127.0.0.1", "--subject-alternative-name-dns", "localhost");
        certificates("export-certificate", "--keystore", keyStore.getPath(), "--keystore-password",
                pin, "--alias", "server-cert", "--output-format", "PEM", "--output-file",
                certificate.getPath());
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keyStore, pin.toCharArray(),
                "PKCS12", null), new TrustAllTrustManager());
        List<InMemoryListenerConfig> listeners =
                new ArrayList<InMemoryListenerConfig>(config.getListenerConfigs());
        listeners.add(InMemoryListenerConfig.createLDAPSConfig("ldaps",
                InetAddress.getByName("127.0.0.1"), port, ssl.createSSLServerSocketFactory(), null));
        config.setListenerConfigs(listeners);
        return certificate;
    }

    private static void certificates(String... args) {
        if (ManageCertificates.main(null, null, System.err, args) != ResultCode.SUCCESS) {
            throw new IllegalStateException("manage-certificates " + args[0] + " failed");
        }
    }

    /**
     * Starts a server from its configuration, loading the entries of the LDIF file when one is
     * given.
     */
    public static InMemoryDirectoryServer start(InMemoryDirectoryServerConfig config, String ldif)
            throws LDAPException {
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        if (ldif != null) {
            server.importFromLDIF(false, ldif);
        }
        server.startListening();
        return server;
    }

    private static Schema schema() throws Exception {
        InputStream in = DirectoryServerStandIn.class.getResourceAsStream("/40ds-psw.ldif");
        if (in == null) {
            throw new IllegalStateException("/40ds-psw.ldif is not on the classpath");
        }
        Entry project = new LDIFReader(in).readEntry();
        return Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
                new Schema(new Entry(SERVER_SCHEMA)), new Schema(project));
    }

    /**
     * Reads of cn=schema that ask for all user attributes also get the attribute types and object
     * classes, as the original server gave them.
     */
    private static final class SchemaReadInterceptor extends InMemoryOperationInterceptor {
        @Override
        public void processSearchRequest(InMemoryInterceptedSearchRequest request)
                throws LDAPException {
            SearchRequest search = request.getRequest().duplicate();
            List<String> attributes = new ArrayList<String>(Arrays.asList(search.getAttributes()));
            if (new DN(search.getBaseDN()).equals(new DN("cn=schema"))
                    && (attributes.isEmpty() || attributes.contains("*"))) {
                attributes.add("attributeTypes");
                attributes.add("objectClasses");
                search.setAttributes(attributes);
                request.setRequest(search);
            }
        }
    }

    /** Serves reads of cn=changelog from {@link #CHANGELOG}. */
    private static final class ChangelogInterceptor extends InMemoryOperationInterceptor {
        @Override
        public void processSearchRequest(InMemoryInterceptedSearchRequest request)
                throws LDAPException {
            if (new DN(request.getRequest().getBaseDN()).equals(new DN("cn=changelog"))) {
                SearchRequest search = request.getRequest().duplicate();
                search.setBaseDN(CHANGELOG);
                request.setRequest(search);
            }
        }
    }

    /**
     * Usage: port rootSuffix bindDN password [ldifFile|-] [ldapsPort]. Runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: DirectoryServerStandIn <port> <rootSuffix> <bindDN> <password>"
                    + " [ldifFile|-] [ldapsPort]");
            System.exit(1);
        }
        InMemoryDirectoryServerConfig config =
                config(Integer.parseInt(args[0]), args[2], args[3], args[1]);
        File certificate = null;
        if (args.length > 5) {
            certificate = addLDAPS(config, Integer.parseInt(args[5]));
        }
        InMemoryDirectoryServer server = start(config,
                args.length > 4 && !args[4].equals("-") ? args[4] : null);
        System.out.println("Directory server stand-in listening on 127.0.0.1:"
                + server.getListenPort("ldap"));
        if (args.length > 5) {
            System.out.println("LDAPS on 127.0.0.1:" + server.getListenPort("ldaps")
                    + ", certificate in " + certificate);
        }
        Thread.currentThread().join();
    }
}
