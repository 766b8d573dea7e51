package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.config.MultiValuedHashtable;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.XMLTransitionBean;

/**
 * Object representation of synchronize-source entry.
 */
public abstract class DirectorySourceBean extends IdentifiableCROMBean implements XMLTransitionBean {

    /** Adapter's ID */
    public static final String ATTR_NAME_ADAP_ID = "adapterId";

    /** Adapter's resync interval */
    public static final String ATTR_NAME_RESYNC_INTERVAL = "resyncInterval";

    /** Name of property for source host array */
    private static final String mand_HOST_ARRAY_PROPERTY = "HostArray";

    /** Name of property for sync scope definition set array */
    private static final String opt_SSDS_ARRAY_PROPERTY = "SSDSArray";

    /**
     * Protected, so subclasses can write it directly. Only the setter fires a change event.
     */
    protected boolean opt_requireTrustedCerts = false;

    /**
     * Construct bean.
     */
    protected DirectorySourceBean() throws WPSyncConfigurationException {}

    /**
     * Construct bean from copy.
     */
    protected DirectorySourceBean(DirectorySourceBean bean) throws WPSyncConfigurationException {
        super(bean);
        shallowCopyFields(this, DirectorySourceBean.class, bean);
    }

    /**
     * Get Adapter
     *
     * @return Adapter or null if non-existent.
     */
    public AdapterBean getAdapter() {
        // Null when no AdapterBean is among the parents.
        return (AdapterBean) getParentOfClass(AdapterBean.class);
    }

    /**
     * Retrieve source hosts from entry.
     *
     * @return array of source hosts
     */
    public SynchronizationHostBean[] getHostArray() {
        String prop = mand_HOST_ARRAY_PROPERTY;

        int num = getNumChildren(prop);
        // The array is sized to the host count, and its runtime type is what getArrayOfChildren
        // receives.
        SynchronizationHostBean[] array = new SynchronizationHostBean[num];

        return (SynchronizationHostBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add new source host to entry's set of source hosts.
     *
     * @param host the host bean to add to this config
     */
    public void addHost(SynchronizationHostBean host) {
        // Add host info to entry's array of hosts.
        addChild(mand_HOST_ARRAY_PROPERTY, host);
    }

    /**
     * Remove this host from entry's set of source hosts.
     *
     * @param host the host bean to remove from this config
     */
    public void removeHost(SynchronizationHostBean host) {
        // remove the host from the array
        removeChild(mand_HOST_ARRAY_PROPERTY, host);
    }

    /***** Synchronized Scope Definition Set Array property handling *****/

    /**
     * Retrieve scope definitions from config
     */
    public SyncScopeDefinitionSetBean[] getSSDSArray() {
        String prop_get = opt_SSDS_ARRAY_PROPERTY;
        // Same count-then-fill pattern, typed to SyncScopeDefinitionSetBean.
        int num_get = getNumChildren(prop_get);
        SyncScopeDefinitionSetBean[] array_get = new SyncScopeDefinitionSetBean[num_get];

        return (SyncScopeDefinitionSetBean[]) getArrayOfChildren(prop_get, array_get);
    }

    /**
     * Add scope definition to configuration
     */
    public void addSSDS(SyncScopeDefinitionSetBean ssds) {
        addChild(opt_SSDS_ARRAY_PROPERTY, ssds);
    }

    /**
     * Remove scope definition on configuration
     */
    public void removeSSDS(SyncScopeDefinitionSetBean ssds) {
        String prop = opt_SSDS_ARRAY_PROPERTY;
        removeChild(prop, ssds);
    }

    /**
     * Get the requireTrustedCerts flag.
     *
     * @return the requireTrustedCerts flag.
     */
    public boolean getRequireTrustedCerts() {
        return opt_requireTrustedCerts;
    }

    /**
     * Fires an event without a property name.
     */
    public void setRequireTrustedCerts(boolean requireTrustedCerts) {
        opt_requireTrustedCerts = requireTrustedCerts;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Accept the visiting of a visitor.
     *
     * @param visitor Visitor to visit this class
     *
     * @throws WPSyncConfigurationException If there was an error during the process of accepting the visitor
     */
    public abstract void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException;

    /**
     * Adds adapter attributes to the superclass's values. Both the ID and the interval are added
     * only when an adapter parent exists. The interval is written as a decimal string of
     * milliseconds, e.g. "30000" for thirty seconds.
     */
    public MultiValuedHashtable getAttributeValues() {
        MultiValuedHashtable attrValues = super.getAttributeValues();

        AdapterBean adapter = getAdapter();

        // The log string is built only when Flags.DBG is set. A missing adapter shows as an empty
        // string.
        if (Flags.DBG) {
            Log.debug.fine("this=" + toShortString() + ", adap=" + (adapter != null ? adapter.toShortString() : ""));
        }

        if (adapter != null) {
            attrValues.add(ATTR_NAME_ADAP_ID, adapter.getAdapterID());
            attrValues.add(ATTR_NAME_RESYNC_INTERVAL, Integer.toString(adapter.getResyncIntervalMS()));
        }
        return attrValues;
    }
}
