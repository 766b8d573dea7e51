/*
 * Active Directory variant of the LDAP directory source bean, adding only a copy constructor that
 * defers to the superclass and a visitor hook that dispatches to the visitor's overload for this
 * type.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public class ActiveDirectorySourceBean extends LDAPDirectorySourceBean {

    protected ActiveDirectorySourceBean() throws WPSyncConfigurationException {
        // Intentionally empty
    }

    protected ActiveDirectorySourceBean(ActiveDirectorySourceBean p) throws WPSyncConfigurationException {
        super(p);
    }

    /**
     * Visitor pattern method, used to dispatch CROMBeanVisitor.
     * @param visitor
     */
    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        visitor.visit(this);
    }
}
