package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import netscape.ldap.LDAPAttribute;

/**
 * An IPlanetKeyValueUtil is a utility to manipulate
 * the iPlanetKeyValue attribute on DS objects
 * As such, it is a Map-like structure
 *
 */
public class IPlanetKeyValueUtil
{

    /** the iplanet keyvalue attribute name */
    private static final String IPLANET_KEY_VALUE_NAME = "iplanetkeyvalue";

//==================== Instance Member Variables ======================
    /** holds the actual data */
    private Map m_map = null;

//===================== Constructors =============================
    /**
     * Construct a Key/Value pair set from the given attribute
     */
    public IPlanetKeyValueUtil(LDAPAttribute attr) throws WPSyncConfigurationException

{
      // m_map is created only in fromAttribute, so it exists once construction succeeds; an
      // attribute with another name makes the constructor throw.
      fromAttribute(attr);
    }

//===================== Public Methods =============================

    /**
     * Removes all key/value pairs from this object
     */
    public void clear()
    {
      m_map.clear();
    }

    /**
     * Detect if there are any values under the given key aka "iplanetkeyvalue" key
     * @param key case-sensitive key value
     * @return true if the key exists, false otherwise
     */
    public boolean containsKey(String key)
    {
      return m_map.containsKey(key);
    }

    /**
     * Detect if there are any keys in the local map that have the given value
     * @param value value to detect
     * @return true if the value is found, false otherwise
     */
    public boolean containsValue(Object value)
    {
      return m_map.containsValue(value);
    }

    /**
     * Get the value under the given key aka "iplanetkeyvalue" key
     * @param key the case-sensitive key
     * @return the value, or null if no key
     */
    public String get(String key)
    {
      return (String)m_map.get(key);
    }

    /**
     * Detect if there are any key/value pairs
     * @return true if none, false otherwise
     */
    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }

    /**
     * Get all key inthe key-values map as Strings
     * Note that the values of a given key can be obtained using the
     * get(String) method
     * @return the array of key strings
     * Does NOT return null
     * @see #get(String)
     */
    public String[] keyStrings()
    {
      Set keys = m_map.keySet();
      // The keys come from a HashMap, so their order is unspecified.
      return (String[])keys.toArray(new String[]{});
    }


    /**
     * Add a key-value pair
     * @param key the case-sensitive key
     * @param value the value
     * @return the old value or null (if none)
     */
    public String put(String key, String value)
    {
      return (String)m_map.put(key, value);
    }

    /**
     * Remove a key and hence its value (if any)
     * @param key to remove
     * @return the value removed or null if key did not exist
     */
    public String remove(String key)
    {
      return (String)m_map.remove(key);
    }

    /**
     * Get the number of key-value pairs
     * @return the size of the key-value pair collection
     */
    public int size()
    {
      return m_map.size();
    }


    /**
     * Return the LDAPAttribute representation for the
     * IPK/V pair set
     * @return the LDAPAttr equivalent
     */
    public LDAPAttribute asAttribute()
    {
      // Each value is written as "key=value", the form fromAttribute parses; the value order
      // follows HashMap iteration.
      LDAPAttribute attr = new LDAPAttribute(IPLANET_KEY_VALUE_NAME);
      String keys[] = keyStrings();
      for(int k=0; k < keys.length; k++)
      {
        StringBuffer attrValue = new StringBuffer(keys[k]);
	      attrValue.append("=");
        attrValue.append(get(keys[k]));
        attr.addValue(attrValue.toString());
      }

      return attr;
    }

     /**
     * This method converts from the IPK/V representation
     * to"internal" representation.
     * @param attr the LDAPAttribute instance to convert from
     */
    public void fromAttribute(LDAPAttribute attr) throws WPSyncConfigurationException
    {
      // make sure!
      if(!attr.getName().equalsIgnoreCase(IPLANET_KEY_VALUE_NAME))
      {

            throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
      }

      // The previous content is replaced entirely, not merged.
      m_map = new HashMap();
      String kvPairs[] = attr.getStringValueArray();
      // A null value array yields an empty map.
      for(int k=0; kvPairs != null && k < kvPairs.length; k++)
      {
        String pair = kvPairs[k];
        // The key runs to the first '=' and the value is the rest, which may be empty or hold '='.
        // A repeated key keeps its last value.
        int equals = pair.indexOf('=');
        String key = pair.substring(0, equals);
        String value = pair.substring(equals + 1);
        m_map.put(key, value);

      }
    }
}
