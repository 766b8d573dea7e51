package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;

import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPSocketFactory;
import netscape.ldap.util.DN;

/**
 * Holds connection settings for one directory server and opens the LDAP connection when needed.
 * Constructors that take a base DN bind at once and resolve the root suffix and backend serving
 * that DN from cn=mapping tree,cn=config.
 */
public final class SunDirectorySourceManager {

    private String m_hostname = null;

    private int m_port = -1;

    private String m_binddn = null;

    private String m_password = null;

    private LDAPConnection m_connection = null;

    private String m_ldapurl = null;

    private String m_suffix = null;

    private String m_backendname = null;

    private boolean m_usessl = false;

    private LDAPSocketFactory m_socketFactory = null;

    private String m_certDBPath = null;
    private String m_secModuleDBPath = null;
    private boolean m_useDefaultAuthCallback = true;
    private int m_timeout = -1;    

    private static final String MAPPING_TREE_DN = "cn=mapping tree,cn=config";

    private static final String MAPPING_TREE_FILTER = "(objectclass=nsmappingtree)";

    private static final String BACKEND_ATTR = "nsslapd-backend";

    private static final String CN_ATTR = "cn";

    private static final String[] MAPPING_TREE_ATTRS = new String[] {
            BACKEND_ATTR, CN_ATTR
    };

    private static final int LDAP_CONNECT_TIMEOUT = 20; // seconds

    private static final int LDAP_TIMELIMIT = 60000; // milliseconds

    private static final int LDAP_TIMELIMIT_FOR_BIND = 10000; // milliseconds

    /**
     * Constructor
     * 
     * @param host the host bean to manage
     * @exception LDAPException
     * @exception WPSyncException
     */
    public SunDirectorySourceManager(SynchronizationHostBean host) throws LDAPException,
            WPSyncException {
        // This constructor only records settings and opens no connection. The port depends on the
        // SSL option: the secure port when it is set, the plain port otherwise.
        m_hostname = host.getHostname();
        m_usessl = host.getPortSSLOption();

        if (m_usessl) {
            m_port = host.getSecurePort();
        } else {
            m_port = host.getPort();
        }
    }

    /**
     * Constructor
     * 
     * @param host the host bean to manage
     * @param credentials the credential bean for the directory
     * @param basedn the base dn
     * @throws LDAPException
     * @throws WPSyncException
     */
    public SunDirectorySourceManager(SynchronizationHostBean host, CredentialsBean credentials,
            String basedn) throws LDAPException, WPSyncException {
        this(host, credentials, basedn, null);
    }
    
    public SunDirectorySourceManager(SynchronizationHostBean host, CredentialsBean credentials,
            String basedn, LDAPSocketFactory ldapSocketFactory) throws LDAPException,
            WPSyncException {
        this(host);

        // SocketFactory will not be used if the host bean use SSL option is false
        // It will be used by connect() method to set up an SSL connection.
        m_socketFactory = ldapSocketFactory;

        // With null credentials the bind DN and password stay null and the suffix and backend are
        // not resolved, so getRootSuffix and getBackendName return null.
        if (null != credentials) {
            m_binddn = credentials.getUserName();
            m_password = credentials.getAndDecodePassword();

            setRootSuffixAndBackendName(basedn);
        }
    }


    /**
     * Constructor
     * 
     * @param hostname the host name
     * @param port the port number
     * @param binddn the bind DN
     * @param password the password
     * @param basedn the base dn
     * @throws LDAPException
     * @throws WPSyncException
     */
    public SunDirectorySourceManager(String hostname, int port, String binddn, String password,
            String basedn) throws LDAPException, WPSyncException {
        this(hostname, port, null, binddn, password, basedn);
    }

    /**
     * Constructor
     * 
     * @param hostname the host name
     * @param port the port number
     * @param ldapSocketFactory the socketFactory
     * @param binddn the bind DN
     * @param password the password
     * @param basedn the base dn
     * @throws LDAPException
     * @throws WPSyncException
     */
    public SunDirectorySourceManager(String hostname, int port, LDAPSocketFactory ldapSocketFactory,
            String binddn, String password, String basedn) throws LDAPException, WPSyncException {
        // SSL is used exactly when a socket factory is given.
        initializeCommonConstructorFields(hostname, port, ldapSocketFactory != null, binddn,
                password);

        m_socketFactory = ldapSocketFactory;

        setRootSuffixAndBackendName(basedn);
    }

    /**
     * Constructor
     * 
     * @param hostname the host name of the directory.
     * @param port the LDAP port number.
     * @param certDBPath full path to the certificate database, or null to use
     *        the default SSL connection.
     * @param secModuleDBPath path to the security module database.
     * @param useDefaultAuthCallback whether the default authentication callback is used.
     * @param binddn the bind DN
     * @param password the password
     * @param basedn the base dn
     * @param timeout connection timeout.
     * @throws LDAPException
     * @throws WPSyncException
     */
    public SunDirectorySourceManager(String hostname, int port, String certDBPath, 
            String secModuleDBPath, boolean useDefaultAuthCallback, String binddn, String password,
            String basedn, int timeout) throws LDAPException, WPSyncException {
        // Always use SSL
        initializeCommonConstructorFields(hostname, port, true, binddn, password);
        
        // A null certDBPath makes connect use the default SSL connection instead of the
        // certificate database.
        m_certDBPath = certDBPath;
        m_secModuleDBPath = secModuleDBPath;
        m_useDefaultAuthCallback = useDefaultAuthCallback;
        m_timeout = timeout;
        
        setRootSuffixAndBackendName(basedn);
    }


    /**
     * @return the host name
     */
    public String getHostname() {
        return m_hostname;
    }

    /**
     * @return the port number
     */
    public int getPort() {
        return m_port;
    }

    /**
     * @return the bind DN
     */
    public String getBindDN() {
        return m_binddn;
    }

    /**
     * @return the password
     */
    public String getBindPassword() {
        return m_password;
    }

    /**
     * @return the connection
     * @exception LDAPException if unable to connect
     */
    public LDAPConnection getConnection() throws LDAPException {
        // Reconnects when there has never been a connection or the old one has dropped, so callers
        // can always go through this getter.
        if ((null == m_connection) || !m_connection.isConnected()) {
            connect();
        }

        return m_connection;
    }

    /**
     * Disconnect
     * @exception LDAPException Could not disconnect the LDAP connection.
     */
    public void disconnect() throws LDAPException {
        if ((null != m_connection) && m_connection.isConnected()) {
            m_connection.disconnect();
        }

        // Cleared even when already disconnected, so the next getConnection opens a fresh
        // connection.
        m_connection = null;
    }

    /**
     * @return LDAP URL
     * @exception LDAPException
     */
    public String getLDAPUrl() throws LDAPException {
        // The URL is built once and cached. Before any connection it comes from the stored fields;
        // after that it comes from the connection, where a socket factory means "ldaps".
        if (null == m_ldapurl) {
            if (null == m_connection) {
                m_ldapurl = getLDAPUrl(m_hostname, m_port, m_usessl);
            } else {
                m_ldapurl = getLDAPUrl(m_connection);
            }
        }

        return m_ldapurl;
    }

    /**
     * @return the root suffix
     */
    public String getRootSuffix() {
        return m_suffix;
    }

    /**
     * @return the backend name
     */
    public String getBackendName() {
        return m_backendname;
    }

    /**
     * Return the first value in an attribute that is at the given ldap URL and
     * of given name
     * 
     * @param dn the distinguished name of the entry
     * @param type the type of the attribute value to check
     * @return the first attribute value as a string, or null
     * @exception LDAPException Could not read the directory entry.
     */
    public String getFirstStringAttributeValueFromEntry(String dn, String type)
            throws LDAPException {
        String value = null;
        // Returns null when the entry or the attribute is missing.
        LDAPEntry entry = getConnection().read(dn, new String[] {
                type
        });
        if (null != entry) {
            LDAPAttribute attr = entry.getAttribute(type);
            if (null != attr) {
                String[] values = attr.getStringValueArray();
                if (null != values) {
                    value = values[0];
                }
            }
        }

        return value;
    }

    /**
     * Initialization of a subset of common fields
     */
    private void initializeCommonConstructorFields(String hostname, int port, boolean usessl,
            String binddn, String password) {
        m_hostname = hostname;
        m_port = port;
        m_usessl = usessl;
        m_binddn = binddn;
        m_password = password;
    }

    /**
     * Set the root suffix and backend based on the base DN.
     */
    private void setRootSuffixAndBackendName(String dn) throws LDAPException, WPSyncException {
        String backendName = null;
        String value = null;
        Vector candidateSuffixList = new Vector();
        Vector candidateBackendList = new Vector();
        DN candidateDN = null;
        String candidateBackend = null;
        boolean exactMatch = false;
        int candidateIndex = 0;
        LDAPConnection ldc = null;

        try {
            ldc = getConnection();
        } catch (LDAPException ex) {
            // A failed bind for a missing user or wrong password becomes a configuration error
            // naming the bind DN and URL. Other LDAP errors pass through unchanged.
            if (ex.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                throw new WPSyncConfigurationException(
                        ErrorID.CLI_PSD_UNKNOWN_USER_2,
                        new Object[] {
                                m_binddn, getLDAPUrl()
                        });
            } else if (ex.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {
                throw new WPSyncConfigurationException(
                        ErrorID.CLI_PSD_INVALID_CREDENTIALS_2,
                        new Object[] {
                                m_binddn, getLDAPUrl()
                        });
            } else {
                throw ex;
            }
        }

        // A null read of the mapping tree is treated as the bind DN lacking read rights on it.
        LDAPEntry configNode = ldc.read(MAPPING_TREE_DN);
        if (configNode == null) {
            // We couldn't read cn=mapping tree, so the user doesn't have
            // rights.
            throw new WPSyncConfigurationException(ErrorID.CLI_PSD_INSUFFICIENT_RIGHTS_2,
                    new Object[] {
                            m_binddn, getLDAPUrl()
                    });
        }

        // One level below the mapping tree, each entry's cn is a suffix and its nsslapd-backend
        // value is the backend serving that suffix.
        LDAPSearchResults res = ldc.search(MAPPING_TREE_DN, LDAPConnection.SCOPE_ONE,
                MAPPING_TREE_FILTER, MAPPING_TREE_ATTRS, false);
        DN suffixDN = new DN(dn);

        while (res.hasMoreElements()) {
            LDAPEntry entry = res.next();
            value = getFirstValueFromResult(entry, CN_ATTR);
            if (null == value) {
                // A mapping entry without a cn, or a matching one without a backend, aborts the
                // whole lookup.
                throw new WPSyncException(ErrorID.CLI_PSD_BACKEND_NOT_FOUND_2, new Object[] {
                        dn, getLDAPUrl()
                });
            }

            // the suffix may be returned with quotes around it
            if (value.startsWith("\"")) {
                // Only one leading and one trailing quote are stripped. For example,
                // "\"dc=example,dc=com\"" becomes dc=example,dc=com.
                value = value.substring(1);
            }
            if (value.endsWith("\"")) {
                value = value.substring(0, value.length() - 1);
            }

            DN backendDN = new DN(value);
            // A suffix is a candidate when the base DN lies under it or equals it. Because of ||,
            // exactMatch is evaluated only when the descendant test fails.
            if (suffixDN.isDescendantOf(backendDN) || (exactMatch = suffixDN.equals(backendDN))) {
                candidateSuffixList.add(backendDN);

                backendName = getFirstValueFromResult(entry, BACKEND_ATTR);
                if (null == backendName) {
                    throw new WPSyncException(ErrorID.CLI_PSD_BACKEND_NOT_FOUND_2, new Object[] {
                            dn, getLDAPUrl()
                    });
                }
                candidateBackendList.add(backendName);

                // an exact match is the best possible result
                if (exactMatch) {
                    candidateIndex = candidateBackendList.indexOf(backendName);
                    break;
                }
            }
        }

        // No suffix at or above the base DN means no backend serves it.
        if (0 == candidateSuffixList.size()) {
            throw new WPSyncException(ErrorID.CLI_PSD_BACKEND_NOT_FOUND_2, new Object[] {
                    dn, getLDAPUrl()
            });
        }

        if (!exactMatch && (1 == candidateSuffixList.size())) {
            // there is only one candidate
            m_backendname = (String) candidateBackendList.elementAt(0);
            candidateDN = (DN) candidateSuffixList.elementAt(0);
            m_suffix = candidateDN.toRFCString();
        } else {
            if (exactMatch) {
                // use the exactly matching backend
                m_backendname = (String) candidateBackendList.elementAt(candidateIndex);
                candidateDN = (DN) candidateSuffixList.elementAt(candidateIndex);
                m_suffix = candidateDN.toRFCString();
            } else {
                // find the most specific backend by finding the list candidate
                // with the largest DN (we have already determined that the DN
                // is a descendant of that candidate)
                candidateDN = (DN) candidateSuffixList.elementAt(0);
                candidateBackend = (String) candidateBackendList.elementAt(0);
                // Every candidate is an ancestor of the base DN, so the candidates form a chain
                // and the deepest one wins. For example, for ou=people,dc=example,dc=com with
                // candidates dc=com and dc=example,dc=com, the choice is dc=example,dc=com.
                for (int i = 1; i < candidateSuffixList.size(); i++) {
                    DN currentDN = (DN) candidateSuffixList.elementAt(i);
                    if (currentDN.isDescendantOf(candidateDN)) {
                        candidateDN = currentDN;
                        candidateBackend = (String) candidateBackendList.elementAt(i);
                    }
                }

                m_suffix = candidateDN.toRFCString();
                m_backendname = candidateBackend;
            }
        }
    }

    /**
     * Connect to the directory server.
     */
    private void connect() throws LDAPException {
        LDAPConnection ldc = null;

        if (m_usessl) {
            try {
                if (m_socketFactory != null) {
                    // We have been provided with a SocketFactory to be used
                    // to create an SSL connection
                    Log.debug.info("Creating a secure LDAP connection using the given SocketFactory.");
                    ldc = new LDAPConnection(m_socketFactory);
                } else {
                    if (m_certDBPath == null) {
                        // Use the default SSL implementation
                        ldc = LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection();
                    } else {
                        ldc = LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection(m_hostname, m_port, m_certDBPath,
                                m_secModuleDBPath, m_useDefaultAuthCallback, m_binddn, m_password, m_timeout);
                    }
                }
            } catch (WPSyncConfigurationException ce) {
                // Configuration errors from building the SSL connection are rethrown as
                // LDAPException, so callers only see LDAPException from connect.
                throw new LDAPException(ce.getLocalizedMessage());
            }
        } else {
            ldc = new LDAPConnection();
        }

        // The connection uses LDAPv3 and does not follow referrals. The bind runs under a
        // 10-second time limit.
        ldc.setOption(LDAPConnection.PROTOCOL_VERSION, new Integer(3));
        ldc.setOption(LDAPConnection.REFERRALS, new Boolean(false));
        ldc.setOption(LDAPConnection.TIMELIMIT, new Integer(LDAP_TIMELIMIT_FOR_BIND));

        // the following typically throws an exception if it is going to fail
        ldc.setConnectTimeout(LDAP_CONNECT_TIMEOUT);
        // The connection and bind happen in one step with the stored bind DN and password, with a
        // 20-second connect timeout.
        ldc.connect(3, m_hostname, m_port, m_binddn, m_password);

        // set the default operation time limit
        ldc.setOption(LDAPConnection.TIMELIMIT, new Integer(LDAP_TIMELIMIT));

        // Assigned only after a successful bind, so a failed attempt leaves no half-open
        // connection stored here.
        m_connection = ldc;
    }

    /**
     * Utility method for making a consistent LDAP url.
     * 
     * @param ldc the connection object.
     * @return the LDAP url
     */
    private static String getLDAPUrl(LDAPConnection ldc) {
        // A null connection gives an empty string.
        String url = "";

        if (null != ldc) {
            url = url + "ldap";
            if (null != ldc.getSocketFactory()) {
                url = url + "s";
            }

            url = url + "://" + ldc.getHost() + ":" + ldc.getPort();
        }

        return url;
    }

    /**
     * Utility method for making an LDAP url.
     * 
     * @param hostname the host name
     * @param port port
     * @param useSSL true if SSL should be used
     * @return the LDAP url
     */
    private static String getLDAPUrl(String hostname, int port, boolean useSSL) {
        assert (null != hostname) && (port > 0) && (port < 65536) : "invalid arguments";

        return "ldap" + (useSSL ? "s" : "") + "://" + hostname + ":" + port;
    }

    /**
     * Get the first attribute value of an entry.
     */
    private static String getFirstValueFromResult(LDAPEntry entry, String type) {
        String value = null;
        LDAPAttribute attr = entry.getAttribute(type);

        if (null != attr) {
            String[] values = attr.getStringValueArray();

            // Returns null when the attribute is absent or has no values.
            if ((null != values) && (0 != values.length)) {
                value = values[0];
            }
        }

        return value;
    }
}
