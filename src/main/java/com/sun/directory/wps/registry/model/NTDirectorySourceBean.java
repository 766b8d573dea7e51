/*
 * Directory source for the Windows NT adapter with no fields beyond DirectorySourceBean. Its copy
 * constructor only runs the superclass copy, and accept dispatches to the visitor's overload for
 * this class.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public class NTDirectorySourceBean extends DirectorySourceBean {

    protected NTDirectorySourceBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected NTDirectorySourceBean(NTDirectorySourceBean source)
        throws WPSyncConfigurationException {
        super(source);
    }

    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

}
