package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;


import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPSocketFactory;
import netscape.ldap.factory.JSSESocketFactory;
import netscape.ldap.util.DN;

/**
 * Native directory specific functions for Sun Java(tm) System Directory Server.
 */
public final class SunDirectorySourceUtil {

    /** The user entry used by the WS-Sync Connector. */
    public static final String CONNECTOR_USER_RDN = "uid=PSWConnector";

    /** The localization bundle name. */
    public static final String BUNDLE_NAME = "SunDirectorySourceUtil";

    /** Key to retrieve the vendor version attribute. */
    private static final String DIRECTORY_VERSION_ATTR_KEY = "directory-version.vendorVersionAttr";

    /** Key to retrieve the minimum acceptable vendor version. */
    private static final String DIRECTORY_VERSION_MIN_VERSION_KEY = "directory-version.minVersion";

    /** Key to retrieve the regular expression to extract the full version information from the vendor version attribute. */
    private static final String DIRECTORY_VERSION_MATCH_REGEX_KEY = "directory-version.matchRegex";

    /** Key to retrieve the regular expression to extract the directory version information from the
     *  vendor version attribute value. */
    private static final String DIRECTORY_VERSION_REPLACEALL_REGEX_KEY = "directory-version.replaceAllRegex";

    /** Key to retrieve the parameters for replaceAll used with replaceAllRegex.
     */
    private static final String DIRECTORY_VERSION_REPLACEALL_PARAMS_KEY = "directory-version.replaceAllParams";

    /** Key to retrieve the regular expression to extract the major directory version from the vendor
     *  version attribute after replaceAllRegex and replaceAllParams have been applied.
     */
    private static final String DIRECTORY_VERSION_REPLACEALL_MAJOR_REGEX_KEY =
        "directory-version.replaceAllMajorRegex";

    /** Key to retrieve the parameters for replaceAll used with replaceAllMajorRegex.
     */
    private static final String DIRECTORY_VERSION_REPLACEALL_MAJOR_PARAMS_KEY =
        "directory-version.replaceAllMajorParams";

    /** Key to retrieve the minimum acceptable major version. */
    private static final String DIRECTORY_VERSION_MIN_MAJOR_VERSION_KEY = "directory-version.minMajorVersion";


    /** The attribute holding the directory manager DN. */
    private static final String DIRECTORY_MANAGER_ATTR = "nsslapd-rootdn";

    /** The DN holding the configuration information. */
    private static final String CONFIGURATION_DN = "cn=config";
    /** The plugin enabled attribute. */
    public static final String PLUGINENABLED_ATTR = "nsslapd-pluginenabled";
    /** The DN holding the configuration for the Retro ChangeLog plugin. */
    public static final String RETROCHANGELOG_DN = "cn=Retro Changelog Plugin,cn=plugins,cn=config";
    /** The DN holding the configuration for the Referential Integrity plugin. */
    public static final String REFERENTIALINTEGRITY_DN =
           "cn=referential integrity postoperation,cn=plugins,cn=config";

    /** Plugin Argument required by Retro Change Log plugin.
     *  These deleted entry attributes are used during full synchronization
     *  to be able to recognize a deleted user profile.
     */
    public static List RETROCHANGELOG_REQUIRED_DELETED_ATTRIBUTES =
        Arrays.asList(new String[] {"objectclass", "dspswuserlink", "nsuniqueid"});

    /** The Retro Change Log plugin argument holding the deleted entry attributes. */
    public static String RETROCHANGELOG_RCL_PLUGIN_ARG_NAME =
        "nsslapd-pluginarg2";

    /** The key naming the deleted entry attributes in the plugin argument value. */
    public static String RETROCHANGELOG_PLUGIN_ARG_KEY =
        "deletedentryattributes";

    /** The DN holding the schema information. */
    public static final String SCHEMA_DN = "cn=schema";
    /** The attribute holding the object class information. */
    public static final String SCHEMA_OBJECTCLASSES_ATTR = "objectclasses";
    /** The attribute holding the attribute type information. */
    public static final String SCHEMA_ATTRIBUTETYPES_ATTR = "attributetypes";
    /** The name of the key used to retrive the ACI used on the changelog database. */
    public static final String RCL_ACI_KEY = "acis.rcl";
    /** The DN of the change log database. */
    public static final String RCL_DN = "cn=changelog";
    /** The DN holding the configuration information. */
    public static final String CONFIG_DN = "cn=config";
    /** The OID for the change log extension operation. */
    public static final String EXTENSION_OID = "1.3.6.1.4.1.42.2.27.9.6.25";
    /** The DN holding information for the change log extension operation. */
    public static final String EXTENDED_OPERATION =
        "oid=1.3.6.1.4.1.42.2.27.9.6.25,cn=features,cn=config";
    /** The attribute holding the ACI. */
    public static final String ACI_ATTR = "aci";
    /** The ACI template pattern used to replace the <username>. */
    public static final String ACI_TEMPLATE_PATTERN = "<username>";

    /** The base name for the keys used to retrive the ACIs used on user subtree. */
    public static final String CONNECTOR_USER_ACI_KEY_PREFIX = "acis.user.";

    /** The attribute holding the CN. */
    private static final String CN_ATTR = "cn";
    /** Filter to search the index for userlinks. */
    private static final String INDEX_FILTER = "(cn=dspswuserlink)";
    /** Suffix of the index DN. */
    public static final String INDEX_DN_SUFFIX = ",cn=ldbm database,cn=plugins,cn=config";
    /** Prefix of the index DN. */
    public static final String INDEX_DN_PREFIX = "cn=index,cn=";


/**
 * Tests to see if the configured hosts are valid Sun Java(tm) System Directory Server
 * Server hosts with all of the required configuration needed for WS-Sync to work.
 * WS-Sync requires the following:
 * <ul>
 *  <li>The host must run a supported directory version</li>
 *  <li>The schema must be a valid WS-Sync schema</li>
 *  <li>The connector user for WS-Sync must be correctly setup with proper permissions</li>
 *  <li>The retro change log must be enabled and configured</li>
 *  <li>Overall ACI(s) necessary for the user subtree must be set up.</li>
 *  <li>An equality index must be setup for the dspswuserlink attribute.</li>
 * </ul>
 * Without credentials only the directory version and the schema are tested.
 *
 * @param sds the directory source bean holding the list of hosts and directory information.
 * @param credsAvailable if true, the host credentials are used and all authenticated tests
 * are executed.
 *
 * @return boolean True if all hosts are valid Sun Java(tm) System Directory Server
 * version and can host the WS-Sync tree.
 *
 * @throws WPSyncConfigurationException Thrown if an error occurs testing for the schema.
 */
public static boolean areHostsPrepared(SunDirectorySourceBean sds, boolean credsAvailable)
    throws WPSyncConfigurationException {
    try {

        SynchronizationHostBean[] shb = sds.getHostArray();
        SunDirectorySourceManager primary = null;
        SunDirectorySourceManager fallback = null;
        String suffix = sds.getId();

        // If using SSL, create a socket factory
        LDAPSocketFactory socketFactory = null;
        // The SSL option of the first host alone decides whether both managers get a JSSE socket
        // factory. The array must hold at least one host; an empty one raises an unchecked
        // exception that none of the catch blocks below handle.
        if ( shb[0].getPortSSLOption() )
        {
            socketFactory = new JSSESocketFactory(null);
        }

        // Only the first two hosts are used. The one with the lower order of significance becomes
        // primary; on a tie the second host is primary.
        if(shb.length > 1) {
            //MMR
            if(shb[0].getHostOrderOfSignificance() <
               shb[1].getHostOrderOfSignificance()) {
                // When credsAvailable is false every manager gets null credentials, and only the
                // version and schema tests follow.
                primary = new SunDirectorySourceManager(
                                                        shb[0],
                                                        credsAvailable ? shb[0].getCredentials() : null,
                                                        suffix,
                                                        socketFactory);
                fallback = new SunDirectorySourceManager(
                                                         shb[1],
                                                         credsAvailable ? shb[1].getCredentials() :  null,
                                                         suffix,
                                                         socketFactory);
            }
            else {
                primary = new SunDirectorySourceManager(
                                                        shb[1],
                                                        credsAvailable ? shb[1].getCredentials() : null,
                                                        suffix,
                                                        socketFactory
                                                        );
                fallback = new SunDirectorySourceManager(
                                                         shb[0],
                                                         credsAvailable ? shb[0].getCredentials() : null,
                                                         suffix,
                                                         socketFactory
                                                         );
            }
        }
        else {
            primary = new SunDirectorySourceManager(
                                                    shb[0],
                                                    credsAvailable ? shb[0].getCredentials() : null,
                                                    suffix,
                                                    socketFactory
                                                    );
        }


        // With credentials the full test list runs; without them only version and schema are
        // checked.
        if (credsAvailable) {
            executeAuthenticatedTests(primary, fallback);
        }
        else {
            SchemaHelper sh = new SchemaHelper();
            // Two or more hosts mean multi-master mode, in which the fallback must pass the same
            // checks.
            boolean mmrmode = (shb.length > 1);

            if (!isDirectoryVersionValid(primary)) {
                throw new WPSyncConfigurationException(
                                                       ErrorID.CLI_PSD_DIRECTORY_VERSION_MISMATCH_1,
                                                       primary.getLDAPUrl());
            }
            Log.audit.info("preferred host is running Sun Java(TM) System Directory Server version 6.0");
            if(mmrmode && !isDirectoryVersionValid(fallback)) {
                throw new WPSyncConfigurationException(
                                                       ErrorID.CLI_PSD_DIRECTORY_VERSION_MISMATCH_1,
                                                       fallback.getLDAPUrl());
            }
            Log.audit.info("fallback host is running Sun Java(TM) System Directory Server version 6.0");

            Vector res = getMissingSchemaElements(primary, sh);
            if(res.size() > 0) {
                throw new WPSyncConfigurationException(
                                                       ErrorID.CLI_PSD_SCHEMA_MISSING_FROM_PRIMARY_1,
                                                       primary.getLDAPUrl());
            }
            Log.audit.info("schema is OK on preferred host");
            if(mmrmode) {
                res = getMissingSchemaElements(fallback, sh);
                if(res.size() > 0) {
                    throw new WPSyncConfigurationException(
                                                           ErrorID.CLI_PSD_SCHEMA_MISSING_FROM_FALLBACK_1,
                                                           fallback.getLDAPUrl());
                }
                Log.audit.info("schema is OK on fallback host");
            }
        }
        return true;
    }
    catch (WPSyncException e)
    {
        // Failures are rethrown as configuration exceptions that keep the original id, arguments
        // and cause.
        throw new WPSyncConfigurationException(e.getId(), e.getMessageArguments(), e);
    }
    catch (LDAPException e) {
        // The LDAP result code and localized message become the two message arguments.
        throw new WPSyncConfigurationException(
            ErrorID.CLI_PSD_LDAPEXCEPTION_2,
            new Object [] { new Integer(e.getLDAPResultCode()), e.getLocalizedMessage() });

    }
    catch (IOException e) {
        // Only the cause of the IOException is passed on. It is null when the exception was
        // created without one.
        throw new WPSyncConfigurationException(
            ErrorID.CLI_PSD_IOEXCEPTION_1,
            e.getCause());
    }
}

/**
 * Tests to see if the configured hosts are valid Sun Java(tm) System Directory Server
 * Server hosts. See {@link #areHostsPrepared(SunDirectorySourceBean, boolean)}
 * comments for all tested conditions.
 *
 * <p>This call is the same as calling:
 * <code>areHostsPrepared(sds, false);</code>
 *
 * @param sds the directory source bean holding the list of hosts and directory information.
 *
 * @return boolean True if all hosts are valid Sun Java(tm) System Directory Server
 * versions and can host the WS-Sync tree.
 *
 * @throws WPSyncConfigurationException Thrown if an error occurs testing for the schema.
 */
public static final boolean areHostsPrepared(SunDirectorySourceBean sds) throws WPSyncConfigurationException {
    // Equivalent to testing without credentials: only version and schema.
    return areHostsPrepared(sds, false);
}

/**
 * Tests to see if the hosts specified in the primary and fallback hosts are prepared with the
 * necessary schema, ACIs and attributes to host the WS-Sync tree.
 * The host and port information is used to construct a primary and fallback
 * {@link SunDirectorySourceManager}.
 *
 * <p>See {@link #areHostsPrepared(SunDirectorySourceBean, boolean)}
 * for a list of tested conditions.
 *
 *
 * @param primaryhost the primary or preferred host.
 * @param primaryport the port used to contact the primary host.
 * @param primarySocketFactory the {@link LDAPSocketFactory} used to talk to the primary host.
 * @param fallbackhost the fallback host (optional if not using MMR).
 * @param fallbackport the port used to contact the fallback host.
 * @param fallbackSocketFactory the {@link LDAPSocketFactory} used to talk to the fallback host.
 * @param basedn the base DN of the user subtree.
 * @param primaryManagerDn root Directory Manager for primary host
 * @param primaryPassword password for primary host
 * @param fallbackManagerDn bind DN for fall back host
 * @param fallbackPassword password for fall back host
 *
 * @return boolean True if all hosts are valid Sun Java(tm) System Directory Server
 * versions and can host the WS-Sync tree.
 *
 * @throws WPSyncConfigurationException Thrown if an error occurs testing for the schema.
 */
public static boolean areHostsPrepared(
    String primaryhost,
    int primaryport,
    LDAPSocketFactory primarySocketFactory,
    String fallbackhost,
    int fallbackport,
    LDAPSocketFactory fallbackSocketFactory,
    String basedn,
    String primaryManagerDn,
    String primaryPassword,
    String fallbackManagerDn,
    String fallbackPassword)
    throws WPSyncConfigurationException {

    // Assertions run only when enabled with -ea. Without it, null arguments are not rejected here.
    assert((null != primaryhost) && (null != basedn) &&
           (null != primaryManagerDn) && (null != primaryPassword)) :
        "invalid arguments";

    SunDirectorySourceManager primary = null;
    SunDirectorySourceManager fallback = null;

    try {

        primary = new SunDirectorySourceManager(
                                                primaryhost,
                                                primaryport,
                                                primarySocketFactory,
                                                primaryManagerDn,
                                                primaryPassword,
                                                basedn);
        // A null fallback host selects single-host mode. The fallback port, factory and
        // credentials are then ignored.
        if(null != fallbackhost) {
            fallback = new SunDirectorySourceManager(
                                                     fallbackhost,
                                                     fallbackport,
                                                     fallbackSocketFactory,
                                                     fallbackManagerDn,
                                                     fallbackPassword,
                                                     basedn);
        }
        executeAuthenticatedTests(primary, fallback);
        return true;
    }
    catch (LDAPException e)
    {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_LDAPEXCEPTION_2,
                                               new Object [] { new Integer(e.getLDAPResultCode()), e.getLocalizedMessage() });
    }
    catch (WPSyncException e)
    {
        throw new WPSyncConfigurationException(e.getId(), e.getMessageArguments(), e);
    }
    catch (IOException e) {
        throw new WPSyncConfigurationException(
            ErrorID.CLI_PSD_IOEXCEPTION_1,
            e.getCause());
    }
}

/**
 * Executes the tests that are necessary to verify the required configuration exists
 * on the specified host(s).
 * See  {@link #areHostsPrepared(SunDirectorySourceBean, boolean)}
 * comments for all tested conditions.
 *
 * @param primary {@link SunDirectorySourceManager} of the primary host.
 * @param fallback {@link SunDirectorySourceManager} of the fallback host. Null if MMR is not used.
 *
 * @throws WPSyncException If a testing failure is encountered.
 * @throws LDAPException If an error occurs getting information from the directory.
 * @throws IOException Thrown if an error occurs accessing files.
 */
private static void executeAuthenticatedTests(SunDirectorySourceManager primary, SunDirectorySourceManager fallback)
    throws WPSyncException, LDAPException, IOException {

    SchemaHelper sh = new SchemaHelper();
    // A null fallback means a single host, and every fallback check is skipped.
    boolean mmrmode = (null != fallback);

    if (!isDirectoryVersionValid(primary)) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_DIRECTORY_VERSION_MISMATCH_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("primary host is running Sun Java(TM) System Directory Server version 6.0");
    if(mmrmode) {
        if (!isDirectoryVersionValid(fallback)) {
            throw new WPSyncConfigurationException(
                                                   ErrorID.CLI_PSD_DIRECTORY_VERSION_MISMATCH_1,
                                                   fallback.getLDAPUrl());
        }
        Log.audit.info("fallback host is running Sun Java(TM) System Directory Server version 6.0");

    }

    // The primary must be bound as the server's root DN, while the fallback below only has to be
    // able to read cn=config.
    if (!isManagerDNValid(primary)) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_ROOTDN_MISMATCH_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("application is using directory manager credentials at preferred host");

    if(mmrmode) {
        if (!isValidAdminUser(fallback)) {
            throw new WPSyncConfigurationException(
                ErrorID.CLI_PSD_NONADMIN_USER_2,
                new Object[] { fallback.getBindDN(), fallback.getLDAPUrl() });
        }
        Log.audit.info("application is using administrator credentials at fallback host");

    }    
    

    // The changelog entry must exist before its plugin argument is checked. Both checks read the
    // primary only.
    if (!isChangelogEnabled(primary)) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_MISSING_CHANGELOG_ENABLE_PLUGIN_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("retro-changelog database is available at preferred host");
    
    // A null or differently named plugin argument fails this test.
    if (!isRCLPluginAttrSetComplete(retrieveRCLDeletedAttrConfig(primary))) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_RCL_MISSING_DELETE_CONFIG_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("retro-changelog is configured properly");        

    Vector res = getMissingSchemaElements(primary, sh);
    if(res.size() > 0) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_SCHEMA_MISSING_FROM_PRIMARY_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("schema is OK on preferred host");
    if(mmrmode) {
        res = getMissingSchemaElements(fallback, sh);
        if(res.size() > 0) {
            throw new WPSyncConfigurationException(
                                                   ErrorID.CLI_PSD_SCHEMA_MISSING_FROM_FALLBACK_1,
                                                   fallback.getLDAPUrl());
        }
        Log.audit.info("schema is OK on fallback host");
    }
    // The connector user, changelog ACI and user subtree ACIs are checked on the primary only. The
    // version, schema and index checks run on both hosts.
    if(!isConnectorUserPresent(primary)) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_CONNECTOR_USER_MISSING_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("connector user is present on preferred host");

    if(!isChangelogACIPresent(primary)) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_RCL_ACI_MISSING_1,
                                               primary.getLDAPUrl());
    }
    Log.audit.info("changelog ACI is present on preferred host");

    res = getMissingConnectorUserACIs(primary);
    if (0 != res.size()) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_CONNECTOR_USER_ACI_MISSING_2,
                                               new String[] {primary.getRootSuffix(), primary.getLDAPUrl() });

    }
    Log.audit.info("connector user ACI is present on preferred host");

    if (!isIndexPresent(primary)) {
        throw new WPSyncConfigurationException(
                                               ErrorID.CLI_PSD_EQUALITY_INDEX_MISSING_2,
                                               new String[] {primary.getRootSuffix(), primary.getLDAPUrl() });
    }
    Log.audit.info("equality index is present on preferred host");
    if(mmrmode) {
        if (!isIndexPresent(fallback)) {
            throw new WPSyncConfigurationException(
                                                   ErrorID.CLI_PSD_EQUALITY_INDEX_MISSING_2,
                                                   new String[] {fallback.getRootSuffix(), fallback.getLDAPUrl() });
        }
        Log.audit.info("equality index is present on fallback host");

    }
}

/**
 * Checks to determine if the directory is a valid Sun Java(tm) System Directory Server
 * version. The version number is retrieved from the vendorVersion attribute and compared
 * with the minimum supported version.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if directory is a valid Sun Java(tm) System Directory Server version.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 */
public static boolean isDirectoryVersionValid(SunDirectorySourceManager directory)
    throws LDAPException {
    String dirVersionAttr =
        getResourceString(DIRECTORY_VERSION_ATTR_KEY, "vendorversion");
    String fullVersionString = directory.getFirstStringAttributeValueFromEntry("", dirVersionAttr);
    return isDirectoryVersionValid(fullVersionString);
}

/**
 * Checks to determine if the full version string is a valid Sun Java(tm) System Directory Server
 * version. The version number is extracted from the vendorVersion attribute value with
 * regular expressions and compared with the minimum supported version.
 *
 * @param fullVersionString the full version string retrieved from the directory.
 *
 * @return boolean True if directory is a valid Sun Java(tm) System Directory Server version.
 */
public static boolean isDirectoryVersionValid(String fullVersionString) {
    String replaceAllRegex =
        getResourceString(DIRECTORY_VERSION_REPLACEALL_REGEX_KEY, ".*/(.*)");
    String replaceAllParams =
        getResourceString(DIRECTORY_VERSION_REPLACEALL_PARAMS_KEY, "$1");
    String replaceAllMajorRegex =
        getResourceString(DIRECTORY_VERSION_REPLACEALL_MAJOR_REGEX_KEY, "([0-9][0-9]*).*");
    String replaceAllMajorParams =
        getResourceString(DIRECTORY_VERSION_REPLACEALL_MAJOR_PARAMS_KEY, "$1");
    String minMajorVersion =
        getResourceString(DIRECTORY_VERSION_MIN_MAJOR_VERSION_KEY, "5");
    String minVersion =
        getResourceString(DIRECTORY_VERSION_MIN_VERSION_KEY, "5.2.5");


    // The resource lookups above run even for a null version string, which simply fails.
    if (null == fullVersionString) {
        return false;
    }

    // With the default expressions the vendor string is first cut to the text after its last
    // slash, then to its leading digits. For example, "Vendor/6.0" becomes "6.0" and then "6". A
    // string without a slash is left whole by the first step.
    String majorVersion = fullVersionString;
    majorVersion = majorVersion.replaceAll(replaceAllRegex, replaceAllParams);
    majorVersion = majorVersion.replaceAll(replaceAllMajorRegex, replaceAllMajorParams);
    
    try {
        // A non-numeric major part ends in NumberFormatException and a false result. This includes
        // text left over when the expressions do not match. The same happens if the configured
        // minimum major version is not a number.
        int major = Integer.parseInt(majorVersion);
        int minMajor = Integer.parseInt(minMajorVersion);
        // A major version above the minimum passes at once, so the full comparison below only
        // decides equal or lower majors. With the default minimum of 5, "6.0" passes here.
        if (major > minMajor) {
            return true;
        }

        // Now check the full version
        String version = fullVersionString;
        version = version.replaceAll(replaceAllRegex, replaceAllParams);
        
        // A version string ending in a slash reduces to "" here and is rejected.
        if (0 == version.length()) {
            return false;
        } else {
            // This is a case-insensitive string comparison, not a numeric one. "5.2_Patch_4"
            // passes against the default "5.2.5" because '_' sorts after '.'. "5.10" fails because
            // '1' sorts before '2'.
            return (version.compareToIgnoreCase(minVersion) >= 0);
        }
    }
    catch (NumberFormatException e) {
        return false;
    }
}

/**
 * Checks to see if the manager authentication DN is correct. The Sun Java(tm) System Directory Server
 * dn is found from dn cn=config using attribute nsslapd-rootdn.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the manager authentication DN is correct.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 */
public static boolean isManagerDNValid(SunDirectorySourceManager directory) throws LDAPException {
    String rootDN =
        directory.getFirstStringAttributeValueFromEntry(CONFIGURATION_DN, DIRECTORY_MANAGER_ATTR);

    if (null != rootDN) {
        // Both values are compared as parsed DN objects rather than raw strings.
        DN dnParam = new DN(directory.getBindDN());
        DN directoryDN = new DN(rootDN);
        if (dnParam.equals(directoryDN)) {
            return true;
        }
    }
    return false;

}

/**
 * Checks to see if the bound user has administrator access, by reading the
 * configuration entry cn=config.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the configuration entry can be read.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 */
public static boolean isValidAdminUser(SunDirectorySourceManager directory) throws LDAPException {

    // Only a non-null read result is required. LDAP errors from the read, such as denied access,
    // propagate.
    LDAPEntry entry = directory.getConnection().read(CONFIGURATION_DN);
    return (null != entry);
}

/**
 * Checks to see if the retro changelog is enabled, by reading the
 * change log database entry (cn=changelog).
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the retro changelog database is available.
 *
 * @throws LDAPException If an error occurs interrogating the directory other than
 * the entry does not exist.
 */
public static boolean isChangelogEnabled(SunDirectorySourceManager directory) throws LDAPException {
    String retroEnabledStr = null;
    try {
        retroEnabledStr =
            directory.getFirstStringAttributeValueFromEntry(RCL_DN, "cn");
    }
    catch (LDAPException e) {
        // Only a missing changelog entry counts as disabled; every other LDAP error propagates to
        // the caller.
        if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
            throw e;
        }
    }

    if(null == retroEnabledStr) {
        return false;
    }
    return true;
}

/**
 * Retrieves all missing schema elements from the specified directory.
 * This method gets the existing schema from the host and compares
 * with the schema defined by the helper. All missing elements are returned
 * in the following format:
 * <ul>
 *  <li>The elements in the list are {@link LDAPAttribute}s named attributetypes and objectclasses.</li>
 *  <li>Value are strings suitable to be inserted directly to the Sun Java(tm) System Directory Server schema.</li>
 *  <li>Only the missing object classes and attribute types and returned.</li>
 *  <li>If nothing is missing, the returned Vector is empty.</li>
 *  <li>The attributeTypes will come before objectClasses in the Vector.</li>
 * </ul>
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 * @param schema an {@link SchemaHelper} instance holding the new schema to verify.
 *
 * @return Vector list of {@link LDAPAttribute} holding the
 * missing schema elements.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 */
public static Vector getMissingSchemaElements(SunDirectorySourceManager directory, SchemaHelper schema)
    throws LDAPException {

    LDAPSchema dsschema = new LDAPSchema();
    // The live schema is fetched from cn=schema on every call.
    dsschema.fetchSchema( directory.getConnection(), SCHEMA_DN );
    LDAPSchema pswschema = schema.getSchema();
    LDAPAttribute ocattr = new LDAPAttribute(SCHEMA_OBJECTCLASSES_ATTR);
    LDAPAttribute atattr = new LDAPAttribute(SCHEMA_ATTRIBUTETYPES_ATTR);
    Vector res = new Vector(2);
    boolean missingdef = false;

    // For the attribute names defined in the PSW Schema check if we have that attribute name
    // in the schema of the Sun Java(tm) System Directory Server server.
    // If the PSW schema attrbute name is not in the Sun Java(tm) System Directory Server schema, add
    // the raw value for the PSW namespace attribute name to the attribute types we are looking for.
    Enumeration atnames = pswschema.getAttributeNames();
    while(atnames.hasMoreElements())
    {
        String at = (String)atnames.nextElement();
        // Elements are matched by name only, so a definition present under the same name with
        // different content is not reported.
        LDAPAttributeSchema ats = dsschema.getAttribute(at);
        if(null == ats)
        {
            atattr.addValue(schema.getAttributeRawString(at));
            missingdef = true;
        }
    }
    if (missingdef)
    {
        // Attribute types are added before object classes, which keeps them first in the returned
        // Vector.
        res.add(atattr);
    }
    missingdef = false;

    // For any object class names defined in the PSW Schema check if we have that object class name
    // in the schema of the Sun Java(tm) System Directory Server Server.
    // If the PSW Schema object class name is not in the Sun Java(tm) System Directory Server schema, add
    // the raw value for the PSW namespace object class name to the object class types we are looking for.
    Enumeration ocnames = pswschema.getObjectClassNames();
    while(ocnames.hasMoreElements())
    {
        String oc = (String)ocnames.nextElement();
        LDAPObjectClassSchema ocs = dsschema.getObjectClass(oc);
        if(null == ocs)
        {
            ocattr.addValue(schema.getObjectClassRawString(oc));
            missingdef = true;
        }
    }
    if (missingdef) {
        res.add(ocattr);
    }
    missingdef = false;
    return res;
}

/**
 * Check to see if the connector user entry is present below the root suffix.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the connector user entry exists.
 *
 * @throws LDAPException If an error occurs interrogating the directory other than
 * the entry does not exist.
 */
public static boolean isConnectorUserPresent(SunDirectorySourceManager directory) throws LDAPException {
    LDAPEntry entry = null;
    boolean isPresent = false;
    try {
        // The connector entry is read directly under the root suffix, e.g.
        // "uid=PSWConnector,o=example".
        entry = directory.getConnection().read(
                                               CONNECTOR_USER_RDN
                                               + "," +
                                               directory.getRootSuffix());
        if (null != entry) {
            isPresent = true;
        }
    }
    catch (LDAPException e) {
        if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
            // Any error other than NO_SUCH_OBJECT is rethrown as a new LDAPException carrying only
            // the message and result code. A missing entry just means false.
            throw new LDAPException(e.getLocalizedMessage(), e.getLDAPResultCode());
        }
        isPresent = false;
    }
    return isPresent;
}

/**
 * Check to see if the change log ACI is present at the change log database.
 * The ACI is queried from localized resources by using the element ID stored
 * in {@link #RCL_ACI_KEY}.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the ACI required to read the changelog is present.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 * @throws WPSyncException If the ACI template is missing from the resources.
 */
public static boolean isChangelogACIPresent(SunDirectorySourceManager directory)
    throws LDAPException, WPSyncException {

    String aciTemplate = getResourceString(RCL_ACI_KEY, null);
    if (null == aciTemplate) {
        throw new WPSyncException(
                                  ErrorID.CLI_PSD_MISSING_RESOURCE_KEY_1,
                                  RCL_ACI_KEY);
    }
    String aci = createStringFromTemplate(
                                          aciTemplate,
                                          ACI_TEMPLATE_PATTERN,
                                          (CONNECTOR_USER_RDN + "," + directory.getRootSuffix()));

    LDAPEntry entry = directory.getConnection().read(
                                                     RCL_DN,
                                                     new String[] {ACI_ATTR});
    LDAPAttribute aciattr = entry.getAttribute(ACI_ATTR);
    if (null == aciattr) {
        return false;
    }
    else {
        // The filled-in ACI must equal one stored value exactly. A missing aci attribute means no
        // ACI at all.
        return containsValue(aciattr.getStringValueArray(), new String[] {aci});
    }
}

/**
 * Check to see if the change log ACI is present at the configuration entry.
 * The ACI is queried from localized resources by using the element ID stored
 * in {@link #RCL_ACI_KEY}.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the ACI is present at the configuration entry.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 * @throws WPSyncException If the ACI template is missing from the resources.
 */
public static boolean isConfigACIPresent(SunDirectorySourceManager directory)
    throws LDAPException, WPSyncException {

    String aciTemplate = getResourceString(RCL_ACI_KEY, null);
    if (null == aciTemplate) {
        throw new WPSyncException(
                                  ErrorID.CLI_PSD_MISSING_RESOURCE_KEY_1,
                                  RCL_ACI_KEY);
    }
    String aci = createStringFromTemplate(
                                          aciTemplate,
                                          ACI_TEMPLATE_PATTERN,
                                          (CONNECTOR_USER_RDN + "," + directory.getRootSuffix()));

    LDAPEntry entry = directory.getConnection().read(
                                                     CONFIG_DN,
                                                     new String[] {ACI_ATTR});
    LDAPAttribute aciattr = entry.getAttribute(ACI_ATTR);
    if (null == aciattr) {
        return false;
    }
    else {
        return containsValue(aciattr.getStringValueArray(), new String[] {aci});
    }
}

/**
 * Check to see if the change log ACI is present at the extended operation entry.
 * The ACI is queried from localized resources by using the element ID stored
 * in {@link #RCL_ACI_KEY}.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the ACI is present at the extended operation entry.
 *
 * @throws LDAPException If an error occurs interrogating the directory other than
 * the entry does not exist.
 * @throws WPSyncException If the ACI template is missing from the resources.
 */
public static boolean isExtOperationACIPresent(SunDirectorySourceManager directory)
    throws LDAPException, WPSyncException {

    boolean present = false;

    String aciTemplate = getResourceString(RCL_ACI_KEY, null);
    if (null == aciTemplate) {
        throw new WPSyncException(
                                  ErrorID.CLI_PSD_MISSING_RESOURCE_KEY_1,
                                  RCL_ACI_KEY);
    }
    String aci = createStringFromTemplate(
                                          aciTemplate,
                                          ACI_TEMPLATE_PATTERN,
                                          (CONNECTOR_USER_RDN + "," + directory.getRootSuffix()));

    try {
        LDAPEntry entry = directory.getConnection().read(
                                                         EXTENDED_OPERATION,
                                                         new String[] {ACI_ATTR});
        LDAPAttribute aciattr = entry.getAttribute(ACI_ATTR);
        if (null == aciattr) {
            return present;
        }
        else {
            present = containsValue(aciattr.getStringValueArray(), new String[] {aci});
            return present;
        }
    }
    catch(LDAPException ldex) {
        // A missing extended-operation entry means the ACI is absent, not an error.
        if (ldex.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
            return present;
        } else {
            throw ldex;
        }
    }
}

/**
 * Check to see if any or all of the user subtree ACIs are present in
 * the directory.
 * A Vector of missing entries is returned which is of 0 size if none are missing.
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return Vector of String ACIs missing from entry.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 * @throws WPSyncException If an error occurs with the resources.
 */
public static Vector getMissingConnectorUserACIs(SunDirectorySourceManager directory)
    throws LDAPException, WPSyncException {

    String[] acis = new String[3];

    String template = null;

    Vector res = new Vector(3);
    for(int i = 1; i < 4; i++) {
        // All three templates, acis.user.1 to acis.user.3, must be in the bundle. A missing one
        // aborts with an exception before the directory is read.
        template = getResourceString(CONNECTOR_USER_ACI_KEY_PREFIX + Integer.toString(i), null);
        if (null == template) {
            throw new WPSyncException(
                                      ErrorID.CLI_PSD_MISSING_RESOURCE_KEY_1,
                                      CONNECTOR_USER_ACI_KEY_PREFIX + Integer.toString(i));
        }
        // Each ACI names the connector user under the root suffix in place of "<username>".
        acis[i-1] = createStringFromTemplate(
                                             template,
                                             ACI_TEMPLATE_PATTERN,
                                             (CONNECTOR_USER_RDN + "," + directory.getRootSuffix()));
        res.add(acis[i-1]);
    }

    LDAPEntry entry = directory.getConnection().read(
                                                     directory.getRootSuffix(),
                                                     new String[] {ACI_ATTR});
    LDAPAttribute aciattr = entry.getAttribute(ACI_ATTR);
    // With no aci attribute on the suffix, all three ACIs are reported missing.
    if (null == aciattr) {
        return res;
    }
    else {
        return getNonMatchingValues(aciattr.getStringValueArray(), acis);
    }
}

/**
 * Checks to see if an equality index is set up for the DN to user link attribute
 * (dspswuserlink).
 *
 * @param directory the {@link SunDirectorySourceManager} holding information about the host.
 *
 * @return boolean True if the equality index is set up for the user link attribute.
 *
 * @throws LDAPException If an error occurs interrogating the directory.
 */
public static boolean isIndexPresent(SunDirectorySourceManager directory) throws LDAPException {
    /* search below cn=index,cn=<bename>,cn=ldbm database,cn=plugins,cn=config
       for (cn=dspswuserlink) */
    boolean isPresent = false;

    // For a backend named userRoot the search base is "cn=index,cn=userRoot,cn=ldbm
    // database,cn=plugins,cn=config". Only its direct children are searched.
    LDAPSearchResults res = directory
        .getConnection().search( INDEX_DN_PREFIX + directory.getBackendName() + INDEX_DN_SUFFIX,
                                 LDAPConnection.SCOPE_ONE,
                                 INDEX_FILTER,
                                 new String [] { CN_ATTR },
                                 false);

    // Any matching child entry counts; its index types are not read.
    if ((null != res) && res.hasMoreElements()) {
        LDAPEntry entry = res.next();
        if (null != entry) {
            isPresent = true;
        }
    }

    return isPresent;
}

/**
 * Tests to see if the haystack contains all the elements in the needles list
 * in any order.
 *
 * @param haystack the array of values to test.
 * @param needles the array of values that should be in the haystack.
 *
 * @return boolean True if the haystack contains all needles.
 */
public static boolean containsValue(String [] haystack, String [] needles) {
    Vector nonmatches = getNonMatchingValues(haystack, needles);
    return (0 == nonmatches.size());
}

/**
 * Collects the elements in the needles list that are not in the haystack.
 *
 * @param haystack the array of values to test.
 * @param needles the array of values that should be in the haystack.
 *
 * @return Vector the needle entries that are not in the haystack.
 */
public static Vector getNonMatchingValues(String[] haystack, String[] needles) {
    assert(null != haystack && null != needles);
    Vector needlesWanted = new Vector(needles.length);
    int i = 0;
    int j = 0;

    for(i=0; i < needles.length; i++) {
        needlesWanted.add(needles[i]);
    }

    // Each haystack value removes needles equal to it from the wanted list. The comparison is
    // exact and case-sensitive, so ACIs that differ only in spacing or case count as missing. The
    // outer loop stops as soon as nothing is wanted, and a null haystack element raises
    // NullPointerException.
    for(i=0; i < haystack.length && needlesWanted.size() != 0; i++) {
        for(j=0; j < needlesWanted.size(); j++) {
            if(haystack[i].equals(needlesWanted.get(j))) {
                needlesWanted.remove(j);
            }
        }
    }
    // Needles still wanted are returned in their original order. An empty needles array always
    // yields an empty result.
    return needlesWanted;
}

// ---------------------- Bundle/Resource Methods ----------------------------
/**
 * Fetches a String resource.
 * @param key the resource key.
 * @param defString the default value of the key.
 * @return String holding the value of the resource key.
 */
public static final synchronized String getResourceString(String key, String defString) {
    String result = null;
    try {
        // Any failure, including a missing bundle or key, falls back to the default, which may
        // itself be null. Callers that pass null check the result.
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
        result = bundle.getString(key);
    }
    catch (Exception e) {
        // Lookup errors are logged only in debug builds.
        if (Flags.DBG) { Log.debug.severe(e.getMessage()); }
    }

    if ((Flags.DBG) && (result == null)) {
        Log.debug.warning("SunDirectorySourceUtil does not have a value for " + key + ", using default.");
    }

    return result == null ? defString : result;
}

/**
 * Creates a string from a template by replacing the first occurrence of the pattern
 * and unescaping escaped quotes.
 *
 * @param template the String template.
 * @param pattern the pattern to be replaced.
 * @param replacement the string to replace the pattern with.
 *
 * @return String holding the resulting value.
 */
public static String createStringFromTemplate(String template, String pattern, String replacement) {
    // replaceFirst treats the pattern as a regular expression and the replacement as a
    // substitution string. A '$' or '\' inside the replacement DN is therefore read as a group
    // reference or escape rather than copied. Only the first "<username>" is replaced.
    String result = template.replaceFirst(pattern, replacement);

    // Translate escaped quotes in the form \" into plain quotes.
    String regex = "\\\\\"";
    String repl = "\"";
    result = result.replaceAll(regex, repl);

    return result;
}

/**
 * Split a raw pluginarg value into name and values "=" separated array.
 */
private static String[] splitAttrNameAndValues(String pluginArg) {
    String[] returnArray = null;
    if (pluginArg != null) {
        // The whole argument is lowercased before splitting, so the key and every value come back
        // in lower case. Only exactly one '=' is accepted. "a=b=c" gives three parts, and
        // "deletedentryattributes=" gives one because split drops the trailing empty part; both
        // yield null.
        String attrNameAndValue[] = pluginArg.toLowerCase().trim().split("=");
        if (attrNameAndValue != null && attrNameAndValue.length == 2) {
            returnArray = attrNameAndValue;
            // strip spaces from attr name and value
            returnArray[0] = returnArray[0].trim();
            returnArray[1] = returnArray[1].trim();
        }
    }
    return returnArray;
}

/**
 * Get plugin attr arg from a raw pluginarg value.
 */
private static Set getRCLPluginAttrSet(String originalValue) {
    // Values are collected only when the argument name equals the deletedentryattributes key;
    // otherwise the set stays empty.
    Set attrSet = new HashSet();

    // extract name and value
    String[] argAndValues = splitAttrNameAndValues(originalValue);
    if (argAndValues != null) {
        String argName = argAndValues[0];
        if (argName.equals(RETROCHANGELOG_PLUGIN_ARG_KEY)) {
            attrSet.addAll(parseCommaSeparatedStrings(argAndValues[1]));
        }
    }
    return attrSet;
}

/**
 * Get attr key name from a raw pluginarg value.
 */
private static String getRCLPluginAttrKeyName(String originalValue) {
    // extract key attr name
    String[] argAndValues = splitAttrNameAndValues(originalValue);
    if (argAndValues != null && argAndValues.length > 0) {
        return argAndValues[0];
    }
    return null;
}

/**
 * Parse a string divided by commas to a Set.
 */
private static Set parseCommaSeparatedStrings(String args) {
    Set values = new HashSet();
    if (args != null) {
        // Commas and the whitespace around them separate values, so " a , b " gives {a, b}. An
        // empty string gives a set holding one empty string.
        String[] valueArr = args.trim().split("\\s*,\\s*");
        if (valueArr != null) {
            values.addAll(Arrays.asList(valueArr));
        }
    }
    return values;
}

/**
 * Get PluginArg values as comma separated string.
 */
private static String getPluginArgValuesAsCommaSeparatedString(Collection argValues) {
    // An empty collection gives "". No separator follows the last value.
    Iterator argIter = argValues.iterator();
    String argStr = "";
    while (argIter.hasNext()) {
        String arg = (String) argIter.next();
        argStr += arg;
        if (argIter.hasNext()) {
            argStr += ",";
        }
    }
    return argStr;
}

/**
 *  Update the plugin arg value adding any required values that are not
 *  present.
 *
 *  @return the updated plugin arg value
 */
public static String getUpdatedRCLPluginArg(String originalValue) {

    // Starting from the required attributes guarantees they appear even when the original value is
    // null or malformed.
    Set combinedArgValues = new HashSet(RETROCHANGELOG_REQUIRED_DELETED_ATTRIBUTES);

    // Values already present are kept only when the argument is named deletedentryattributes or is
    // empty. Under any other name they are dropped and the key is replaced.
    if (isRCLPluginKeyAttrValid(originalValue)) {
        // append if original attr's are ok
        combinedArgValues.addAll(getRCLPluginAttrSet(originalValue));
    }

    // The result always starts with the key and holds at least the three required attributes, in
    // HashSet order, which is not stable. For example, "deletedentryattributes=cn" yields the key
    // followed by cn, objectclass, dspswuserlink and nsuniqueid in some order.
    return (RETROCHANGELOG_PLUGIN_ARG_KEY + "=" +
            getPluginArgValuesAsCommaSeparatedString(combinedArgValues));
}

/**
 * Check that all the required entries are present in the set
 */
public static boolean isRCLPluginAttrSetComplete(String originalValue) {
    // A null, malformed or differently named argument yields an empty set and so false. Values
    // were lowercased when split, which matches the lowercase required list.
    return getRCLPluginAttrSet(originalValue).containsAll(RETROCHANGELOG_REQUIRED_DELETED_ATTRIBUTES);
}

/**
 *  Is the key attr name we are trying to set a valid value?
 */
public static boolean isRCLPluginKeyAttrValid(String originalValue) {
    String key = getRCLPluginAttrKeyName(originalValue);

    // The key name has already been lowercased, so "DeletedEntryAttributes=..." is accepted as
    // well.
    if (RETROCHANGELOG_PLUGIN_ARG_KEY.equals(key)) {
        return true;
    } else if (originalValue == null || originalValue.trim().equals("")) {
        /**
         * XXX:
         * Current working directory config does not have a value for this so
         * lets assume it is the default attr name. If it does not fail later.
         * This may not be correct if this is the second instance of
         * the RetroCL plugin.
         */
        return true;
    } else {
        return false;
    }
}

/**
 * Reads the deleted entry attributes plugin argument of the Retro Change Log plugin.
 */
public static String retrieveRCLDeletedAttrConfig(SunDirectorySourceManager primary)
    throws LDAPException {
    // Only the first value of nsslapd-pluginarg2 is read.
    return primary.getFirstStringAttributeValueFromEntry(
                                                         RETROCHANGELOG_DN,
                                                         RETROCHANGELOG_RCL_PLUGIN_ARG_NAME);
}


}
