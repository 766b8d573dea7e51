package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Active Directory globals. Because getDirectoryGlobals compares exact class names, this is found
 * only by asking for ActiveDirectoryGlobalsBean.class, not its superclass.
 */
public class ActiveDirectoryGlobalsBean extends WindowsDirectoryGlobalsBean {

    protected ActiveDirectoryGlobalsBean() throws WPSyncConfigurationException {
        // Intentionally empty
    }

    protected ActiveDirectoryGlobalsBean(ActiveDirectoryGlobalsBean p) throws WPSyncConfigurationException {
        super(p);
    }



    /**
     * Visitor pattern method, used to dispatch CROMBeanVisitor.
     * @param visitor
     */
    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    /**
     * This value is used to tag attribute values which have been "mapped" from existing attribute values.
     * For example, in generation of member values based on old member values, the returned value's
     * objectCache property will be tagged with this attribute name to indicate that it has now been
     * mapped.
     *
     * @return name of the ldap attribute which contains/will contain the windows account domain name.
     */
    public String syntheticDomainNameAttributeName() {
        // The same constant for every instance. Changing it renames the attribute that tags mapped
        // domain name values.
        return "activeDirectoryDomainName";
    }
}
