/*
 * Windows NT variant of the Windows directory globals bean. It adds no state, copies only through
 * the superclass constructor, dispatches the visitor to its own overload, and supplies a fixed
 * name for the synthetic domain-name attribute.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Global data for the Windows NT directory adapter
 */
public class NTDirectoryGlobalsBean extends WindowsDirectoryGlobalsBean {

    protected NTDirectoryGlobalsBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected NTDirectoryGlobalsBean(NTDirectoryGlobalsBean source)
        throws WPSyncConfigurationException {
        super(source);
    }

    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    public String syntheticDomainNameAttributeName() {
        // A constant rather than a field, so every instance and copy returns the same name.
        return "USER_NT_DOMAIN_NAME";
    }

}
