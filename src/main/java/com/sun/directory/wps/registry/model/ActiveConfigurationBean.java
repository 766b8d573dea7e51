package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.config.MultiValuedHashtable;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.util.IDGenerator;

/**
 * Root of one active configuration. It holds connectors, synchronization user lists and directory
 * globals as child lists, and group sync and account lockout as single optional children.
 */
public class ActiveConfigurationBean extends CROMBean {

    private String mand_uniqueName = null;

    // list properties.
    private static final String opt_CONNECTERS_PROP = "ConnectorArray";
    /**
     * These strings are the child keys passed to addChild, setChild and getChild. Renaming one
     * stops children stored under the old name from being found.
     */
    private static final String opt_DIRECTORY_GLOBALS_PROP = "DirectoryGlobalsArray";
    private static final String opt_SYNC_USER_LIST_PROP = "SynchronizationUserListArray";
    private static final String opt_GROUP_SYNC_PROP = "GroupSynchronization";
    private static final String opt_ACCOUNT_LOCKOUT_PROP = "AccountLockoutParam";

    private int nextConnectorNumber = 0;
    private int nextAdapterNumber = 0;

    private IDGenerator.Map idGeneratorMap =
        new IDGenerator.Map();

    /**
     * IDs come from this instance's own generator map, so separate configurations draw from
     * separate maps.
     */
    protected String getUniqueID(String prefix) {
        String id = idGeneratorMap.getUniqueID(prefix);
        if (Flags.DBG) {
            Log.debug.fine("prefix=" + prefix +" ==> " + id);
        }
        return id;
    }

    protected ActiveConfigurationBean() throws WPSyncConfigurationException {
        // Intentionally empty
    }

    protected ActiveConfigurationBean(ActiveConfigurationBean p) throws WPSyncConfigurationException {
        super(p);
        // mand_uniqueName is excluded from the copy, so a copy needs setUniqueName before it has a
        // name.
        shallowCopyFields(this, ActiveConfigurationBean.class, p,
            new String[] {"mand_uniqueName"});
    }

    public String getUniqueName() {
        return mand_uniqueName;
    }

    public void setUniqueName(String uniqueName){
        mand_uniqueName = uniqueName;
            fireCROMBeanChanged(new CROMBeanEvent(this));

    }//setUniqueName

    public ConnectorBean[] getConnectorArray() {
        final String prop = opt_CONNECTERS_PROP;
        // The array is sized from the child count so getArrayOfChildren can fill it, and the cast
        // relies on its element type.
        ConnectorBean[] array = new ConnectorBean[getNumChildren(prop)];
        return (ConnectorBean[]) getArrayOfChildren(prop, array);
    }

    public void addConnector(ConnectorBean connector) {
        addChild(opt_CONNECTERS_PROP, connector);
    }

    public void removeConnector(ConnectorBean connector) {
        removeChild(opt_CONNECTERS_PROP, connector);
    }

    /**
     * Set up an empty GroupSynchronizationBean settings block.
     */
    public void addGroupSynchronization() throws WPSyncConfigurationException {
        // This replaces any existing group sync block with an empty one, and listeners get an
        // added event, not a changed one.
        setChild(opt_GROUP_SYNC_PROP, new GroupSynchronizationBean());
        fireCROMBeanAdded(new CROMBeanEvent(this, opt_GROUP_SYNC_PROP));
    }

    /**
     * Set up a GroupSynchronizationBean settings block.
     */
    public void setGroupSynchronization(GroupSynchronizationBean groupSyncBean ) {
        // Listeners get an added event here even when an existing block is replaced.
        setChild(opt_GROUP_SYNC_PROP, groupSyncBean);
        fireCROMBeanAdded(new CROMBeanEvent(this, opt_GROUP_SYNC_PROP));
    }

    /**
     * Returns the single (optional) GroupSynchronizationBean settings block.
     */
    public GroupSynchronizationBean getGroupSynchronization() {
        final String prop = opt_GROUP_SYNC_PROP;
        return (GroupSynchronizationBean)
               getChild(prop);
    }

        /**
     * Set up an empty AccountLockoutParamBean settings block.
     */
    public void addAccountLockoutParam() throws WPSyncConfigurationException {
        // This replaces any existing lockout block with a default one (disabled, mapping "20") and
        // fires an added event.
        setChild(opt_ACCOUNT_LOCKOUT_PROP, new AccountLockoutParamBean());
        fireCROMBeanAdded(new CROMBeanEvent(this, opt_ACCOUNT_LOCKOUT_PROP));
    }

    /**
     * Set up an AccountLockoutParamBean settings block.
     */
    public void setAccountLockoutParam(AccountLockoutParamBean acctLockoutBean ) {
        setChild(opt_ACCOUNT_LOCKOUT_PROP, acctLockoutBean);
        fireCROMBeanAdded(new CROMBeanEvent(this, opt_ACCOUNT_LOCKOUT_PROP));
    }

        // Account Lockout property
    public AccountLockoutParamBean getAccountLockoutParam() {
        final String prop = opt_ACCOUNT_LOCKOUT_PROP;
        return (AccountLockoutParamBean)
               getChild(prop);
    }

    public SynchronizationUserListBean[] getSynchronizationUserListArray() {
        final String prop = opt_SYNC_USER_LIST_PROP;
        SynchronizationUserListBean[] array = new SynchronizationUserListBean[getNumChildren(prop)];
        return (SynchronizationUserListBean[]) getArrayOfChildren(prop, array);
    }

    public void addSynchronizationUserList(SynchronizationUserListBean sul) {
        addChild(opt_SYNC_USER_LIST_PROP, sul);
    }

    public void removeSynchronizationUserList(SynchronizationUserListBean sul) {
        removeChild(opt_SYNC_USER_LIST_PROP, sul);
    }

    public SynchronizationUserListBean getSynchronizationUserList(String name) {
        SynchronizationUserListBean suls[] = getSynchronizationUserListArray();
        for (int k=0; k< suls.length; k++) {
            SynchronizationUserListBean sul = suls[k];
            // Matching is on getId(); a list whose ID is null throws NullPointerException here.
            // The first match wins, and null means none.
            if (sul.getId().equals(name))
                return sul;
        }
        return null;
    }

    /**
     * In some cases, it is important to be able to access global settings for a
     * connector.  An example would be when we'd like to discover the group DN used
     * to describe group membership in an iplanet directory.  This group DN is defined
     * uniquely for an active configuration, so it makes sense to be defined once in
     * here.
     */
    public DirectoryGlobalsBean[] getDirectoryGlobalsArray() {
        final String prop = opt_DIRECTORY_GLOBALS_PROP;
        DirectoryGlobalsBean[] array = new DirectoryGlobalsBean[getNumChildren(prop)];
        return (DirectoryGlobalsBean[]) getArrayOfChildren(prop, array);
    }

    public void addDirectoryGlobals(DirectoryGlobalsBean globals) {
        addChild(opt_DIRECTORY_GLOBALS_PROP, globals);
    }

    public void removeDirectoryGlobals(DirectoryGlobalsBean globals) {
        removeChild(opt_DIRECTORY_GLOBALS_PROP, globals);
    }

    /**
     * Retrieve the only (if exists) directory globals bean of the given type for the
     * active configuration.  There must be at most only one directory globals
     * bean (subclass) of each type per active configuration.
     */
    public DirectoryGlobalsBean getDirectoryGlobals(Class type) {
        DirectoryGlobalsBean[] cfgs = getDirectoryGlobalsArray();
        for (int k=0; k<cfgs.length; k++) {
            DirectoryGlobalsBean cfg = cfgs[k];
            // Class names must be equal, so subclasses do not match. Asking for
            // WindowsDirectoryGlobalsBean does not return an ActiveDirectoryGlobalsBean. The first
            // match wins; otherwise the result is null.
            if (cfg.getClass().getName().equals(type.getName()))
                return cfg;
        }
        return null;
    }

    /**
     * Visitor pattern method, used to dispatch CROMBeanVisitor.
     * @param visitor
     */
    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    /**
     * Get ldap attribute value pairs from this object to be associated with
     * active configuration storage.
     */
    public MultiValuedHashtable getAttributeValues() {
        // The outer loop stops after the first connector that yields a value, but the inner loop
        // runs on. Within that connector the last adapter with a Sun directory source and hosts
        // sets useSSL.
        MultiValuedHashtable attrValues = super.getAttributeValues();

        boolean found = false;
        boolean useSSL = false;
        ConnectorBean[] cs = getConnectorArray();
        for (int k=0;
             !found && k < cs.length;
             k++) {
            ConnectorBean c = cs[k];
            // Could have multiple adapters in each connector.
            AdapterBean as[] = c.getAdapterArray();
            for (int j=0; j < as.length; j++) {
                DirectorySourceBean dsb = as[j].getDirectorySource();
                // only sun directory defines the port option
                if (dsb instanceof SunDirectorySourceBean) {
                    SynchronizationHostBean[] hosts = dsb.getHostArray();
                    // Assume hosts[0] is the master replica.
                    if (hosts != null && hosts.length > 0) {
                        // found hosts array
                        boolean portSSLOption = hosts[0].getPortSSLOption();
                        useSSL = portSSLOption;
                        found = true;
                    }
                }
            }
        }

        if (Flags.DBG) {
            Log.debug.fine("useSSL="+useSSL);
        }
        // Always written as "true" or "false". It is "false" when no Sun directory source with
        // hosts exists.
        attrValues.add("useSSL", useSSL ? "true" : "false");

        return attrValues;
    }
}
