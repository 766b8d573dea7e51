package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSocketFactory;

import org.mozilla.jss.CertDatabaseException;
import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.InitializationValues;
import org.mozilla.jss.KeyDatabaseException;
import org.mozilla.jss.NotInitializedException;
import org.mozilla.jss.crypto.AlreadyInitializedException;
import org.mozilla.jss.crypto.X509Certificate;
import org.mozilla.jss.ssl.SSLCertificateApprovalCallback;
import org.mozilla.jss.ssl.SSLClientCertificateSelectionCallback;
import org.mozilla.jss.ssl.SSLSocket;
import org.mozilla.jss.util.NullPasswordCallback;

/**
 * Provides functionality for an LDAP over SSL.
 *
 * <p> The server certificate is validated against the certificate database, unless a caller of
 * makeSecureJSSLDAPConnection asks for the callback that approves every certificate.
 */
public class LDAPOverSSLSocketFactory implements LDAPSocketFactory {

    /** Assume that the <CODE>SSLCertificateApprovalCallback</CODE> is not used. */
    private SSLCertificateApprovalCallback certApprovalCallback = null;

    /** Assume that the client certificate selection callback is not used. */
    private SSLClientCertificateSelectionCallback clientCertSelectionCallback = null;

    /** The factory used to build sockets: the one last built here, or the one given to setFactory. */
    private static LDAPSocketFactory factory = null;

    /** The certificate database JSS was initialised with. JSS initialises once per process. */
    private static String jssDatabase = null;

    /**
     * Creates a socket factory that will try to locate the default file based cert databases in the current working
     * directory.
     *
     * @return The LDAPSocketFactory to use when making connections.
     * @throws WPSyncConfigurationException
     *             If the factory could not be created for some reason.
     */
    private static LDAPSocketFactory getFactory() throws WPSyncConfigurationException {
        return getFactory(".");
    }

    /**
     * Creates a socket factory that will try to use the file based cert databases located in the supplied directory.
     *
     * @param dbDir
     *            Directory that contains the cert8.db, key3.db and secmod.db files.
     * @return The <CODE>LDAPSocketFactory</CODE> to use when making connections.
     * @throws WPSyncConfigurationException
     *             If the factory could not be created for some reason.
     */
    private static LDAPSocketFactory getFactory(final String dbDir) throws WPSyncConfigurationException {

        if (factory == null || factory instanceof LDAPOverSSLSocketFactory) {
            factory = new LDAPOverSSLSocketFactory();
            try {
                ((LDAPOverSSLSocketFactory) factory).initialize(dbDir);
            } catch (Exception e) {
                factory = null;
                Log.audit.severe(e.getLocalizedMessage());
                final String[] args = { "CERT_DB_LOCATION", dbDir };
                throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_ARGUMENT_2, args, e);
            }
        }

        return factory;
    }

    /**
     * Helper method that creates a secure factory of the SSL enable socket connections.
     *
     * @param dbDir
     *            Directory that contains the cert8.db, key3.db and secmod.db files.
     * @param certPrefix
     *            Prefix of 'cert8.db'. It may be null.
     * @param keyPrefix
     *            Prefix of 'key3.db'. It may be null.
     * @param modSecDir
     *            Directory that contains the 'secmod.db' file. Generally, this value is same as 'dbDir'.
     * @param cb
     *            It is invoked when the server certificate will not be trusted.
     * @return the LDAPSocketFactory to use when making connections.
     * @throws WPSyncConfigurationException
     *             If the factory could not be created for some reason.
     */
    private static LDAPSocketFactory getFactory(final String dbDir, final String certPrefix,
                                                final String keyPrefix, final String modSecDir,
                                                final SSLCertificateApprovalCallback cb)
            throws WPSyncConfigurationException {

        if (factory == null || factory instanceof LDAPOverSSLSocketFactory) {
            factory = new LDAPOverSSLSocketFactory();
            try {
                ((LDAPOverSSLSocketFactory) factory).initialize(dbDir, certPrefix, keyPrefix, modSecDir);
                ((LDAPOverSSLSocketFactory) factory).setCertificateApprovalCallback(cb);
            } catch (Exception e) {
                factory = null;
                Log.audit.severe(e.getLocalizedMessage());
                final String[] args = { "CERT_DB_LOCATION", dbDir };
                throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_ARGUMENT_2, args, e);
            }
        }

        return factory;
    }

    /**
     * Constructor that is private. Instances are only created by the getFactory(...) methods in this class.
     *
     */
    private LDAPOverSSLSocketFactory() {

    }

    /**
     * Helper method to initialize the JSSL environment. This initialization is for the file based cert databases.
     *
     * @param configDir
     *            The location of the file based certificate, key and mod files.
     * @throws KeyDatabaseException
     *             thrown if there is a problem with the key database.
     * @throws CertDatabaseException
     *             thrown if there is a problem with the certificate database.
     * @throws AlreadyInitializedException
     *             thrown if the CryptoManager class is trying to be initialized twice.
     * @throws GeneralSecurityException
     *             thrown if a security problem occurs.
     */
    private void initialize(final String configDir) throws KeyDatabaseException, CertDatabaseException,
                                                           AlreadyInitializedException, GeneralSecurityException {
        if (isInitialized(configDir, null, null)) {
            return;
        }
        InitializationValues ivs = new InitializationValues(configDir);
        ivs.installJSSProvider = false;
        ivs.removeSunProvider = false;

        CryptoManager.initialize(ivs);
        jssDatabase = database(configDir, null, null);
        try {
            CryptoManager cryptoManager = CryptoManager.getInstance();
            cryptoManager.setPasswordCallback(new NullPasswordCallback());
        } catch (NotInitializedException nie) {
            Log.audit.log(Level.WARNING, "Failed to set the password callback because " + nie.getLocalizedMessage());
        }
    }

    /**
     * Helper method to initialize the JSSL environment. Useful when trying to access key and cert db files that have
     * prefixes. Generally, it will be the case that all 3 files will be prefixed by the same value.
     *
     * @param configDir
     *            The location of the file based certificate, key and mod files.
     * @param certPrefix
     *            Prefix of 'cert8.db'. It may be null.
     * @param keyPrefix
     *            Prefix of 'key3.db'. It may be null.
     * @param secmodName
     *            The name of the security module db.
     * @throws KeyDatabaseException
     *             thrown if there is a problem with the key database.
     * @throws CertDatabaseException
     *             thrown if there is a problem with the certificate database.
     * @throws AlreadyInitializedException
     *             thrown if the CryptoManager class is trying to be initialized twice.
     * @throws GeneralSecurityException
     *             thrown if a security problem occurs.
     */
    private void initialize(final String configDir, final String certPrefix, final String keyPrefix,
                            final String secmodName)
            throws KeyDatabaseException, CertDatabaseException,
                   AlreadyInitializedException, GeneralSecurityException {
        if (isInitialized(configDir, certPrefix, keyPrefix)) {
            return;
        }
        InitializationValues ivs =
                new InitializationValues(configDir, certPrefix, keyPrefix, secmodName);

        ivs.installJSSProvider = false;
        ivs.removeSunProvider = false;

        CryptoManager.initialize(ivs);
        jssDatabase = database(configDir, certPrefix, keyPrefix);
        try {
            CryptoManager.getInstance().setPasswordCallback(new NullPasswordCallback());
        } catch (NotInitializedException nie) {
        }
    }

    /**
     * Whether JSS is already initialised with this certificate database. JSS initialises once per
     * process, so another database is refused.
     *
     * @throws AlreadyInitializedException
     *             thrown if JSS was initialised with another database.
     */
    private static boolean isInitialized(final String configDir, final String certPrefix, final String keyPrefix)
            throws AlreadyInitializedException {
        if (jssDatabase == null) {
            return false;
        }
        if (!jssDatabase.equals(database(configDir, certPrefix, keyPrefix))) {
            throw new AlreadyInitializedException("JSS is initialised with " + jssDatabase);
        }
        return true;
    }

    /** The certificate database as the folder and the file prefixes, to compare requests by. */
    private static String database(final String configDir, final String certPrefix, final String keyPrefix) {
        return new File(configDir).getAbsoluteFile().toPath().normalize() + " " + certPrefix + " " + keyPrefix;
    }

    /**
     * Setter method to assign a certificate approval callback.
     *
     * @param certApprovalCallback
     *            This is called when the server certificate cannot be trusted and will be used to validate the
     *            certificate to be used.
     */
    private void setCertificateApprovalCallback(final SSLCertificateApprovalCallback certApprovalCallback) {
        this.certApprovalCallback = certApprovalCallback;
    }

    /**
     * A simple implementation of the SSLCertificateApprovalCallback. It just returns true, to be used
     * when the certificates are not to be authenticated.
     *
     * <p> Important Note : It returns true regardless to every SSL certificate, so the SSL certificate is not
     * validated.
     *
     */
    private static class SimpleSSLCertificateCallback implements SSLCertificateApprovalCallback {

        /**
         * If this callback is called it will return true. It is used when a caller of makeSecureJSSLDAPConnection does
         * not ask for the certificates to be authenticated.
         *
         * <p> Important Note : It returns true regardless to every SSL certificate.
         *
         * @param x509Certificate
         *            The certificate in question.
         * @param validityStatus
         *            The status of the certificate in question.
         *
         * @return true, always.
         */
        public boolean approve(final X509Certificate x509Certificate,
                               final ValidityStatus validityStatus) {
            return true;
        }

    }

    /**
    * Create a secure factory of the classes that create SSL enabled socket connections.
    *
    * @param dbDir directory that contains the cert8.db, key3.db and secmod.db files.
    * @return the <code>LDAPConnection</code> to use when making connections.
    * @throws WPSyncConfigurationException if the factory could not be created for some reason.
    */
    protected static LDAPConnection makeSecureJSSLDAPConnection(String dbDir) throws WPSyncConfigurationException {
        return new LDAPConnection(getFactory(dbDir));
    }

    /**
    * Method that creates an SSL enabled socket connection.
    *
    * @param host the host to make the connection to.
    * @param port the port to make the connection on.
    * @return the <code>Socket</code> that was created.
    * @throws LDAPException if there was a problem making the connection.
    */
    public Socket makeSocket(String host,int port) throws LDAPException {
        try {
            SSLSocket toReturn = null;

            if (certApprovalCallback == null && clientCertSelectionCallback == null) {
                toReturn = new SSLSocket(host,port);
            } else {
                // Provide our callbacks
                toReturn = new SSLSocket(host, port, null, 0, certApprovalCallback, clientCertSelectionCallback);
            }
            toReturn.enableSSL2(false);
            toReturn.enableSSL3(false);
            // a session whose certificate was approved unchecked is not cached for others to resume
            toReturn.useCache(certApprovalCallback == null);
            toReturn.forceHandshake();

            return toReturn;
        } catch (IOException ioe) {
            // 91: LDAP connect error
            throw new LDAPException(ioe.getMessage(), 91);
        }
    }

    /**
     * Create a secure factory of the classes that create SSL enabled socket connections.
     *
     * @param dbDir Directory that contains the cert8.db, key3.db and secmod.db files.
     * @return the LDAPConnection to use when making connections.
     * @throws WPSyncConfigurationException if the factory could not be created for some reason.
     */
    private static LDAPConnection makeSecureJSSLDAPConnection(final String dbDir, final String certPrefix,
                                                              final String keyPrefix, final String secModDb,
                                                              final boolean authenticateCerts)
                                                              throws WPSyncConfigurationException {
        SSLCertificateApprovalCallback cb = authenticateCerts ? null : new SimpleSSLCertificateCallback();
        return new LDAPConnection(getFactory(dbDir, certPrefix, keyPrefix, secModDb, cb));
    }

    /**
     * Create a secure factory of the classes that create SSL enabled socket connections.
     *
     * This factory will not attempt to find the db files specified by the method signature. Basically, if we know that
     * we will be using the default cert db files then they must be located in the current working directory.
     *
     * @return the LDAPConnection to use when making connections.
     * @throws WPSyncConfigurationException if the factory could not be created for some reason.
     */
    public static LDAPConnection makeSecureJSSLDAPConnection() throws WPSyncConfigurationException {
        return new LDAPConnection(getFactory());
    }


    public static void setFactory(LDAPSocketFactory f) {

      factory = f;
      
    }

    //these components are calculated from the argument passed in
    public static class CertDBPathComponents {
      private static final String[] PATH_TAILS = {"cert\\d.db$","key3.db$","secmod.db$"};

      private String m_argument = null;
      private String m_certDBPath = null;
      private String m_certPrefix = null;

      public CertDBPathComponents(String certDBString) {
        int idxOfCERTDBNAME = -1;
        m_argument = certDBString;

        //is it the full path of the file?
        for (int k = 0; k < PATH_TAILS.length; k++) {

          final String pathTail = PATH_TAILS[k];
          Pattern pathTailPattern = Pattern.compile(pathTail);
          final Matcher pathTailMatcher = pathTailPattern.matcher(m_argument);
          if (pathTailMatcher.find()) {
            idxOfCERTDBNAME = pathTailMatcher.start();
            break;
          }
        }

        if (idxOfCERTDBNAME > -1) {
          //the given certDBString is a path with the certPrefix
          int idx = certDBString.lastIndexOf(File.separator);

          //if the separator did not work lets see if / will work
          if (idx == -1) {
              idx = certDBString.lastIndexOf("/");
          }

          m_certDBPath = certDBString.substring(0, idx + 1);

          if (m_certDBPath.length() == 0) {
            //so they really just gave us a file name with the certPrefix
            // which should be in the current dir
            m_certDBPath = System.getProperty("user.dir");

            m_certPrefix = null;
          } else {
            //now get the certPrefix
            m_certPrefix = certDBString.substring(m_certDBPath.length(), idxOfCERTDBNAME);
            if (m_certPrefix.length() == 0) {
              m_certPrefix = null;
            }
          }
        } else {
          //just a path?
          if (certDBString.endsWith(File.separator) || certDBString.endsWith("/")) {
            //a path to the directory
          } else {
            //not a path to a directory
            if (certDBString.indexOf(File.separator) != -1) {
              certDBString = certDBString + File.separator;
            } else {
              //lets give the unix thing a shot
              certDBString = certDBString + "/";
            }
          }

          int idx = certDBString.lastIndexOf(File.separator);
          if (idx == -1) {
            idx = certDBString.lastIndexOf('/');
          }
          m_certDBPath = certDBString.substring(0, idx + 1);
          m_certPrefix = null;
        }
      }

      public String getCertDBPath() {
        return m_certDBPath;
      }

      public String getCertPrefix() {
        return m_certPrefix;
      }

      public String getArgument() {
        return m_argument;

      }
    }

    /**
     * Create an SSL connection to the server given by the host, port, certDBPath, bindDN, bindPwd and timeout in
     * seconds parameters.
     *
     * @param host the hostname to connect to.
     * @param port the port to connect on.
     * @param certDBPath the path to the cert8.db file setup for the ldapConnection.
     * @param modeDBPath the path to the secmod.db file setup for the ldapConnection.
     * @param useDefaultAuthCallback if true the default authenticated call back will be used.  Otherwise the default nonauthenticated
     * callback will be used. The default nonauthenticated callback basically returns true to every "SSL certificate trust" validation
     * request.
     * @param bindDN the dn of the bindDN which will be authenticated to the database if the connection is made.
     * @param bindPwd the password of the bindDN.
     * @param timeout the time in seconds that you will wait in order for the connection to be setup.
     * @return the connected <code>LDAPConnection</code>.
     * @throws WPSyncConfigurationException if the <code>LDAPConnection</code> could not be created.
     */
    public static LDAPConnection makeSecureJSSLDAPConnection(final String host,
                                                             final int port,
                                                             String certDBPath,
                                                             final String modeDBPath,
                                                             final boolean useDefaultAuthCallback,
                                                             final String bindDN,
                                                             final String bindPwd,
                                                             final int timeout) throws WPSyncConfigurationException, LDAPException {
        if (certDBPath == null) {
          //if they are passing a "from scratch"  ldapConnection make sure the default location will
          //be findable by some meaningful defaults in the cert db slot
          //we know that it won't have prefixes at this point since it is in the current dir
          certDBPath = ".";
        }

        CertDBPathComponents components = new CertDBPathComponents(certDBPath);

      //ok at this point we should be able to assume that the certPrefix will
      //be the same for all 3.
      String moduleDBPath = modeDBPath;

      //guard against the security module path being null
      if (moduleDBPath == null) {
        moduleDBPath = components.getCertDBPath();
      }
        LDAPConnection connection = makeSecureJSSLDAPConnection(components.getCertDBPath(),
                                                                components.getCertPrefix(),
                                                                components.getCertPrefix(),
                                                                moduleDBPath,
                                                                useDefaultAuthCallback);

        //to set the connectTimeout we have to new up the connection regardless so we do it now and then
        //connect and bind by hand below so we do not do it twice.

        connection.setConnectTimeout(timeout);

        //now make sure we authenticate to the database by the bindDN and bindPassword passed in
        connection.connect(3, //LDAP protocol version
                               host,
                               port,
                               bindDN, //the dn to bind as
                               bindPwd); //the password of the bind dn passed

        return connection;
    }

}
