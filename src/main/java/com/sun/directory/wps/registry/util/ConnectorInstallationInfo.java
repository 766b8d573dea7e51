package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.registry.model.ConnectorBean;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * A class that encapsules the connector installation information found in
 * ConnectorBeans.getInstallationInformation.
 * This class represents the installation information of a connector.
 *
 */
public class ConnectorInstallationInfo
{

    /** The key used in the installation info string for the host name */
    public static final String HOST_NAME_KEY = "$HOST_NAME$";

    /** The key used in the installation info string for the dc=domain name */
    public static final String DOMAIN_NAME_KEY = "$DOMAIN_NAME$";

    /** The key used in the installation info string for the install root */
    public static final String INSTALL_ROOT_KEY = "$INSTALL_ROOT$";

    /** The key used in the installation info string for the common config root */
    public static final String COMMON_CONFIG_ROOT_KEY = "$COMMON_CONFIG_ROOT$";

    /** The key used in the installation info string for the java home directory */
    public static final String JAVA_HOME = "$JAVA_HOME$";

//============== Instance Member Variables =================
    /**
     * A treemap of the information found in a connector's installation information
     * string (which is stored on the connector bean).
     * Keys are one of HOST_NAME_KEY, DOMAIN_NAME_KEY, INSTALL_ROOT_KEY, COMMON_CONFIG_ROOT_KEY,
     * or JAVA_HOME.
     */
    private Map m_valueMap = new TreeMap();

//============== Constructors =================
    /**
     * Main constructor.
     * Converts the installation information string from the passed in
     * connector bean into a map of key/value pairs.
     * @param cb a ConnectorBean whose getInstallationInformation string will be
     * parsed to create the map of key/value pairs.
     */
    ConnectorInstallationInfo(ConnectorBean cb)
    {
      String parseString = cb.getInstallationInformation();
      if (parseString != null)
      {
        // Pairs are key=value joined by '?', as written by getPersistentString; the '?' is escaped
        // because split takes a regex. A later pair with the same key replaces an earlier one.
        String[] kvpairs = parseString.split("\\?");
        for (int k=0; k<kvpairs.length; k++)
        {
          String[] kv = kvpairs[k].split("=", 2);
          // The value runs from the first '=' to the end of the pair, so it may contain '=',
          // as a dc= domain name does, but not '?'.
          if (kv.length == 2 && kv[1].length() != 0)
          {
            m_valueMap.put(kv[0], kv[1]);
          }
          if (kv.length == 1 || kv[1].length() == 0)
          {
            // a key without a value (e.g. "key=") clears any earlier value
            m_valueMap.remove(kv[0]);
          }
        }
      }
    }

    /**
     * Builds the map of key/value pairs with the passed in values.
     * @param hostname the host name value for the connector
     * associated with this installation information
     * @param domainName the dc=domain name value for the connector
     * associated with this installation information
     * @param installRoot the install root value for the connector
     * associated with this installation information
     * @param commonConfigRoot the common config root value for the connector
     * associated with this installation information
     * @param javaHome the java home value for the connector
     * associated with this installation information
     */
    ConnectorInstallationInfo(String hostname, String domainName, File installRoot,
      File commonConfigRoot, File javaHome)
    {
      // TreeMap accepts null values, so hostname and domainName may be null; the three File
      // arguments must not be null because toString is called on them.
      m_valueMap.put(HOST_NAME_KEY, hostname);
      m_valueMap.put(DOMAIN_NAME_KEY, domainName);
      m_valueMap.put(INSTALL_ROOT_KEY, installRoot.toString());
      m_valueMap.put(COMMON_CONFIG_ROOT_KEY, commonConfigRoot.toString());
      m_valueMap.put(JAVA_HOME, javaHome.toString());
    }

//============== Public Methods =================
    /**
     * Use to generate the string to put into the connector bean's 
     * installation information value.
     * @return a string with the format 
     * [hostnamekey]=[value]?[domainnamekey]=[value]?[installrootkey]=[value]?[commonconfigrootkey]=[value]?[javahomekey]=[value]
     * where the keys are as shown:
     * [hostnamekey]="$HOST_NAME$"
     * [domainnamekey]="$DOMAIN_NAME$"
     * [installrootkey]="$INSTALL_ROOT$"
     * [commonconfigrootkey]="$COMMON_CONFIG_ROOT$"
     * [javahomekey]="$JAVA_HOME$"
     * [value] is the value from the map, associated with the given key.
     * If any of the values are null or not set, then "=" is the mapping
     * for that key.  For example, if the javaHome value was not set, the
     * string would be :
     * [hostnamekey]=[value]?[domainnamekey]=[value]?[installrootkey]=[value]?[commonconfigrootkey]=[value]?[javahomekey]=
     */
     public String getPersistentString()
     {
       // The key order is fixed here, independent of the map; keys parsed from the string that are
       // not among these five are not written back.
       String[] keys = {HOST_NAME_KEY, DOMAIN_NAME_KEY, INSTALL_ROOT_KEY,
         COMMON_CONFIG_ROOT_KEY, JAVA_HOME};
       StringBuffer buffer = new StringBuffer();
       for (int k=0; k<keys.length; k++)
       {
         buffer.append(keys[k]);
         buffer.append("=");
         String val = (String)m_valueMap.get(keys[k]);
         // A missing value writes just "key=", which the parsing constructor reads back as absent,
         // so a round trip keeps it missing.
         if (val != null)
         {
           buffer.append(val);
         }
         if (k < keys.length -1)
         {
           buffer.append("?");
         }
       }
       return buffer.toString();
     }

     /**
      * Gets the hostname associated with this connector.
      * @return the value associated with HOST_NAME_KEY in the information string.
      * Returns null if the key doesn't exist.
      */
     public String getHostname()
     {
       return getValue(HOST_NAME_KEY);
     }

     /**
      * Gets the dc=domain name associated with this connector.
      * @return the value associated with DOMAIN_NAME_KEY in the information string.
      * Returns null if the key doesn't exist.
      */
     public String getDomainName()
     {
       return getValue(DOMAIN_NAME_KEY);
     }

     /**
      * Gets the installation root associated with this connector.
      * @return the value associated with INSTALL_ROOT_KEY in the information string.
      * Returns null if the key doesn't exist.
      */
     public String getInstallRoot()
     {
       return getValue(INSTALL_ROOT_KEY);
     }

     /**
      * Gets the common-config root associated with this connector.
      * @return the value associated with COMMON_CONFIG_ROOT_KEY in the information string.
      * Returns null if the key doesn't exist.
      */
     public String getCommonConfigRoot()
     {
       return getValue(COMMON_CONFIG_ROOT_KEY);
     }

     /**
      * Gets the java home associated with this connector.
      * @return the value associated with JAVA_HOME in the information string.
      * Returns null if the key doesn't exist.
      */
     public String getJavaHome()
     {
       return getValue(JAVA_HOME);
     }

//============== Private Methods =================

     /**
      * Gets a stored value by exact case-sensitive
      * match on the given key.
      * @param key the key to on which to lookup
      * the value
      * @return the associated value, or null if none found.
      */
     private String getValue(String key)
     {
       return (String)m_valueMap.get(key);
     }

     /**
      * Returns the string form of the key/value map.
      */
     public String toString()
     {
       // TreeMap prints its entries sorted by key.
       return m_valueMap.toString();
     }



}
