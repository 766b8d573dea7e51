package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Global directory settings. Scalar settings are fields that fire a change event when set. List
 * settings are child beans that the superclass keeps under the property names below.
 */
public abstract class DirectoryGlobalsBean extends CROMBean {

    // Properties:
    public static final String PROPNAME_userObjectClass = "UserObjectClass";
    /**
     * Listeners read these names from CROMBeanEvent to tell which setting changed. Only the user
     * object class, the create and delete flow flags and SynchronizeDisables have one. The modify
     * flags, the conversions, the keys and the thread count fire events with no property name.
     */
    public static final String PROPNAME_flowOutboundCreates = "FlowOutboundCreates";
    public static final String PROPNAME_flowInboundCreates = "FlowInboundCreates";
    public static final String PROPNAME_flowInboundDeletes = "FlowInboundDeletes";
    public static final String PROPNAME_flowOutboundDeletes = "FlowOutboundDeletes";
    public static final String PROPNAME_synchronizeDisables = "SynchronizeDisables";

    private String mand_userObjectClass = null;
    /**
     * A HashSet drops duplicate names and keeps no order, so arrays built from it come back in no
     * fixed order.
     */
    private Set opt_OtherObjectClass = new HashSet(4);
    /**
     * Starts at one outbound thread. The setter stores any int as given.
     */
    private int opt_numOutboundConnectorThreads = 1;
    private boolean mand_flowInboundCreates = false;
    private boolean mand_flowInboundModifies = false;
    private boolean opt_flowInboundDeletes = false;
    private boolean mand_flowOutboundCreates = false;
    private boolean mand_flowOutboundModifies = false;
    private boolean opt_flowOutboundDeletes = false;
    private boolean mand_createsAsModifies = false;
    private boolean mand_modifiesAsCreates = false;
    private String mand_passwordAttributeName = null;
    private String mand_localRepositoryKey = null;
    /**
     * Same rules as the other-object-class set: duplicates collapse and order is not kept.
     */
    private Set mand_remoteRepositoryKey = new HashSet(4);
    private boolean opt_synchronizeDisables = false;

    /** Name of property meta-attribute defaults */
    private static final String mand_META_ATTRIBUTE_DEFAULTS_PROP = "MetaAttributeDefaultArray";

    /** Name of property for 'significant attribute' */
    private static final String opt_SIGNIFICANT_ATTRIBUTE_PROP = "SignificantAttributeArray";

    /** Name of property for 'creation attribute' defaults */
    private static final String opt_CREATION_ATTRIBUTE_DEFAULTS_PROP = "CreationAttributeDefaultArray";

    /** Name of property for 'creation attribute' */
    private static final String opt_CREATION_ATTRIBUTE_PROP = "CreationAttributeArray";

    /** Name of property for hosts topology map */
    private static final String opt_HOSTS_TOPOLOGY_CONFIGURATION = "HostsTopologyConfigurationArray";

    /** Name of property for schema location */
    private static final String opt_SCHEMA_LOCATION_PROP = "SchemaLocation";

    /** Name of property for 'significant attribute' defaults */
    private static final String opt_SIGNIFICANT_ATTRIBUTE_DEFAULT_PROP = "SignificantAttributeDefaultArray";

    /**
     * Construct bean.
     */
    protected DirectoryGlobalsBean() throws WPSyncConfigurationException {}

    /**
     * Construct bean from copy.
     */
    protected DirectoryGlobalsBean(DirectoryGlobalsBean bean) throws WPSyncConfigurationException {
        super(bean);
        // The copy of this level's fields runs after super(bean).
        shallowCopyFields(this, DirectoryGlobalsBean.class, bean);
    }

    /**
     * Get the active configuration among the parents of this bean.
     *
     * @return the active configuration or <code>null</code> if there is none
     */
    public ActiveConfigurationBean getActiveConfiguration() {
        // Parents are checked in the order getAllParents returns them. The first
        // ActiveConfigurationBean found wins, and null means there is none.
        List parents = getAllParents();

        for (Iterator iter = parents.iterator(); iter.hasNext();) {
            Object parent = iter.next();

            if (parent instanceof ActiveConfigurationBean) {
                return (ActiveConfigurationBean) parent;
            }
        }
        return null;
    }

    /**
     * Retrieve meta-attribute defaults from the entry.
     */
    public AttributeDescriptionBean[] getMetaAttributeDefaultArray() {
        String prop = mand_META_ATTRIBUTE_DEFAULTS_PROP;

        // The array is sized to the current child count, and its runtime type is what
        // getArrayOfChildren receives. The cast below holds only if an array of that type comes
        // back. With no children the array passed in has length zero.
        int num = getNumChildren(prop);
        AttributeDescriptionBean[] array = new AttributeDescriptionBean[num];
        return (AttributeDescriptionBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add meta attribute default bean to list
     */
    public void addMetaAttributeDefault(AttributeDescriptionBean meta) {
        addChild(mand_META_ATTRIBUTE_DEFAULTS_PROP, meta);
    }

    /**
     * Remove meta attribute default bean from list
     */
    public void removeMetaAttributeDefault(AttributeDescriptionBean meta) {
        removeChild(mand_META_ATTRIBUTE_DEFAULTS_PROP, meta);
    }

    /**
     * Retrieve array of significant attributes from entry.
     *
     * @return array of significant attributes
     */
    public AttributeDescriptionBean[] getSignificantAttributeArray() {
        String prop = opt_SIGNIFICANT_ATTRIBUTE_PROP;

        // Same count-then-fill pattern as the meta-attribute defaults.
        int num = getNumChildren(prop);
        AttributeDescriptionBean[] array = new AttributeDescriptionBean[num];

        return (AttributeDescriptionBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add new significant attribute to entry's set of significant attributes.
     *
     * @param cattr attribute info about
     */
    public void addSignificantAttribute(AttributeDescriptionBean cattr) {
        // Add cattr info to entry's array of significant attributes.
        addChild(opt_SIGNIFICANT_ATTRIBUTE_PROP, cattr);
    }

    /**
     * Remove significant attribute from entry's set of significant attributes.
     *
     * @param cattr attribute info about
     */
    public void removeSignificantAttribute(AttributeDescriptionBean cattr) {
        removeChild(opt_SIGNIFICANT_ATTRIBUTE_PROP, cattr);
    }

    /**
     * Retrieve array of creation attributes from this entry.
     *
     * @return array of creation attributes
     */
    public AttributeDescriptionBean[] getCreationAttributeArray() {
        String prop = opt_CREATION_ATTRIBUTE_PROP;

        // Same count-then-fill pattern as the meta-attribute defaults.
        int num = getNumChildren(prop);
        AttributeDescriptionBean[] array = new AttributeDescriptionBean[num];

        return (AttributeDescriptionBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add new creation attribute to this entry.
     *
     * @param cattr attribute info about
     */
    public void addCreationAttribute(AttributeDescriptionBean cattr) {
        // Add cattr info to entry's array of creation attributes.
        addChild(opt_CREATION_ATTRIBUTE_PROP, cattr);
    }

    /**
     * Remove this creation attribute from entry.
     *
     * @param cattr attribute info about
     */
    public void removeCreationAttribute(AttributeDescriptionBean cattr) {
        removeChild(opt_CREATION_ATTRIBUTE_PROP, cattr);
    }

    /**
     * Retrieve array of creation attribute defaults from the entry.
     */
    public AttributeDescriptionBean[] getCreationAttributeDefaultArray() {

        String prop = opt_CREATION_ATTRIBUTE_DEFAULTS_PROP;

        int num = getNumChildren(prop);
        AttributeDescriptionBean[] array = new AttributeDescriptionBean[num];
        return (AttributeDescriptionBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add creation attribute default to list
     */
    public void addCreationAttributeDefault(AttributeDescriptionBean attr) {
        String prop = opt_CREATION_ATTRIBUTE_DEFAULTS_PROP;
        addChild(prop, attr);
    }

    /**
     * Remove creation attribute default from list
     */
    public void removeCreationAttributeDefault(AttributeDescriptionBean attr) {
        String prop = opt_CREATION_ATTRIBUTE_DEFAULTS_PROP;
        removeChild(prop, attr);
    }

    /**
     * Retrieve hosts topology mapping from entry.
     */
    public TopologyHostBean[] getHostsTopologyConfigurationArray() {
        String prop = opt_HOSTS_TOPOLOGY_CONFIGURATION;
        // Same count-then-fill pattern, typed to TopologyHostBean.
        int num = getNumChildren(prop);
        TopologyHostBean[] array = new TopologyHostBean[num];

        return (TopologyHostBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add hosts topology mapping to entry.
     */
    public void addHostsTopologyConfiguration(TopologyHostBean map) {
        addChild(opt_HOSTS_TOPOLOGY_CONFIGURATION, map);
    }

    /**
     * Remove hosts topology mapping from entry.
     */
    public void removeHostsTopologyConfiguration(TopologyHostBean map) {
        removeChild(opt_HOSTS_TOPOLOGY_CONFIGURATION, map);
    }

    /**
     * Retrieve schema location from entry.
     */
    public TopologyHostBean getSchemaLocation() {
        String prop = opt_SCHEMA_LOCATION_PROP;
        // Null when no schema location child is set. A child of another type fails this cast with
        // ClassCastException.
        return (TopologyHostBean) getChild(prop);
    }

    /**
     * Set schemaLocation from entry.
     */
    public void setSchemaLocation(TopologyHostBean schemaLocation) {
        String prop = opt_SCHEMA_LOCATION_PROP;
        setChild(prop, schemaLocation);
    }

    /**
     * Retrieve local repository key entry.
     */
    public String getLocalRepositoryKey() {
        return mand_localRepositoryKey;
    }

    /**
     * Set local repository key entry.
     */
    public void setLocalRepositoryKey(String key) {
        mand_localRepositoryKey = key;
        // The event carries no property name, so listeners cannot tell which field changed.
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieve remote repository keys from entry.
     */
    public String[] getRemoteRepositoryKeyArray() {
        // Order follows the HashSet and is not stable between calls. An empty set gives a
        // zero-length array.
        return (String[]) mand_remoteRepositoryKey.toArray(new String[mand_remoteRepositoryKey.size()]);
    }

    /**
     * Set remote repository key entry.
     */
    public void setRemoteRepositoryKeyArray(String[] values) {
        // Arrays.asList throws NullPointerException on a null array. Duplicate keys in the input
        // collapse to one entry.
        mand_remoteRepositoryKey = new HashSet(Arrays.asList(values));
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Adding a key that is already present leaves the set as it was but still fires a change
     * event.
     */
    public void addRemoteRepositoryKey(String value) {
        mand_remoteRepositoryKey.add(value);
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Removing a key that is absent still fires a change event.
     */
    public void removeRemoteRepositoryKey(String value) {
        mand_remoteRepositoryKey.remove(value);
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieves the user object class of this entry.
     *
     * @return the user object class attribute
     */
    public String getUserObjectClass() {
        return mand_userObjectClass;
    }

    /**
     * Set user objectclass.
     *
     * @param userObjectClass string denoting user objectclass
     */
    public void setUserObjectClass(String userObjectClass) {
        mand_userObjectClass = userObjectClass;
        // Names the property but carries no old or new value.
        fireCROMBeanChanged(new CROMBeanEvent(this, PROPNAME_userObjectClass));
    }

    /**
     * Get if local "modifies" will be turned into inbound "creates".
     *
     * @return ModifiesAsCreates value
     */
    public boolean getModifiesAsCreates() {
        return mand_modifiesAsCreates;
    }

    /**
     * Set if local "modifies" will be turned into inbound "creates".
     *
     * @param modifiesAsCreates ModifiesAsCreates value
     */
    public void setModifiesAsCreates(boolean modifiesAsCreates) {
        mand_modifiesAsCreates = modifiesAsCreates;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Get if local "modifies" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @return FlowOutboundModifies value
     */
    public boolean getFlowOutboundModifies() {
        // No PROPNAME constant exists for this flag, so its change event has no property name.
        return mand_flowOutboundModifies;
    }

    /**
     * Set if local "modifies" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @param flowOutboundModifies indicates whether local modify events should be synchronized outbound or not.
     */
    public void setFlowOutboundModifies(boolean flowOutboundModifies) {
        mand_flowOutboundModifies = flowOutboundModifies;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Get if local "creates" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @return FlowOutboundCreates value
     */
    public boolean getFlowOutboundCreates() {
        return mand_flowOutboundCreates;
    }

    /**
     * Get if local "deletes" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @return FlowOutboundDeletes value
     */
    public boolean getFlowOutboundDeletes() {
        return opt_flowOutboundDeletes;
    }

    /**
     * Set if local "creates" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @param flowOutboundCreates denotes whether local creates should flow outbound
     */
    public void setFlowOutboundCreates(boolean flowOutboundCreates) {
        // The old value is read before the write so the event can carry both values. An event
        // fires even when the value does not change, so old and new may be equal.
        boolean oldValue = mand_flowOutboundCreates;
        mand_flowOutboundCreates = flowOutboundCreates;
        fireCROMBeanChanged(new CROMBeanEvent(this,
                                              PROPNAME_flowOutboundCreates,
                                              new Boolean(oldValue),
                                              new Boolean(mand_flowOutboundCreates)));
    }

    /**
     * Same old-then-new pattern as setFlowOutboundCreates, under the FlowOutboundDeletes name.
     */
    public void setFlowOutboundDeletes(boolean flowOutboundDeletes) {
        boolean oldValue = opt_flowOutboundDeletes;
        opt_flowOutboundDeletes = flowOutboundDeletes;
        fireCROMBeanChanged(new CROMBeanEvent(this,
                                              PROPNAME_flowOutboundDeletes,
                                              new Boolean(oldValue),
                                              new Boolean(opt_flowOutboundDeletes)));
    }

    /**
     * Get if remote "modifies" events should be observed and synchronized to the local server.
     *
     * @return FlowInboundModifies value
     */
    public boolean getFlowInboundModifies() {
        return mand_flowInboundModifies;
    }

    /**
     * Set if remote "modifies" events should be observed and synchronized to the local server.
     *
     * @param flowInboundModifies indicates whether remote modify events should be synchronized to the local server or
     * not.
     */
    public void setFlowInboundModifies(boolean flowInboundModifies) {
        // No PROPNAME constant exists for this flag, so its change event has no property name.
        mand_flowInboundModifies = flowInboundModifies;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Get if remote "creates" events should be observed and synchronized to the local server.
     *
     * @return FlowInboundCreates value
     */
    public boolean getFlowInboundCreates() {
        return mand_flowInboundCreates;
    }

    /**
     * Get if remote "deletes" events should be observed and synchronized to the local server.
     *
     * @return FlowInboundDeletes value
     */
    public boolean getFlowInboundDeletes() {
        return opt_flowInboundDeletes;
    }

    /**
     * Get if local "disables" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @return SynchronizeDisables value
     */
    public boolean getSynchronizeDisables() {
        return opt_synchronizeDisables;
    }

    /**
     * Set if remote "creates" events should be observed and synchronized to the local server.
     *
     * @param flowInboundCreates whether remote create events should be synchronized to the local server
     */
    public void setFlowInboundCreates(boolean flowInboundCreates) {
        // Same old-then-new pattern as setFlowOutboundCreates, under the FlowInboundCreates name.
        boolean oldValue = mand_flowInboundCreates;
        mand_flowInboundCreates = flowInboundCreates;
        fireCROMBeanChanged(new CROMBeanEvent(this,
                                              PROPNAME_flowInboundCreates,
                                              new Boolean(oldValue),
                                              new Boolean(mand_flowInboundCreates)));
    }

    /**
     * Set if local "disables" events should be observed and forwarded out along the synchronizer pipelines.
     *
     * @param synchronizeDisables whether local disable events should be synchronized outbound
     */
    public void setSynchronizeDisables(boolean synchronizeDisables) {
        // The new value is taken from the argument, which equals the field after the assignment.
        boolean oldValue = opt_synchronizeDisables;
        opt_synchronizeDisables = synchronizeDisables;
        fireCROMBeanChanged(new CROMBeanEvent(this,
                                              PROPNAME_synchronizeDisables,
                                              new Boolean(oldValue),
                                              new Boolean(synchronizeDisables)));
    }

    /**
     * Set if remote "deletes" events should be observed and synchronized to the local server.
     *
     * @param flowInboundDeletes whether remote Delete events should be synchronized to the local server.
     */
    public void setFlowInboundDeletes(boolean flowInboundDeletes) {
        boolean oldValue = opt_flowInboundDeletes;
        opt_flowInboundDeletes = flowInboundDeletes;
        fireCROMBeanChanged(new CROMBeanEvent(this,
                                              PROPNAME_flowInboundDeletes,
                                              new Boolean(oldValue),
                                              new Boolean(opt_flowInboundDeletes)));
    }

    /**
     * Get if remote "creates" will be turned into local "modifies".
     *
     * @return CreatesAsModifies value
     */
    public boolean getCreatesAsModifies() {
        return mand_createsAsModifies;
    }

    /**
     * Set if remote "creates" will be turned into local "modifies".
     *
     * @param createsAsModifies CreatesAsModifies value
     */
    public void setCreatesAsModifies(boolean createsAsModifies) {
        mand_createsAsModifies = createsAsModifies;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieve the password attribute name.
     *
     * @return The password attribute name of this bean. <code>null</code> if password attribute name is not
     *         configured.
     */
    public String getPasswordAttributeName() {
        return mand_passwordAttributeName;
    }

    /**
     * Set the password attribute name.
     *
     * @param passwordAttributeName the password attribute name
     */
    public void setPasswordAttributeName(String passwordAttributeName) {
        mand_passwordAttributeName = passwordAttributeName;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieve significant attribute default from entry.
     */
    public AttributeDescriptionBean[] getSignificantAttributeDefaultArray() {
        String prop = opt_SIGNIFICANT_ATTRIBUTE_DEFAULT_PROP;

        int num = getNumChildren(prop);
        AttributeDescriptionBean[] array = new AttributeDescriptionBean[num];

        return (AttributeDescriptionBean[]) getArrayOfChildren(prop, array);
    }

    /**
     * Add new significant attribute default to entry's set of significant attribute defaults.
     *
     * @param cattr attribute info about
     */
    public void addSignificantAttributeDefault(AttributeDescriptionBean cattr) {

        String prop = opt_SIGNIFICANT_ATTRIBUTE_DEFAULT_PROP;
        addChild(prop, cattr);
    }

    /**
     * Remove significant attribute default from entry's set of significant attribute defaults.
     *
     * @param cattr attribute info about
     */
    public void removeSignificantAttributeDefault(AttributeDescriptionBean cattr) {

        String prop = opt_SIGNIFICANT_ATTRIBUTE_DEFAULT_PROP;
        removeChild(prop, cattr);
    }

    /**
     * Get value of other objectclasses to retrieve from this config entry.
     *
     * @return String[] the other object classes
     */
    public String[] getOtherObjectClassArray() {
        // Order follows the HashSet. An empty set gives a zero-length array.
        return (String[]) opt_OtherObjectClass.toArray(new String[opt_OtherObjectClass.size()]);
    }

    /**
     * Set other objectclasses.
     *
     * @param values other object classes
     */
    public void setOtherObjectClassArray(String[] values) {
        // A null array throws NullPointerException from Arrays.asList. Listeners are notified
        // through fireCROMBeanAdded here and in the add method below, and through
        // fireCROMBeanChanged in the remove method.
        opt_OtherObjectClass = new HashSet(Arrays.asList(values));
        fireCROMBeanAdded(new CROMBeanEvent(this));
    }

    public void addOtherObjectClass(String otherObjectClass) {
        opt_OtherObjectClass.add(otherObjectClass);
        fireCROMBeanAdded(new CROMBeanEvent(this));
    }

    public void removeOtherObjectClass(String otherObjectClass) {
        opt_OtherObjectClass.remove(otherObjectClass);
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Get other objectclasses to use on create.
     *
     * @return an empty array
     */
    public String[] retrieveOtherObjectClassForCreate() {
        // Always empty, whatever opt_OtherObjectClass holds. A new array is made on each call.
        return new String[0];
    }

    /**
     * Get number of threads used to process outbound events.
     *
     * @return number of threads
     */
    public int getNumOutboundConnectorThreads() {
        return opt_numOutboundConnectorThreads;
    }

    /**
     * Set number of threads used to process outbound events.
     *
     * @param numOutboundConnectorThreads number of threads
     */
    public void setNumOutboundConnectorThreads(int numOutboundConnectorThreads) {
        // Zero or negative counts are stored as given.
        opt_numOutboundConnectorThreads = numOutboundConnectorThreads;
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
}
