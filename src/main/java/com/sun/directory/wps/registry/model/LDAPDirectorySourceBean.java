/*
 * Abstract base for directory-source beans that connect to and search an LDAP directory, adding a
 * maximum-connections setting to DirectorySourceBean. The copy constructor runs the superclass
 * copy first, then shallowCopyFields for this class's fields, and the setter fires a CROMBeanEvent
 * for this bean on each change.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Provides configurations applicable to any ldap-connecting and searching
 * adapter-specific source
 */
public abstract class LDAPDirectorySourceBean extends DirectorySourceBean {
    
    /**
     * Starts at -1 until set; the setter stores any int without a range check.
     */
    private int mand_maxConnections = -1;

    protected LDAPDirectorySourceBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected LDAPDirectorySourceBean(LDAPDirectorySourceBean source)
        throws WPSyncConfigurationException {
        super(source);
        shallowCopyFields(this, LDAPDirectorySourceBean.class, source);
    }

    public int getMaxConnections() {
        return mand_maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.mand_maxConnections = maxConnections;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public abstract void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException;

}
