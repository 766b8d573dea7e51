package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.config.MultiValuedHashtable;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.LinkedObject;

import java.util.Iterator;
import java.util.Set;

/**
 * Class to hold a sync scope definition: a search location, a search filter
 * and creation expressions.
 */
public class SyncScopeDefinitionSetBean extends CROMBean {

    /** Mandatory: an index of the sync scope definition set */
    private int mand_index = -1;

    /**
     * Optional: the location of the scope - which base node upon which the
     * filter specified in {@link #opt_filter} should be performed
     */
    private String opt_location = null;

    /**
     * Optional: filter. This is used to indicate a search filter for acquiring
     * entries that are to participate in synchronization operations
     */
    private String opt_filter = null;

    /**
     * Optional, specifies Outstation creation expression for upstream
     * synchronization processing
     */
    private String opt_creationExpression = null;

    /**
     * Optional, specifies Outstation creation expression for downstream
     * synchronization processing
     */
    private String opt_DS_CreationExpression = null;

    // Constructor code

    /** The default constructor. */
    protected SyncScopeDefinitionSetBean() throws WPSyncConfigurationException {
    }

    /** The copy constructor. */
    protected SyncScopeDefinitionSetBean(SyncScopeDefinitionSetBean other)
        throws WPSyncConfigurationException {
        super(other);
        shallowCopyFields(this, SyncScopeDefinitionSetBean.class, other);
    }

    public SynchronizationUserListBean getSynchronizationUserListParent() {
        // Returns the first SynchronizationUserListBean among the parents in the set's iteration
        // order, or null if no parent has that type.
        Set parents = getUniqueParents();
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            LinkedObject parent = (LinkedObject) iterator.next();
            if (parent instanceof SynchronizationUserListBean) {
                return (SynchronizationUserListBean) parent;
            }
        }
        return null;
    }

    public DirectorySourceBean getDirectorySourceParent() {
        // Same search as above, for a DirectorySourceBean parent. Null if there is none.
        Set parents = getUniqueParents();
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            LinkedObject parent = (LinkedObject) iterator.next();
            if (parent instanceof DirectorySourceBean) {
                return (DirectorySourceBean) parent;
            }
        }
        return null;
    }

    /**
     * Retrieves the search location
     * 
     * @return The location of the search
     */
    public String getLocation() {
        return this.opt_location;
    }

    /**
     * Sets the search location
     * 
     * @param location
     *                The location of the search
     */
    public void setLocation(String location) {
        this.opt_location = location;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieves the sync scope definition index
     * 
     * @return the sync scope definition index
     */
    public int getIndex() {
        // Holds -1 until setIndex is called.
        return this.mand_index;
    }

    /**
     * Sets the sync scope definition index
     * 
     * @param syncScopeDefinitionIndex
     *                The new sync scope definition index
     */
    public void setIndex(int syncScopeDefinitionIndex) {
        this.mand_index = syncScopeDefinitionIndex;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieves the filter for the search.
     * 
     * @return The search filter
     */
    public String getFilter() {
        return this.opt_filter;
    }

    /**
     * Sets the filter
     * 
     * @param filter
     *                The filter to select entries for synchronization
     */
    public void setFilter(String filter) {
        this.opt_filter = filter;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieves the outstation creation expression
     * 
     * @return The creation expression
     */
    public String getCreationExpression() {
        return this.opt_creationExpression;
    }

    /**
     * Sets the creation expression
     * 
     * @param creationExpression
     *                The creation expression for outstations
     */
    public void setCreationExpression(String creationExpression) {
        this.opt_creationExpression = creationExpression;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Retrieves the outstation DS creation expression
     * 
     * @return The DS creation expression
     */
    public String getDS_CreationExpression() {
        return this.opt_DS_CreationExpression;
    }

    /**
     * Sets the DS creation expression
     * 
     * @param DSCreationExpression
     *                The creation expression for outstations
     */
    public void setDS_CreationExpression(String DSCreationExpression) {
        this.opt_DS_CreationExpression = DSCreationExpression;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Accepts an object visitor, and invokes visit on itself.
     */
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    public MultiValuedHashtable getAttributeValues() {
        MultiValuedHashtable attrValues = super.getAttributeValues();
        // The "sulid" value is added only when this set hangs under a SynchronizationUserListBean.
        // Otherwise the table is returned as super built it.
        SynchronizationUserListBean sul = getSynchronizationUserListParent();
        // Guarded so the log string is only built when debugging is on.
        if (Flags.DBG) {
            Log.debug.fine("sul=" + sul + (sul != null ? (", id=" + sul.getId()) : ""));
        }
        if (sul != null) {
            // Adds to the table returned by super rather than to a new one.
            attrValues.add("sulid", sul.getId());
        }
        return attrValues;
    }
}
