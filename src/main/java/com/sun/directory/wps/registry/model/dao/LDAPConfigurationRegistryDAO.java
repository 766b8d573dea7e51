/*
 * Stores and reads configuration beans in an LDAP directory. open() validates a parameter map and
 * builds or adopts an authenticated connection. It then checks a deployment password against an
 * MD5 hash and salt, both kept as key/value pairs on a global configuration entry, and derives
 * from that password and salt the key of the encryptor handed to beans. After open, the read,
 * write and status methods map between LDAP entries and beans through per-class mappers, while a
 * manager per configuration name keeps inverse maps between beans and entry DNs so later calls can
 * find where a bean lives. Writes are refused when the in-memory version differs from the version
 * recorded in the global entry, and most public methods are synchronized and first check that
 * open() has succeeded, with close() resetting the connection, parameters and managers.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.CannotReconnectException;
import com.sun.directory.wps.registry.error.ConcurrentWriteException;
import com.sun.directory.wps.registry.error.CouldNotWriteChangedPasswordException;
import com.sun.directory.wps.registry.error.InvalidDeploymentPasswordException;
import com.sun.directory.wps.registry.error.OperationNotSupportedException;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.SSLCertificateListBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.util.IPlanetKeyValueUtil;
import com.sun.directory.wps.saint.MD5;
import com.sun.directory.wps.util.Encryptor;
import com.sun.directory.wps.util.StructuredProperties;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * @see com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO
 *
 * An LDAP implementation of the ConfigurationRegistryDAO.
 */

public class LDAPConfigurationRegistryDAO implements ConfigurationRegistryDAO {

  /**
   * Selects SEVERE rather than FINEST for the audit record written when decryption is attempted
   * under the uninstaller wrapper, and enables that wrapper's second severe log line.
   */
  private static final boolean LOGGING_REQUIRED = true;

  /**
   * Hash map keys.
   */
  public static final String CONFIGURATION_HOST = "CONFIGURATION_HOST";
  /**
   * The value may be an Integer or a numeric String; OpenParameters.getPort accepts both and
   * rejects any other type.
   */
  public static final String SECURE_PORT = "SECURE_PORT";
  /**
   * Either a full DN or a plain user name, which getNormalizedUserDN turns into a DN through
   * USER_ENTRY_TEMPLATE.
   */
  public static final String USER_DN = "USER_DN";
  public static final String USER_PASSWORD = "USER_PASSWORD";
  public static final String ROOT_SUFFIX = "ROOT_SUFFIX";
  /**
   * Consumed by open: after the encryptor key is derived from it, this entry in the caller's map
   * is overwritten with null.
   */
  public static final String DEPLOYMENT_PASSWORD = "DEPLOYMENT_PASSWORD";
  /**
   * Optional: an already connected and bound LDAPConnection to use instead of creating one;
   * close() leaves such a connection open for its owner.
   */
  public static final String LDAP_CONNECTION = "LDAP_CONNECTION";
  /**
   * Optional: when present, openConnection builds an SSL connection from this certificate database
   * location instead of a plain one.
   */
  public static final String CERT_DB_LOCATION = "CERT_DB_LOCATION";
  /**
   * Optional: a String holding the connect timeout in seconds; a non-numeric value makes open fail
   * with an invalid-argument error.
   */
  public static final String TIMEOUT_STRING = "TIMEOUT_STRING";
  /**
   * Connect timeout in seconds, used when TIMEOUT_STRING is absent.
   */
  public static final int DEFAULT_OPEN_TIMEOUT = 10;

  /**
   * A plain user name can be specified to the open command instead of the
   * DN of the user, and this template is used to specify an LDAP entry
   * that will be found by replacing the USERNAME in the entry with the given
   * user name. The DN resulting should be the DN of the user to attach as.
   */

  public static final String USER_ENTRY_TEMPLATE =
      "uid=USERNAME,ou=administrators,ou=topologymanagement,o=netscaperoot";

  /**
   * Keys whose presence OpenParameters.checkValidity requires; LDAP_CONNECTION, CERT_DB_LOCATION
   * and TIMEOUT_STRING are optional.
   */
  public static final String[] REQUIRED_OPEN_PARAMS = {
    CONFIGURATION_HOST,
    SECURE_PORT,
    USER_DN,
    USER_PASSWORD,
    ROOT_SUFFIX,
    DEPLOYMENT_PASSWORD
  };

  ///
  /// LDAP column names.

  /**
   * This is the <em>magic</em> value which causes the PropertyEncryptor that is passed
   * to the bean to just <b>not decode</b>.
   * This is obviously dangerous if someone actually knows the password, so the location from which
   * this value is used and inherited beans MUST be protected against any external caller.
   */
  public static final String UNINSTALLER_PASSWORD = "~@#@!up34034039293934999***^%";

  /**
   * Multi-valued attribute on the global configuration entry whose values are key=value strings,
   * holding the versioned active configuration name and the deployment password hash and salt.
   */
  protected static String ACTIVE_CONFIG_ATTR = "iplanetKeyValue";
  /**
   * Key whose value in that attribute is the versioned name of the active configuration, such as
   * DEFAULT[5].
   */
  protected static String ACTIVE_CONFIG_ATTR_KEY = "activeConfig";

  /**
   * Keys under which setDeploymentPassword stores the MD5 of password plus salt, and the salt
   * itself; verifyDeploymentPassword reads both back.
   */
  protected static String HASH_ATTR_KEY = "dpwdHash";
  protected static String SALT_ATTR_KEY = "dpwdSalt";

  // Overwritten from the properties file when the class loads.
  protected static String NAMING_ATTRIBUTE = "cn=";

  /**
   * Each of these is built by readProperties as NAMING_ATTRIBUTE followed by a name from the dao
   * section.
   */
  protected static String SYS_MGR_CONFIG_RDN = null;
  protected static String CLOGGER_CONFIG_RDN = null;
  protected static String CONSOLE_CONFIG_RDN = null;
  /**
   * Used without the naming prefix: readTemplates prepends it directly to the global configuration
   * DN, so the configured value must carry its own attribute name and end with a separator.
   */
  protected static String TEMPLATES_RDN = null;

  protected static String COMPONENT_CREDENTIALS_RDN = null;

  /**
   * Prepended to the root suffix by getGlobalConfigDn to form the global configuration DN, so it
   * must end with an RDN separator.
   */
  private static String SUBTREE_PREFIX = null;

  /**
   * Maps bean classes to their RDNs in the global DIT, as read from the properties file.
   */
  private static Map globalClassToPath = new HashMap();

  /**
   * Grab all the properties out of the properties file and put them into the relevant slots.
   */

  static {
    // Runs once when the class loads, before any instance exists; a failure here makes the class
    // unusable.
    readProperties();
  }

  /**
   * Fills the static names from the LDAPConfigurationRegistryDAO resource bundle: the dao section
   * supplies attribute names and RDNs, and the dit.global. section, after symbol substitution,
   * maps fully qualified bean class names to their global RDNs. ResourceBundle.getBundle throws
   * MissingResourceException when the bundle is absent, which is not caught here.
   */
  private static void readProperties() {

    try {

      final ResourceBundle bundle = ResourceBundle.getBundle(
          "LDAPConfigurationRegistryDAO");

      final StructuredProperties all = new StructuredProperties(bundle);

      final StructuredProperties daoDIT = all.getSection("dao");

      SUBTREE_PREFIX = daoDIT.getProperty("SUBTREE_PREFIX");

      ACTIVE_CONFIG_ATTR = daoDIT.getProperty("ACTIVE_CONFIG_ATTR");
      ACTIVE_CONFIG_ATTR_KEY = daoDIT.getProperty("ACTIVE_CONFIG_ATTR_KEY");
      HASH_ATTR_KEY = daoDIT.getProperty("HASH_ATTR_KEY");
      SALT_ATTR_KEY = daoDIT.getProperty("SALT_ATTR_KEY");

      // Read before the four RDNs below, since each is built as this prefix plus the configured
      // name.
      NAMING_ATTRIBUTE = daoDIT.getProperty("NAMING_ATTRIBUTE");

      SYS_MGR_CONFIG_RDN = NAMING_ATTRIBUTE + daoDIT.getProperty("SYS_MGR_CONFIG_RDN");
      CLOGGER_CONFIG_RDN = NAMING_ATTRIBUTE + daoDIT.getProperty("CLOGGER_CONFIG_RDN");
      CONSOLE_CONFIG_RDN = NAMING_ATTRIBUTE + daoDIT.getProperty("CONSOLE_CONFIG_RDN");
      COMPONENT_CREDENTIALS_RDN =
          NAMING_ATTRIBUTE + daoDIT.getProperty("COMPONENT_CREDENTIALS_RDN");
      TEMPLATES_RDN = daoDIT.getProperty("TEMPLATES_RDN");

      // Now put the global dit stuff into the global class to path mapping.
      // First to a symbol adjust.

      StructuredProperties symbols = all.getSection("dit.symbols.");

      final StructuredProperties globalDIT = all.getSection(
          "dit.global.");

      // Symbols are first resolved against themselves so one symbol may refer to another, then
      // applied to the global DIT entries.
      symbols = symbols.substituteSymbols(symbols);
      final StructuredProperties substituted =
          globalDIT.substituteSymbols(symbols);

      // Each key of the substituted section must be a loadable class name; its value becomes that
      // class's RDN for getGlobalRDN.
      for (Enumeration enumeration = substituted.propertyNames();
           enumeration.hasMoreElements(); ) {
        final String className = (String)enumeration.nextElement();
        final Class c = Class.forName(className);
        final String rdn = (String)substituted.get(className);

        globalClassToPath.put(c, rdn);
      }
    }
    catch (ClassNotFoundException e) {
      // Any unloadable class name in the dit.global. section aborts class initialization.
      throw new IllegalStateException("Bad properties file for this class.");
    }

  }

  /**
   * Once the system has a connection, perform the initial settout of the templates to be used during the backend
   * data management.
   */

  private void readTemplates()
      throws WPSyncConfigurationException, CannotReconnectException {

    // Loads template beans into the CROMBeanFactory prototypes: searches one level below
    // TEMPLATES_RDN plus the global DN, skipping organizational units, derives each entry's bean
    // class from its RDN value and maps the entry to a bean. An LDAP or class-loading failure ends
    // the loop silently, keeping the prototypes added so far.
    try {

      final CROMBeanFactory factory = CROMBeanFactory.getInstance();
      final Map l2bMap = new HashMap(11);

      final String baseDN = TEMPLATES_RDN + getGlobalConfigDn();
      final String filter = "(!(objectclass=organizationalunit))";

      // Only the DN of each result is used below; the mapper receives that DN and this DAO rather
      // than the entry object.
      LDAPSearchResults results =
          this.getConnection().search(baseDN, LDAPConnection.SCOPE_ONE,
                                      filter, new String[0], false);

      while (results.hasMoreElements()) {

        final LDAPEntry templateEntry = results.next();
        final Class beanClass = getBeanClass(templateEntry);
        final BeanEntryMapper mapper =
            MapperFactory.getMapper(beanClass);

        // Use the mapper to map the LDAP entry to a bean object.  We re-use
        // the loc2bean map here as it is empty by this point.

        final CROMBean bean = mapper.mapEntryToBean(this, templateEntry.
            getDN(), l2bMap);

        // Now add the bean to the prototype net.

        factory.addPrototype(bean);
      }
    }
    catch (LDAPException e) {
      // Templates are optional.
    }
    catch (ClassNotFoundException e) {
      // Templates are optional.
    }
  }

  private static final boolean REQUIRE_TEMPLATES = false;

  /**
   * Derives the bean class from the naming value of a template entry.
   */

  private Class getBeanClass(final LDAPEntry templateEntry)
      throws ClassNotFoundException {

    // Turns the first RDN value into a class name: for cn=Connector,ou=x the value is Connector,
    // which becomes ConnectorBean and then com.sun.directory.wps.registry.model.ConnectorBean. A
    // value already ending in Bean is not suffixed, and one containing a dot is taken as already
    // qualified. A DN with no comma makes substring throw StringIndexOutOfBoundsException, which
    // readTemplates does not catch.
    String cn = templateEntry.getDN();

    // Have cn=BLAHBLAH,
    cn = cn.substring(cn.indexOf('=') + 1);
    // Now have BLAHBLAH,
    cn = cn.substring(0, cn.indexOf(',')).trim();
    // Now have BLAHBLAH or UGLYSTUFF.
    if (!cn.endsWith("Bean")) {
      cn = cn + "Bean";
    }
    if (cn.indexOf('.') == -1) {
      cn = "com.sun.directory.wps.registry.model." + cn;
    }
    return Class.forName(cn);
  }

  /**
   *
   * @param bean CROMBean
   * @throws WPSyncConfigurationException
   */

  private void validateThatBeanIsKnown(CROMBean bean) throws
      WPSyncConfigurationException {

    // Looks the bean up in the manager of the configuration named in the global entry, not one
    // chosen by the caller; a bean never read or tracked there has no location and is rejected
    // with CROM_INVALID_ARGUMENT_2.
    final String activeName = getActiveConfigurationName();
    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(activeName);

    final String entryDn = mgr.getLocation(bean);

    if (entryDn == null) {
      final Object[] args = {
          bean, "Unknown bean."
      };
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_ARGUMENT_2,
                                             args);
    }
  }

  /**
   * Returns the manager for a configuration name, creating and registering an empty one with no
   * config on first use, so the result is never null.
   */
  private ActiveConfigurationBeanManager getActiveConfigManager(String uName) {

    ActiveConfigurationBeanManager mgr =
        (ActiveConfigurationBeanManager)uniqueNameToManager.get(uName);

    if (mgr == null) {
      mgr = new ActiveConfigurationBeanManager(null);
      uniqueNameToManager.put(uName, mgr);
    }
    return mgr;
  }

  /**
   * Throw a connection error if there is no connection to the persistent store.
   *
   * @throws WPSyncConfigurationException
   */

  private void checkConnection() throws WPSyncConfigurationException {

    if (connection == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_NOT_CONNECTED);
    }
  }

  /**
   * Reads the global configuration entry and returns the active configuration name with its
   * version, such as DEFAULT[5]. A missing entry, attribute or key, and any LDAP failure, are all
   * reported as CROM_INVALID_REGISTRY.
   */
  protected String getVersionedActiveConfigName() throws
      WPSyncConfigurationException {

    String name = null;

    checkConnection();

    try {

      final String configEntryDn = getGlobalConfigDn();
      final LDAPEntry entry = this.getConnection().read(configEntryDn);

      if (entry == null) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
      }

      final LDAPAttribute gcentry = entry.getAttribute(ACTIVE_CONFIG_ATTR);

      if (gcentry == null) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
      }

      // Find the unique name from the iplanet key value string.

      final String[] kvPairs = gcentry.getStringValueArray();
      for (int k = 0; kvPairs != null && k < kvPairs.length; k++) {
        final String pair = kvPairs[k];

        // Matches on prefix, so the first value beginning with the key is used; with the default
        // key, activeConfig=DEFAULT[5] splits into activeConfig and DEFAULT[5].
        if (pair.startsWith(ACTIVE_CONFIG_ATTR_KEY)) {
          final StringTokenizer st = new StringTokenizer(pair, "=");

          st.nextToken();
          // The tokenizer stops at the next '=', so only the text between the first and second '='
          // is returned.
          name = st.nextToken();
          break;
        }
      }

      if (name == null) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
      }
    }
    catch (LDAPException e) {
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY, e);
    }
    return name;
  }

  /**
   * Returns the DN of the Central Logger configuration.
   *
   * @return A string representing the DN of the central logger.
   */

  protected String getCentralLoggerLoggerConfigurationDN() throws
      WPSyncConfigurationException {

    return centralLoggerBeanManager.getLoggerConfigurationDN();
  }

  /**
   * Needs openParams, so it only works between open and close; before open it throws
   * NullPointerException.
   */
  protected String getGlobalConfigDn() throws WPSyncConfigurationException {

    return getGlobalConfigDn(openParams.getRootSuffix());
  }

  /**
   * Used where the suffix comes from the caller rather than openParams, as in
   * setDeploymentPassword and the salt and hash lookups during openConnection.
   */
  protected String getGlobalConfigDn(final String suffix) throws
      WPSyncConfigurationException {

    return getSubtreePrefix() + suffix;
  }

  /**
   * Builds the DN of the most recent version of the named configuration, or
   * returns null if there are no active configuration entries.
   */

  protected String getMostRecentTreeDN(String uniqueName) throws
      WPSyncConfigurationException {

    // Finds the highest version among the pswActiveConfiguration children of the global entry and
    // names that version for uniqueName. Example: children DEFAULT[3] and DEFAULT[7] with
    // uniqueName DEFAULT give NAMING_ATTRIBUTE followed by DEFAULT[7], a comma and the global DN.
    // The maximum is taken over every such child whatever its base name.
    try {

      final String configTreeDn = getGlobalConfigDn();
      final String filter = "(objectclass=pswActiveConfiguration)";
      final LDAPSearchResults results =
          getConnection().search(configTreeDn, LDAPConnection.SCOPE_ONE,
                                 filter, new String[0], false);
      // The attribute to read is the naming prefix without '=', so the default cn= reads the cn
      // attribute.
      final String rawNA = NAMING_ATTRIBUTE.replaceAll("=", "");

      int max = Integer.MIN_VALUE;
      boolean found = false;

      while (results.hasMoreElements()) {

        final LDAPEntry entry = results.next();
        final LDAPAttribute attr = entry.getAttribute(rawNA);
        final String[] vals = attr.getStringValueArray();
        final String name = vals[0];

        max = Math.max(getVersionFromName(name), max);
        found = true;
      }

      String dn = null;

      // found stays false only when the search returns no children, and then null is returned.
      if (found) {
        dn = (new StringBuffer(NAMING_ATTRIBUTE))
             .append(uniqueName).append("[")
             .append(max).append("],")
             .append(configTreeDn).toString();
      }
      return dn;
    }
    catch (LDAPException e) {
      throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR, e);
    }
    // Probably the root suffix isn't set.
    catch (NullPointerException npe) {
      throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR, npe);
    }
  }

  /**
   * Utility function pulls the number out of a string that looks like DEFAULT[5].
   *
   * @param name String
   * @return int
   */

  protected int getVersionFromName(final String name) {

    // Takes the text between the first '[' and the following ']': DEFAULT[5] gives 5. A name with
    // no ']' makes substring throw StringIndexOutOfBoundsException, and non-digits in the brackets
    // make parseInt throw NumberFormatException.
    String temp = name.substring(name.indexOf("[") + 1);

    temp = temp.substring(0, temp.indexOf("]"));
    return Integer.parseInt(temp);
  }

  protected String getSubtreePrefix() {
    return SUBTREE_PREFIX;
  }

  /**
   * Get a connection to the server.
   *
   * @return LDAPConnection The persistent connection
   */

  public LDAPConnection getConnection() throws WPSyncConfigurationException {

    // Each caller going through here gets a reconnect attempt first if the link dropped; reconnect
    // dereferences the field, so this must not be called before open.
    reconnect();

    return connection;
  }

  protected String getRootSuffix() throws
      WPSyncConfigurationException {

    return openParams.getRootSuffix();
  }

  /**
   * Reverse-engineers the LDAP DIT RDN given the java class.
   */

  protected String getGlobalRDN(final Class beanClass) {

    // Returns null for classes not listed in the dit.global. section of the properties.
    return (String)globalClassToPath.get(beanClass);
  }

  /**
   * Creates the DAO and its configuration bean managers.
   */

  protected LDAPConfigurationRegistryDAO() {
    // The managers receive this DAO and reach the store through it; the public getters and
    // updaters call checkConnection before delegating to them.
    sysMgrBeanManager = new SystemManagerConfigurationBeanManager(this);
    centralLoggerBeanManager = new CentralLoggerConfigurationBeanManager(this);
    consoleBeanManager = new ConsoleConfigurationBeanManager(this);
    certificateListBeanManager = new SSLCertificateListBeanManager(this);
  }

  /**
   * Utility method to put together everything needed to call open() in a map and return the map.
   */

  public static Map createOpenParamsMap(final String host, final int port,
                                        final String userDn,
                                        final String userPassword,
                                        final String rootSuffix,
                                        final String deploymentPwd) {

    // Holds exactly the required keys, with the port boxed as an Integer; optional keys such as
    // LDAP_CONNECTION must be added by the caller.
    final Map map = new HashMap();

    map.put(CONFIGURATION_HOST, host);
    map.put(SECURE_PORT, new Integer(port));
    map.put(USER_DN, userDn);
    map.put(USER_PASSWORD, userPassword);
    map.put(ROOT_SUFFIX, rootSuffix);
    map.put(DEPLOYMENT_PASSWORD, deploymentPwd);
    return map;
  }

  /**
   * This method opens a connection to the database.
   */

  public synchronized void open(final Map cc) throws
      WPSyncConfigurationException {

    // The asserts require a fresh or closed DAO; close() nulls both fields, including after a
    // failed open.
    assert connection == null;
    assert openParams == null;
    assert cc != null;

    // Required keys are validated in this constructor before any connection is attempted;
    // openParams is set first so close() can tell whether the connection came from the caller.
    openParams = new OpenParameters(cc);

    try {

      connection = openConnection(openParams);

      // The salt was already used to verify the password inside openConnection; here it is read
      // again to derive the encryptor key.
      final String salt = getDpSalt(openParams, connection);

      // Immediately initialize the encryptor.

      initializeEncryptor(openParams.getDeploymentPassword(), salt);
      // Must follow initializeEncryptor: afterwards getDeploymentPassword throws a
      // missing-parameter error. The null is written into the caller's own map, which
      // OpenParameters holds by reference.
      openParams.clearDeploymentPassword();
      // Template loading goes through getConnection, so it runs only once the connection field is
      // set.
      readTemplates();
    }
    catch (WPSyncConfigurationException e) {
      try {
        // close() resets openParams and connection so a later open passes its asserts; its own
        // failure is discarded so the original error is thrown.
        close();
      }
      catch (WPSyncConfigurationException e1) {
        // Ignore this, it's error cascade.
      }
      throw e;
    }
    catch (LDAPException ldape) {
      if (Flags.DBG) {
        Log.debug.warning(ldape.getMessage());
      }
      try {
        close();
      }
      catch (WPSyncConfigurationException e) {
        // Ignore this, it's error cascade.
      }
      // Remaining LDAP failures, for example from the bind, are wrapped as CROM_BACKEND_ERROR
      // after the same cleanup.
      throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR, ldape);
    }
  }

  /**
   * Set up the DPK encoder.
   */

  private void initializeEncryptor(final String deploymentPassword,
                                   final String salt) {

    // Replaces the encryptor returned by getPropertyEncryptor. Any failure building the keyed
    // encryptor is audited and falls back to an Encryptor on which initialize and setKey are not
    // called here.
    try {
      dpk_encryptor =
          new DPKeyPropertyEncryptor(deploymentPassword, salt);
    }
    catch (final Throwable e) {
      Log.audit.severe(e.getLocalizedMessage());
      dpk_encryptor = new DPKeyPropertyEncryptor(new Encryptor());
    }
    // Applied after either branch, so the wrapper covers whichever encryptor was built: encryption
    // still works but decryption yields an empty string.
    if (deploymentPassword.equals(UNINSTALLER_PASSWORD)) {
      dpk_encryptor =
          new NoDecodeEncrypterWrapper(dpk_encryptor);
    }
  }

  /**
   * Factor out the common code in creating and reading to log-in logic.
   */

  private LDAPConnection openConnection(final OpenParameters args) throws
      WPSyncConfigurationException,
      InvalidDeploymentPasswordException, LDAPException {

    // Produces a bound connection and checks the root suffix and deployment password on it. open
    // keeps the result; authenticate only checks it and disconnects it when it was created here.
    LDAPConnection tempConn = args.getLDAPConnection();

    try {
      if (tempConn == null) {
        /// Only do these if there is no connection passed in.
        final String certDbLocation = args.getCertificateDBLocation();

        // Without a certificate database a plain, non-SSL LDAPConnection is used.
        if (null == certDbLocation) {
          tempConn = new LDAPConnection();
        }
        else {
          tempConn = LDAPOverSSLSocketFactory.makeSecureJSSLDAPConnection(
              certDbLocation);
        }
        tempConn.setConnectTimeout(args.getConnectionTimeoutSecs());
        // Binds with the normalized DN, so a plain user name has already been expanded through
        // USER_ENTRY_TEMPLATE.
        tempConn.connect(args.getConfigurationHost(), args.getPort(),
                         args.getNormalizedUserDN(), args.getUserPassword());
      }
      else if (!tempConn.isConnected() || !tempConn.isAuthenticated()) {
        // A caller-supplied connection is used as is but must already be connected and bound; it
        // is never connected here.
        final String[] margs = {
            LDAP_CONNECTION, "Invalid state."
        };

        throw new WPSyncConfigurationException(
            ErrorID.CROM_INVALID_ARGUMENT_2,
            margs);
      }
    }
    catch (final LDAPException e) {
      // Bind failures become specific errors: no such entry gives an unknown-user error naming the
      // DN as given, bad credentials an invalid-password error; other result codes are rethrown
      // for the caller to wrap.
      if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
        throw new WPSyncConfigurationException(ErrorID.CROM_UNKNOWN_USER_1,
                                               new Object[]{args.getUserDn()});
      }
      else if (e.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_PASSWORD);
      }
      throw e;
    }

    try {
      // Checks the suffix syntax first and then that its entry is readable; both failures report
      // the same invalid-root-suffix error.
      if (!DN.isDN(args.getRootSuffix())) {
        throw new WPSyncConfigurationException(
            ErrorID.CROM_INVALID_ROOT_SUFFIX_1,
            new Object[] {args.getRootSuffix()});
      }

      try {
        tempConn.read(args.getRootSuffix());
      }
      catch (final LDAPException lde) {
        throw new WPSyncConfigurationException(
            ErrorID.CROM_INVALID_ROOT_SUFFIX_1,
            new Object[] {args.getRootSuffix()});
      }

      final String pwd = args.getDeploymentPassword();

      // Runs last because the salt and hash are read from the global entry, which sits under the
      // root suffix just checked.
      verifyDeploymentPassword(pwd, args, tempConn);
    }
    catch (final WPSyncConfigurationException e) {
      // A connection made here is not handed on, so it is closed.
      if (tempConn != args.getLDAPConnection()) {
        tempConn.disconnect();
      }
      throw e;
    }

    if (Flags.DBG) {
      // open sets openParams before calling this and authenticate does not, which picks the
      // message.
      if (openParams != null) {
        Log.debug.finest("Connected to the ConfigurationRegistry host: "
                         + args.getConfigurationHost());
      }
      else {
        Log.debug.finest("Authenticated with ConfigurationRegistry host: "
                         + args.getConfigurationHost());
      }
    }
    return tempConn;
  }

  /**
   * Accepts a non-empty password when MD5 of the password followed by the stored salt equals the
   * stored hash, and accepts the uninstaller value without reading the store. Null, empty or
   * mismatching passwords throw InvalidDeploymentPasswordException. A missing salt or hash is read
   * as an empty string.
   */
  private void verifyDeploymentPassword(final String pwd,
                                        final OpenParameters args,
                                        final LDAPConnection tempConn) throws
      WPSyncConfigurationException {

    if (pwd != null && pwd.length() != 0 && !pwd.equals(UNINSTALLER_PASSWORD)) {
      String hash = pwd + getDpSalt(args, tempConn);

      hash = MD5.getHashString(hash);
      if (!hash.equals(getDpHash(args, tempConn))) {
        throw new InvalidDeploymentPasswordException();
      }
    }
    else if (pwd == null || !pwd.equals(UNINSTALLER_PASSWORD)) {
      throw new InvalidDeploymentPasswordException();
    }
  }

  /**
   * Creates a blank new ActiveConfigurationBean, and places it into the system as
   * an empty configuration.
   */

  public synchronized ActiveConfigurationBean createConfiguration(final
      String uName) throws WPSyncConfigurationException {

    // Creates an unsaved configuration at version -1 in the manager for uName; it exists only in
    // memory until writeConfiguration, and a second call for the same name fails because the
    // manager already holds a config.
    checkConnection();

    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(uName);

    if (mgr == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR);
    }
    else {
      return mgr.createConfig(uName);
    }
  }

  /**
   * Rebuilds the configuration from the persistent store and returns it. This reads the most
   * recent version off the persistent store.
   */

  public synchronized ActiveConfigurationBean readConfiguration(final String
      uName) throws WPSyncConfigurationException {

    // Rebuilds the active configuration from the store into the manager for uName. The DN always
    // names the version recorded in the global entry, whatever uName is; uName only chooses which
    // manager receives the beans and their locations.
    checkConnection();

    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(uName);
    // Null selects the currently persisted one as encoded in the
    // global root entry.
    final String dn = getActiveConfigurationTreeDN(null);

    if (dn != null) {

      final BeanEntryMapper mapper =
          MapperFactory.getMapper(ActiveConfigurationBean.class);
      // The mapper fills this map, so it has to start out empty.
      mgr.locationToBeanMap.clear();
      final CROMBean result = mapper.mapEntryToBean(this, dn,
          mgr.locationToBeanMap);

      if (result instanceof ActiveConfigurationBean) {
        // The mapper filled location-to-bean; inverting it gives the bean-to-location map that
        // getLocation uses for status and certificate calls.
        mgr.beanToLocationMap =
            Utilities.invertMap(mgr.locationToBeanMap);
        mgr.config = (ActiveConfigurationBean)result;
        uniqueNameToManager.put(uName, mgr);
        return mgr.config;
      }
      else if (result == null) {
        return null;
      }
    }
    return null;
  }

  /**
   * Builds NAMING_ATTRIBUTE, the name, a comma and the global DN; null uses the versioned active
   * name, so with the default prefix it gives cn=DEFAULT[5] followed by the global DN.
   */
  protected String getActiveConfigurationTreeDN(final String useName) throws
      WPSyncConfigurationException {

    return NAMING_ATTRIBUTE
            + ((useName == null) ? getVersionedActiveConfigName() : useName)
            + "," + getGlobalConfigDn();
  }

  /**
   * Not supported: after the connection check this always throws OperationNotSupportedException.
   */
  public synchronized void deleteConfiguration(final String uniqueName) throws
      WPSyncConfigurationException {

    checkConnection();
    throw new OperationNotSupportedException();
  }

  /**
   * Persists all the beans in the current configuration to the persistent data store.
   */

  public synchronized void writeConfiguration(final String uniqueName) throws
      WPSyncConfigurationException {

    // Persists the named configuration through ActiveConfigurationBeanWriter, but only when it is
    // not stale, so a configuration read earlier cannot overwrite a newer version written
    // elsewhere.
    assert uniqueName != null;

    checkConnection();

    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(uniqueName);

    // The manager lookup always yields a manager; the condition that matters is that a config has
    // been read or created for this name.
    if (mgr == null || mgr.config == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_VISITING_BAD_TYPE_1,
        new Object[] {
                                             uniqueName + " not found."});
    }

    final String globalRoot = getGlobalConfigDn();
    final ActiveConfigurationBeanWriter writer =
        new ActiveConfigurationBeanWriter(this, mgr, globalRoot, uniqueName);

    // The staleness check runs before traverse, so nothing is written when the versions differ.
    if (isConfigurationStale(uniqueName)) {
      throw new ConcurrentWriteException(mgr.config.getVersion());
    }
    writer.traverse();
  }

  /**
   * Compares the version of the in-memory config with the version in the global entry's active
   * name. Example: local 4 against persisted DEFAULT[5] is stale, local 5 is not, and local -1, a
   * created config never written, is never stale.
   */
  public synchronized boolean isConfigurationStale(final String
      uniqueName) throws WPSyncConfigurationException {

    assert uniqueName != null;

    checkConnection();

    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(uniqueName);

    if (mgr == null || mgr.config == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_VISITING_BAD_TYPE_1,
        new Object[] {
                                             uniqueName + " not found."});
    }

    final String versionedName = getVersionedActiveConfigName();
    final int currentPersistedVersion = getVersionFromName(versionedName);
    final int localCfgVersion = mgr.config.getVersion();
    boolean stale = false;

    if (localCfgVersion != -1 && localCfgVersion != currentPersistedVersion) {
      stale = true;
    }
    return stale;
  }

  /**
   * Not supported: renaming on write always throws OperationNotSupportedException once connected.
   */
  public synchronized void writeConfiguration(final String uniqueName,
                                              final String newUniqueName) throws
      WPSyncConfigurationException {

    checkConnection();

    throw new OperationNotSupportedException();
  }

  /**
   * Close all resources and get rid of all the beans that have been built.
   * Note that this does not clean out the prototypes.
   */

  public synchronized void close() throws
      WPSyncConfigurationException {

    // Releases the connection only when this DAO created it; a connection passed in under
    // LDAP_CONNECTION is left open. Managers are dropped, so configurations must be read again
    // after a new open.
    try {

      if (uniqueNameToManager != null) {
        uniqueNameToManager.clear();
      }

      // Decided before openParams is cleared, since afterwards the origin of the connection is no
      // longer known.
      boolean cromCreatedConnection = true;

      if (openParams != null && openParams.getLDAPConnection() != null) {
        cromCreatedConnection = false;
      }

      openParams = null;

      if (connection != null && cromCreatedConnection) {
        final LDAPConnection connectionToClose = connection;

        // The field is cleared before disconnecting so it is null even when disconnect throws.
        connection = null;
        connectionToClose.disconnect();
      }
    }
    catch (final LDAPException e) {

      assert openParams == null;
      assert connection == null;

      throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR, e);
    }
    finally {
      // Runs on every path, so close always leaves the DAO ready for a new open.
      openParams = null;
      connection = null;
    }
  }

  public synchronized void makeConfigurationActive(final String uniqueName) throws
      WPSyncConfigurationException {

    checkConnection();

    throw new OperationNotSupportedException();
  }

  public synchronized String getActiveConfigurationName() throws
                                    WPSyncConfigurationException {

    // Strips the version suffix: DEFAULT[5] becomes DEFAULT. A name with no '[' makes substring
    // throw StringIndexOutOfBoundsException.
    final String name = getVersionedActiveConfigName();

    return name.substring(0, name.indexOf("["));
  }

  public synchronized String[] getConfigurationNames() throws
      WPSyncConfigurationException {

    checkConnection();

    // Lists only names with a manager in this session, added by createConfiguration,
    // readConfiguration or lookups by active name, not names stored in the directory.
    final Set keys = uniqueNameToManager.keySet();

    return (String[])keys.toArray(new String[keys.size()]);
  }

  public synchronized Map getDeploymentParameters() throws
      WPSyncConfigurationException {

    checkConnection();

    throw new OperationNotSupportedException();
  }

  /**
   * Reloads a tracked status bean from its entry, attaches the new bean to the same adapter or
   * connector parent, and records it at the same DN in place of the old one so later updateStatus
   * calls find it.
   */
  public synchronized StatusBean rereadStatus(final StatusBean status) throws
      WPSyncConfigurationException {

    checkConnection();

    // The connector parent is preferred; the adapter parent is used only when there is none.
    CROMBean parent = status.getConnectorParent();

    if (parent == null) {
      parent = status.getAdapterParent();
    }
    final String activeName = getActiveConfigurationName();

    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(activeName);

    // Looked up before validation; if the status is unknown, validation below throws before this
    // null DN is used.
    final String entryDn = mgr.getLocation(status);

    // The parent is validated first, so a status whose parent is untracked fails even when the
    // status itself is tracked.
    validateThatBeanIsKnown(parent);
    validateThatBeanIsKnown(status);

    final BeanEntryMapper mapper =
        MapperFactory.getMapper(StatusBean.class);
    // Rebuild the status bean from its entry and attach it to its parent.
    final StatusBean result =
        (StatusBean)mapper.mapEntryToBean(this, entryDn, new HashMap(1));

    if (parent instanceof AdapterBean) {
      ((AdapterBean)parent).setAdapterStatus(result);
    }
    else if (parent instanceof ConnectorBean) {
      ((ConnectorBean)parent).setStatus(result);
    }
    else {
      if (Flags.DBG) {
        Log.debug.warning("Saw a StatusBean with an unknown parent type.");
      }
    }
    // Replaces the old bean at this DN in both maps, so the old instance is no longer known to
    // getLocation.
    mgr.trackBeanAndLocation(result, entryDn);

    return result;
  }

  /**
   * Writes the status bean back to its entry.
   */

  public synchronized void updateStatus(final StatusBean status) throws
      WPSyncConfigurationException {

    // Writes the status bean to the entry its manager recorded for it; only beans from a read or
    // reread configuration have one. A throwaway map is passed to the mapper, so the tracked
    // locations do not change.
    checkConnection();

    final String activeName = getActiveConfigurationName();
    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(activeName);

    final String entryDn = mgr.getLocation(status);

    if (entryDn == null) {
      final Object[] args = {
          status, "Unknown bean. Save the new config and reread before calling this."
      };

      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_ARGUMENT_2,
                                             args);
    }

    final BeanEntryMapper mapper =
        MapperFactory.getMapper(StatusBean.class);
    mapper.mapBeanToEntry(this, status, entryDn, new HashMap(1));
  }

  /**
   * The six get and update methods for the global beans guard with checkConnection and delegate to
   * the managers built in the constructor; none of them touch the per-configuration managers.
   */
  public synchronized SystemManagerConfigurationBean getSystemManagerConfiguration() throws
                                          WPSyncConfigurationException {
    checkConnection();
    return sysMgrBeanManager.read();
  }

  public synchronized void updateSystemManagerConfiguration(final
      SystemManagerConfigurationBean scb) throws WPSyncConfigurationException {

    checkConnection();

    sysMgrBeanManager.update(scb);
  }

  public synchronized CentralLoggerConfigurationBean
      getCentralLoggerConfiguration() throws WPSyncConfigurationException {

    checkConnection();
    return centralLoggerBeanManager.read();
  }

  public synchronized void updateCentralLoggerConfiguration(final
      CentralLoggerConfigurationBean clcb) throws WPSyncConfigurationException {

    checkConnection();
    centralLoggerBeanManager.update(clcb);
  }

  public synchronized ConsoleConfigurationBean getConsoleConfiguration() throws
                     WPSyncConfigurationException {

    checkConnection();

    return consoleBeanManager.read();
  }

  public synchronized void updateConsoleConfiguration(final
      ConsoleConfigurationBean clcb) throws WPSyncConfigurationException {

    checkConnection();

    consoleBeanManager.update(clcb);
  }

  /**
   * The certificate methods require the connector to be tracked by the active configuration's
   * manager, so certificates are handled only for connectors read from the store.
   */
  public synchronized SSLCertificateListBean getSSLCertificatesForConnector(
      final ConnectorBean connector) throws WPSyncConfigurationException {

    checkConnection();

    validateThatBeanIsKnown(connector);

    return certificateListBeanManager.read(connector);
  }

  public synchronized void updateSSLCertificatesForConnector(final ConnectorBean connector,
      final SSLCertificateListBean certs) throws WPSyncConfigurationException {

    checkConnection();

    validateThatBeanIsKnown(connector);

    certificateListBeanManager.update(connector, certs);
  }

  public synchronized void deleteSSLCertificatesForConnector(final ConnectorBean connector)
      throws WPSyncConfigurationException {

    checkConnection();

    validateThatBeanIsKnown(connector);

    certificateListBeanManager.delete(connector);
  }

  /**
   * Re-binds with the host, port, DN and password the connection last used, only when it reports
   * itself disconnected; an LDAP failure surfaces as CannotReconnectException.
   */
  private synchronized void reconnect() throws WPSyncConfigurationException {

    if (!connection.isConnected()) {
      try {
        connection.connect(connection.getHost(), connection.getPort(),
                           connection.getAuthenticationDN(),
                           connection.getAuthenticationPassword());
      }
      catch (final LDAPException e) {
        throw new CannotReconnectException(e);
      }
    }
  }

  /**
   * The arguments are ignored; the same encryptor is returned until open or
   * changeDeploymentPassword replaces it, and it is null before the first open.
   */
  public synchronized PropertyEncryptor getPropertyEncryptor(final Map arguments) {
    return dpk_encryptor;
  }

  /**
   * Sets up the deployment password hash and salt in the configuration node of the
   * registry database.
   *
   * @return boolean true on success.
   *</p>
   * Note, if a connection is passed in, it won't be closed, but if one is
   * not passed in, then one will be created which will be closed before this function
   * returns.
   */

  public synchronized boolean setDeploymentPassword(final String
      configurationHost,
      final int port, final String normalizedUserDN,
      final String userPassword,
      final String rootSuffix,
      String deploymentPassword,
      final LDAPConnection connection) throws WPSyncConfigurationException {

    // The parameter named connection shadows the field, so the DAO's open connection is used only
    // when a caller passes it in.
    LDAPConnection aConnection = connection;
    if (aConnection == null) {
      aConnection = new LDAPConnection();
    }
    try {
      if (!aConnection.isConnected()) {
        // Binds with LDAP protocol version 3; a passed-in connection that is already connected
        // keeps whatever bind it has.
        aConnection.connect(3, configurationHost, port,
                            normalizedUserDN, userPassword);
      }

      // Uses the given suffix rather than openParams, so this works before open.
      final String configEntryDn = getGlobalConfigDn(rootSuffix);
      final LDAPEntry entry = aConnection.read(configEntryDn);

      if (entry == null) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
      }

      // The salt is the current time in milliseconds as lowercase hex, so 1000 ms gives 3e8; the
      // hash is MD5 of password then salt, matching verifyDeploymentPassword.
      final long ct = System.currentTimeMillis();
      final String salt = Long.toHexString(ct);

      deploymentPassword += salt;
      final String hash = MD5.getHashString(deploymentPassword);

      LDAPAttribute gcAttr = entry.getAttribute(ACTIVE_CONFIG_ATTR);

      if (gcAttr == null) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
      }
      // Both keys are set on one attribute that replaces all values of the attribute in a single
      // modify, so the attribute written must still carry the other pairs, such as the active
      // configuration name.
      gcAttr = setIPlanetValueForKey(gcAttr, SALT_ATTR_KEY, salt);
      gcAttr = setIPlanetValueForKey(gcAttr, HASH_ATTR_KEY, hash);

      // Note we replace here, not just add.
      final LDAPModification mod = new LDAPModification(
          LDAPModification.REPLACE, gcAttr);

      aConnection.modify(entry.getDN(), mod);
      return true;
    }
    catch (final LDAPException e) {
      // Any LDAP failure, including the bind, is reported as CROM_INVALID_REGISTRY.
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY, e);
    }
    finally {
      // Only a connection created here is disconnected, and a disconnect error is ignored so the
      // method's result or exception stands.
      if ((aConnection != null) && (connection == null)) {
        try {
          aConnection.disconnect();
        }
        catch (final LDAPException lde) {}
      }
    }
  }

  /**
   * Protected for BlackBox testing.
   *
   * @throws WPSyncConfigurationException
   * @return String
   * @param attr LDAPAttribute
   * @param key String
   */

  protected String getIPlanetValueForKey(final LDAPAttribute attr,
                                         final String key) throws
      WPSyncConfigurationException {

    // A null attribute means the global entry lacks the key/value attribute and is treated as an
    // invalid registry.
    if (attr == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
    }

    return new IPlanetKeyValueUtil(attr).get(key);
  }

  /**
   * Protected for BlackBox testing.
   * @param inAttr
   * @param key String
   */

  protected LDAPAttribute setIPlanetValueForKey(final LDAPAttribute inAttr,
      final String key, final String value) throws
      WPSyncConfigurationException {

    if (inAttr == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
    }

    final IPlanetKeyValueUtil wrapper = new IPlanetKeyValueUtil(inAttr);

    wrapper.put(key, value);
    return wrapper.asAttribute();
  }

  /**
   * Reads the deployment password salt, or an empty string if none is set.
   *
   * @throws WPSyncConfigurationException
   * @return String
   */

  private String getDpSalt(final OpenParameters args,
                           final LDAPConnection conn) throws
      WPSyncConfigurationException {

    LDAPAttribute gcAttr = getGlobalConfigEntryIPlanetKeyValue(args, conn);
    String result = getIPlanetValueForKey(gcAttr, SALT_ATTR_KEY);

    if (result == null) {
      result = "";
    }
    return result;
  }

  /**
   * Same lookup as getDpSalt for the hash key; each call reads the global entry again over the
   * given connection.
   */
  private String getDpHash(final OpenParameters args,
                           final LDAPConnection conn) throws
      WPSyncConfigurationException {

    LDAPAttribute gcAttr = getGlobalConfigEntryIPlanetKeyValue(args, conn);
    String result = getIPlanetValueForKey(gcAttr, HASH_ATTR_KEY);

    if (result == null) {
      result = "";
    }
    return result;
  }

  /**
   * Reads the key/value attribute of the global configuration entry.
   */

  private LDAPAttribute getGlobalConfigEntryIPlanetKeyValue(final
      OpenParameters args,
      final LDAPConnection conn) throws WPSyncConfigurationException {

    // Uses the suffix from the given parameters rather than openParams, so openConnection can call
    // it during authenticate as well as open.
    final String configEntryDn = getGlobalConfigDn(args.getRootSuffix());
    LDAPEntry entry = null;

    try {
      entry = conn.read(configEntryDn);
      if (entry == null) {
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
      }
    }
    catch (LDAPException e) {
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY, e);
    }
    return entry.getAttribute(ACTIVE_CONFIG_ATTR);
  }

  /**
   * Checks that the given open parameters authenticate against the registry
   * without opening the DAO.
   */

  public synchronized boolean authenticate(final Map args) throws
      WPSyncConfigurationException {

    // Our main connection is still open. Note that this doesn't check that
    // the correct user logged in.
    if (connection != null) {
      return true;
    }
    else {
      // Runs every openConnection check on a temporary connection: bind, root suffix and
      // deployment password. LDAP failures give false, but configuration errors such as a wrong
      // deployment password or a missing map key are thrown, not returned as false.
      try {
        final OpenParameters params = new OpenParameters(args);
        final LDAPConnection tempConn = openConnection(params);

        if (tempConn == null) {
          return false;
        }
        // A connection passed in under LDAP_CONNECTION is left open; one created here is closed.
        if (tempConn != params.getLDAPConnection()) {
          tempConn.disconnect();
        }
        return true;
      }
      catch (final LDAPException lde) {
        return false;
      }
    }
  }

  /**
   * Change the deployment password.  This is somewhat risky because there's no way
   * to update all values at the same time so all credentials are out of date once
   * this succeeds once and fails the next time.  The danger is that the only way to
   * restore things is to restore the old config or to set all of these values
   * individually, which could fail again for some other reason having nothing to do
   * with being unable to write a value.
   *
   * @param deploymentPassword String
   * @param newDeploymentPassword String
   * @throws com.sun.directory.wps.registry.error.WPSyncConfigurationException
   */

  public synchronized void changeDeploymentPassword(final String
      deploymentPassword,
      final String newDeploymentPassword) throws
      WPSyncConfigurationException {

    // Re-encrypts stored secrets under a key from the new password. The old password is verified,
    // the active configuration and three global beans are loaded and their encoded properties
    // collected, and the new hash and salt are stored. The encryptor is then swapped, the
    // collected lists applied, and every bean written back. If a write fails, the old password is
    // stored again and the encryptor rebuilt from it before CouldNotWriteChangedPasswordException
    // is thrown.
    checkConnection();

    // Checked against the stored hash over the open connection, with openParams used only for the
    // root suffix; the uninstaller value also passes.
    verifyDeploymentPassword(deploymentPassword, openParams, connection);

    final String currentName = getActiveConfigurationName();
    final ActiveConfigurationBeanManager mgr =
        getActiveConfigManager(currentName);

    // Reading loads the configuration so its encoded properties are included; if it still has no
    // config afterwards, only the three global beans are handled.
    if (mgr.config == null) {
      readConfiguration(currentName);
    }

    final ConsoleConfigurationBean consoleConfig = getConsoleConfiguration();
    final SystemManagerConfigurationBean sysMgrConfig = getSystemManagerConfiguration();
    final CentralLoggerConfigurationBean cntLogConfig = getCentralLoggerConfiguration();

    // The lists are gathered while the old encryptor is in place and executed only after the new
    // one is installed below.
    final List applyLists = new ArrayList();

    if (mgr.config != null) {
      applyLists.add(EncodedPropertiesGatherer.getListForEncoding(mgr.config));
    }
    applyLists.add(EncodedPropertiesGatherer.getListForEncoding(consoleConfig));
    applyLists.add(EncodedPropertiesGatherer.getListForEncoding(sysMgrConfig));
    applyLists.add(EncodedPropertiesGatherer.getListForEncoding(cntLogConfig));

    final OpenParameters p = openParams;

    // Passing getConnection makes setDeploymentPassword reuse the open connection and leave it
    // open.
    setDeploymentPassword(p.getConfigurationHost(), p.getPort(),
                          p.getNormalizedUserDN(),
                          p.getUserPassword(), p.getRootSuffix(),
                          newDeploymentPassword, getConnection());

    // The salt is read back from the store because setDeploymentPassword generated it and returns
    // only a boolean.
    initializeEncryptor(newDeploymentPassword, getDpSalt(p, getConnection()));

    // Now we encode using the new password.

    for (int k = 0; k < applyLists.size(); k++) {
      ( (EncodedPropertiesGatherer.ApplyList)applyLists.get(k)).execute();
    }
    // Beans that came back null are skipped; the configuration goes through writeConfiguration, so
    // a stale configuration fails here and triggers the rollback.
    try {
      if (mgr.config != null) { writeConfiguration(currentName); }
      if (consoleConfig != null) { updateConsoleConfiguration(consoleConfig); }
      if (sysMgrConfig != null) { updateSystemManagerConfiguration(sysMgrConfig); }
      if (cntLogConfig != null) { updateCentralLoggerConfiguration(cntLogConfig); }
    }
    catch (WPSyncConfigurationException e) {
      // The rollback runs setDeploymentPassword again with the old password, which stores a fresh
      // salt with a matching hash, then rebuilds the encryptor from that salt.
      setDeploymentPassword(p.getConfigurationHost(), p.getPort(),
                            p.getNormalizedUserDN(),
                            p.getUserPassword(), p.getRootSuffix(),
                            deploymentPassword, getConnection());
      initializeEncryptor(deploymentPassword, getDpSalt(p, getConnection()));
      throw new CouldNotWriteChangedPasswordException(e);
    }
  }

  /**
   * Returns whether the DAO is still connected to the backing store.
   */

  public synchronized boolean isConnected() {
    // Reports the live link state, not just that open succeeded; a dropped connection gives false
    // until getConnection reconnects it.
    return (connection != null) && connection.isConnected();
  }

  /**
   * Holds the parameters passed to open() and gives typed access to them.
   */

  private static class OpenParameters {
    /**
     * Holds the caller's map itself, so changes on either side are seen by both;
     * clearDeploymentPassword writes into it.
     */
    private Map map = null;

    /**
     * An absent key and a null value both produce CROM_MISSING_MAP_PARAMETER_1 naming the key.
     */
    private String getString(final String key) throws
        WPSyncConfigurationException {
      final String res = (String)map.get(key);

      if (res == null) {
        final String[] args = {
            key
        };

        throw new WPSyncConfigurationException(ErrorID.
                                               CROM_MISSING_MAP_PARAMETER_1,
                                               args);
      }
      return res;
    }

    public OpenParameters(final Map map) throws WPSyncConfigurationException {
      this.map = map;
      checkValidity();
    }

    /**
     * Checks key presence only: a required key mapped to null passes here and fails later in
     * getString.
     */
    public void checkValidity() throws WPSyncConfigurationException {
      for (int k = 0; k < REQUIRED_OPEN_PARAMS.length; k++) {
        final String s = REQUIRED_OPEN_PARAMS[k];

        if (!map.containsKey(s)) {
          final String[] args = {
              s
          };

          throw new WPSyncConfigurationException(ErrorID.
                                                 CROM_MISSING_MAP_PARAMETER_1,
                                                 args);
        }
      }
    }

    public String getConfigurationHost() throws
        WPSyncConfigurationException {
      return getString(CONFIGURATION_HOST);
    }

    /**
     * Accepts an Integer or a String, so 636 and "636" both give 636. A non-numeric String throws
     * NumberFormatException rather than the invalid-parameter error used for other types.
     */
    public int getPort() throws WPSyncConfigurationException {

      final Object port = map.get(SECURE_PORT);

      if (port instanceof Integer) {
        return ( (Integer)port).intValue();
      }
      else if (port instanceof String) {
        return Integer.parseInt( (String)port);
      }
      else {
        final Object[] args = {
            SECURE_PORT, port};
        throw new WPSyncConfigurationException(ErrorID.
                                               CROM_INVALID_MAP_PARAMETER_2,
                                               args);
      }
    }

    public String getUserDn() throws WPSyncConfigurationException {
      return getString(USER_DN);
    }

    public String getUserPassword() throws
                                    WPSyncConfigurationException {
      return getString(USER_PASSWORD);
    }

    public String getRootSuffix() throws WPSyncConfigurationException {
      return getString(ROOT_SUFFIX);
    }

    /**
     * A value that is not a DN is treated as a user name and substituted for USERNAME in
     * USER_ENTRY_TEMPLATE, so admin becomes uid=admin followed by the rest of the template. If the
     * result is still not a DN, the unknown-user error names the value as given.
     */
    protected String getNormalizedUserDN() throws
        WPSyncConfigurationException {

      String userDn = getUserDn();

      if (!DN.isDN(userDn)) {
        final String tmpl = USER_ENTRY_TEMPLATE;

        userDn = tmpl.replaceFirst("USERNAME", userDn);
      }

      if (Flags.DBG) {
        Log.debug.fine("userDn = '" + userDn + "'");
      }

      if (!DN.isDN(userDn)) {
        throw new WPSyncConfigurationException(ErrorID.CROM_UNKNOWN_USER_1,
            new Object[] {getUserDn()});
      }
      return userDn;
    }

    /**
     * Returns null both when the key is absent and when its value is not an LDAPConnection;
     * openConnection then creates its own connection.
     */
    public LDAPConnection getLDAPConnection() throws
        WPSyncConfigurationException {

      final Object obj = map.get(LDAP_CONNECTION);

      if (obj instanceof LDAPConnection) {
        return (LDAPConnection)obj;
      }
      return null;
    }

    public String getDeploymentPassword() throws
        WPSyncConfigurationException {
      return getString(DEPLOYMENT_PASSWORD);
    }

    /**
     * An absent or null location gives null, which selects a plain connection; any other error
     * from getString is rethrown.
     */
    public String getCertificateDBLocation() throws
        WPSyncConfigurationException {
      try {
        return getString(CERT_DB_LOCATION);
      }
      catch (WPSyncConfigurationException e) {
        if (e.getId().equals(ErrorID.CROM_MISSING_MAP_PARAMETER_1)) {
          return null;
        }
        throw e;
      }
    }

    public void clearDeploymentPassword() {
      map.put(DEPLOYMENT_PASSWORD, null);
    }

    /**
     * Example: no TIMEOUT_STRING gives 10, "30" gives 30, and "abc" fails with
     * CROM_INVALID_ARGUMENT_2 naming the key and value.
     */
    public int getConnectionTimeoutSecs() throws
        WPSyncConfigurationException {
      int tout = DEFAULT_OPEN_TIMEOUT;
      final String toString = (String)map.get(TIMEOUT_STRING);

      if (toString != null) {
        try {
          tout = Integer.parseInt(toString);
        }
        catch (final Exception e) {
          final String[] args = {
              TIMEOUT_STRING, toString
          };
          throw new WPSyncConfigurationException(ErrorID.
              CROM_INVALID_ARGUMENT_2, args, e);
        }
      }
      return tout;
    }

  }

  /**
   * Installed only for the uninstaller password: encryption goes to the wrapped encryptor, while
   * each decryption is audited and returns an empty string instead of the plaintext.
   */
  private static class NoDecodeEncrypterWrapper
      implements PropertyEncryptor {
    private PropertyEncryptor m_encryptor = null;

    public NoDecodeEncrypterWrapper(final PropertyEncryptor encryptor) {
      m_encryptor = encryptor;
    }

    public String decryptToString(final byte[] bytes) {
      // With LOGGING_REQUIRED set this audit record is at SEVERE, followed by a second severe
      // line.
      Log.audit.log( (LOGGING_REQUIRED)
                    ? Level.SEVERE : Level.FINEST,
                    "CROM_ATTEMPTED_TO_DECRYPT_DURING_UNINSTALL");
      if (LOGGING_REQUIRED) {
        Log.audit.severe("Attempted to decrypt during uninstall.");
      }
      return "";
    }

    public byte[] encryptToBytes(final String clearText) {
      return m_encryptor.encryptToBytes(clearText);
    }

  }

  /**
   * Adapts an Encryptor to PropertyEncryptor; both operations are synchronized on this object
   * because the single Encryptor instance is shared by every bean given this encryptor.
   */
  private static class DPKeyPropertyEncryptor
      implements PropertyEncryptor {

    private Encryptor encryptor = null;

    /**
     * Used as the fallback in initializeEncryptor, taking the Encryptor as given without
     * initialize or setKey.
     */
    private DPKeyPropertyEncryptor(final Encryptor encryptor) {
      this.encryptor = encryptor;
    }

    /**
     * Construct one of these with a key made out of the password and salt passed in.
     */

    private DPKeyPropertyEncryptor(final String dpw, final String dps) {
      encryptor = new Encryptor();
      encryptor.initialize();
      encryptor.setKey(getKey(dpw, dps));
    }

    /**
     * Uses the DPW and DPS to make a key for the encryptor.
     */

    private byte[] getKey(String dpw, final String dps) {

      // Builds a key from the SHA-1 digest of the UTF-8 bytes of password followed by salt: digest
      // bytes 0 to 19 go to key positions 4 to 23, then positions 0 to 3 copy positions 4 to 7.
      // The key is thus the first four digest bytes followed by the whole digest, 24 bytes. Any
      // failure is logged in debug mode and null is returned.
      dpw = dpw + dps;

      try {
        final MessageDigest md = MessageDigest.getInstance("SHA1");
        final byte[] digest_ba = dpw.getBytes("UTF8");
        final byte[] hashArray = md.digest(digest_ba);
        final int repls = 4;
        final byte[] key = new byte[hashArray.length + repls];

        for (int k = 0; k < hashArray.length; k++) {
          key[k + repls] = hashArray[k];
        }
        for (int k = 0; k < repls; k++) {
          key[k] = key[k + repls];
        }

        return key;
      }
      catch (Exception e) {
        if (Flags.DBG) {
          Log.debug.severe(e.getMessage());
        }

        return null;
      }
    }

    public synchronized byte[] encryptToBytes(final String clearText) {
      return encryptor.encryptToBytes(clearText);
    }

    public synchronized String decryptToString(final byte[] bytes) {
      return encryptor.decryptToString(bytes);
    }
  }

  /**
   * Holds one configuration and two maps kept as inverses: entry DN to bean, and bean to entry DN.
   * readConfiguration refills them from the mapper, and trackBeanAndLocation updates single
   * entries.
   */
  protected static class ActiveConfigurationBeanManager {

    private Map locationToBeanMap = new HashMap(71);
    private Map beanToLocationMap = new HashMap(71);
    /**
     * Null until createConfig or readConfiguration sets it; the outer class checks it to decide
     * whether a configuration is loaded.
     */
    public ActiveConfigurationBean config = null;

    public String getLocation(final CROMBean bean) {
      return (String)beanToLocationMap.get(bean);
    }

    public CROMBean getBean(final String location) {
      return (CROMBean)locationToBeanMap.get(location);
    }

    /**
     * Fails if this manager already holds a config, read or created; the version -1 set below is
     * the value isConfigurationStale never reports as stale.
     */
    public ActiveConfigurationBean createConfig(final String uName) throws
      WPSyncConfigurationException {

      if (config != null) {
        final String[] args = {"Tried to create a new config when one exists.", uName};

        throw new WPSyncConfigurationException(
            ErrorID.CROM_INVALID_ARGUMENT_2, args);
      }
      config = CROMBeanFactory.getInstance().
          createActiveConfigurationBean();
      config.setUniqueName(uName);
      // Marks the configuration as not yet written.
      config.setVersion(-1);

      return config;
    }

    /**
     * Empties both maps together so they stay inverse.
     */
    protected void clearMaps() {
      locationToBeanMap.clear();
      beanToLocationMap.clear();
    }

    /**
     * Records a bean at a DN, evicting the bean previously at that DN from the reverse map.
     * Callers must not track one bean at two DNs, or its first DN stays in locationToBeanMap and
     * the size assertion fails.
     */
    public void trackBeanAndLocation(final CROMBean bean,
                                     final String location) {

      final CROMBean oldbean = getBean(location);

      if (null != oldbean) {
        beanToLocationMap.remove(oldbean);
      }
      beanToLocationMap.put(bean, location);
      locationToBeanMap.put(location, bean);

      assert beanToLocationMap.size() == locationToBeanMap.size():
          "bean to location and location to bean maps have different sizes:" +
          beanToLocationMap.size() + " vs. " + locationToBeanMap.size();
    }

    public ActiveConfigurationBeanManager(final ActiveConfigurationBean bean) {
      this.config = bean;
    }

  }

  /**
   * Per-type managers for the global beans, created once in the constructor and kept across close
   * and open.
   */
  private SystemManagerConfigurationBeanManager sysMgrBeanManager = null;
  private CentralLoggerConfigurationBeanManager centralLoggerBeanManager = null;
  private ConsoleConfigurationBeanManager consoleBeanManager = null;
  private SSLCertificateListBeanManager certificateListBeanManager = null;

  /**
   * Set by open and cleared by close; checkConnection tests only that this is non-null.
   */
  private LDAPConnection connection = null;
  /**
   * Set at the start of open and cleared by close; its LDAP_CONNECTION entry tells close whether
   * to disconnect.
   */
  private OpenParameters openParams = null;

  /**
   * Configuration name to manager, filled on demand by getActiveConfigManager and emptied by
   * close.
   */
  private Map uniqueNameToManager = new HashMap();

  /**
   * Encryptor handed to beans through getPropertyEncryptor; close does not reset it.
   */
  private PropertyEncryptor dpk_encryptor = null;
}
