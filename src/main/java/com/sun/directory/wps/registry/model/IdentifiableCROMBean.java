/*
 * Gives a CROM bean a string ID: the copy constructor carries the ID over after the superclass
 * state, the getter and setter synchronize on the instance, and each set fires a change event.
 * Visitor handling stays abstract for subclasses.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public abstract class IdentifiableCROMBean extends CROMBean {

    /** ID of this bean. */
    private String mand_id = null;

    /**
     * Construct instance.
     */
    protected IdentifiableCROMBean() throws WPSyncConfigurationException {}

    /**
     * Construct instance from copy.
     */
    protected IdentifiableCROMBean(IdentifiableCROMBean configuration) throws WPSyncConfigurationException {
        super(configuration);
        shallowCopyFields(this, IdentifiableCROMBean.class, configuration);
    }

    // Getters/Setters/Misc

    /**
     * Get ID.
     *
     * @return ID
     */
    public synchronized String getId() {
        return mand_id;
    }

    /**
     * Set ID.
     */
    public synchronized void setId(String id) {
        mand_id = id;
        // The event fires even when the new ID equals the old one, and it carries no property name
        // or old value.
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * {@inheritDoc}
     */
    public abstract void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException;
}
