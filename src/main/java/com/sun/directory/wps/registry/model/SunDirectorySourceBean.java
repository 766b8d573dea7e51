package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * This class is the cromBean of type xxLDAPDirectorySource.
 */
public class SunDirectorySourceBean extends LDAPDirectorySourceBean {

    /** Optional OnDemandSSL option property */
    private boolean opt_onDemandSSLOption = false;


    // Constructor code

    /** The default constructor. */
    protected SunDirectorySourceBean() throws WPSyncConfigurationException {
    }

    /** The copy constructor. */
    protected SunDirectorySourceBean(SunDirectorySourceBean other) throws WPSyncConfigurationException {
        super(other);
        shallowCopyFields(this, SunDirectorySourceBean.class, other);
    }


    /**
     * Accepts an object visitor, and invokes visit on itself.
     */
    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    public boolean getOnDemandSSLOption() {
        return opt_onDemandSSLOption;
    }

    public void setOnDemandSSLOption(boolean onDemandSSL)  {
        opt_onDemandSSLOption = onDemandSSL;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }


}
