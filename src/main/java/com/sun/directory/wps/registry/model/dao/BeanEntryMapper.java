/*
 * Declares the contract for converting between one LDAP entry and one configuration bean in both
 * directions. The beanToDN map is passed along in both directions, and each mapper carries a write
 * policy chosen from a fixed set of values, which can also be looked up from a string.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBean;

import java.util.Map;

public interface BeanEntryMapper 
{
    public CROMBean mapEntryToBean(LDAPConfigurationRegistryDAO dao, String dn, Map beanToDN) 
        throws WPSyncConfigurationException;

    public void mapBeanToEntry(LDAPConfigurationRegistryDAO dao, CROMBean bean, String dn, Map beanToDN)
        throws WPSyncConfigurationException;

    // one of {error_on_mismatch, leave_newer_version, always_write}
    public void setWritePolicy(WritePolicy wp) throws WPSyncConfigurationException;
    public WritePolicy getWritePolicy();
    public WritePolicy getWritePolicyFromString(String s);

    /**
     * Type-safe enumeration: the private constructor limits instances to the constants declared
     * below, so policies can be compared by identity, and toString returns the policy's name.
     */
    static class WritePolicy 
    {
        private String m_value = null;
        private WritePolicy(String v) 
        {
            m_value = v;
        }

        public String toString() 
        {
            return m_value;
        }
    }

    public static WritePolicy WP_ERROR_ON_MISMATCH
        = new WritePolicy("error_on_mismatch");
    public static WritePolicy WP_LEAVE_NEWER_VERSION 
        = new WritePolicy("leave_newer_version");
    public static WritePolicy WP_ALWAYS_WRITE 
        = new WritePolicy("always_write");

    /**
     * Aliases the always_write instance rather than creating a new one, so an identity comparison
     * with WP_ALWAYS_WRITE succeeds.
     */
    public static WritePolicy WP_DEFAULT = WP_ALWAYS_WRITE;

    /**
     * Lists all three policies in declaration order.
     */
    public static WritePolicy[] WP_ENUM
        = new WritePolicy[] {WP_ERROR_ON_MISMATCH, WP_LEAVE_NEWER_VERSION, WP_ALWAYS_WRITE};
}
