package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.XMLTransitionBean;

/**
 * Group synchronization settings. Sync is off by default, and the mapping mode is "security" until
 * set. The setters accept any value, including a null mapping, and fire events without a property
 * name.
 */
public class GroupSynchronizationBean extends CROMBean implements XMLTransitionBean {

    /** attribute to indicate whether group sync is on/off */
    private boolean mand_GroupSyncEnabled = false;

    /** attribute to indicate group mapping mode for group sync */
    private String mand_GroupMapping = "security";

    /**
     * Get the groupsyncEnabled value for group synchronization.
     *
     * @return true if group sync is enabled
     */
    public boolean getGroupSyncEnabled() {
        return mand_GroupSyncEnabled;
    }

    /**
     * Set the groupsyncEnabled value for group synchronization.
     *
     * @param groupSyncVal the new value of the groupsyncEnabled field
     */
    public void setGroupSyncEnabled(boolean groupSyncVal) {
        mand_GroupSyncEnabled = groupSyncVal;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Get the groupMapping value for group synchronization.
     *
     * @return the groupMapping type
     */
    public String getGroupMapping() {
        return mand_GroupMapping;
    }

    /**
     * Set the groupMapping value for group synchronization.
     *
     * @param groupType the new value of the groupMapping field
     */
    public void setGroupMapping(String groupType) {
        mand_GroupMapping = groupType;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Construct bean.
     */
    protected GroupSynchronizationBean() throws WPSyncConfigurationException {}

    /**
     * Construct bean from copy.
     */
    protected GroupSynchronizationBean(GroupSynchronizationBean groupSync) throws WPSyncConfigurationException {
        super(groupSync);
        shallowCopyFields(this, GroupSynchronizationBean.class, groupSync);
    }

    /**
     * Get the single parent of this CROMBean.
     *
     * @return The parent object
     */
    public CROMBean getParent() {
        // Casts the result of getSingleParent. A parent that is not a CROMBean throws
        // ClassCastException.
        return (CROMBean) getSingleParent();
    }

    /**
     * {@inheritDoc}
     */
    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        // The visit overload is chosen at compile time from this concrete type.
        visitor.visit(this);
    }
}
