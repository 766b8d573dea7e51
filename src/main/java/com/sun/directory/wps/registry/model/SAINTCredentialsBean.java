/*
 * Credentials subtype with no fields of its own. The copy constructor only delegates to
 * CredentialsBean, and accept hands this bean to the visitor so the overload for this class runs.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Represents SAINT credentials
 */
public class SAINTCredentialsBean extends CredentialsBean {

    protected SAINTCredentialsBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected SAINTCredentialsBean(SAINTCredentialsBean source)
        throws WPSyncConfigurationException {
        super(source);
    }

    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

}
