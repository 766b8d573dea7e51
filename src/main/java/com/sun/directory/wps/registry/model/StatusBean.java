package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StatusBean extends CROMBean {
    //<<<<<<<<<  Persistent attributes, including enums  >>>>>>>>>>
    private boolean mand_active = false;
    /**
     * A new bean starts uninstalled and inactive, with a null timestamp and both flags false.
     */
    private StatusState mand_state = StatusState.UNINSTALLED;
    private String mand_timestamp = null;
    private boolean mand_autoStartSyncing = false;
    private boolean mand_requiresUserLinking = false;
    private Set opt_installedSubcomponentInfo = new HashSet();
    
    //<<<<<<<<<  Constants  >>>>>>>>>>
    private static final String NO_INSTALLED_SUBC_SENTINEL = "<none>";
    /**
     * Splitting uses the first "?", so a location may contain "?" but an ID may not: "a?b?c" reads
     * back as ID "a" with location "b?c".
     */
    private static final String INFO_DIVIDER = "?"; 
        
    //<<<<<<<<<  Constructors, etc  >>>>>>>>>>
    protected StatusBean() throws WPSyncConfigurationException {
        ensureInstalledSubcomponentInfoIsNonEmpty();
    }

    protected StatusBean(StatusBean source)
        throws WPSyncConfigurationException {
        super(source);
        shallowCopyFields(this, getClass(), source);
        // Runs again after the field copy, so the copy keeps the sentinel rule whatever set it
        // received.
        ensureInstalledSubcomponentInfoIsNonEmpty();
    }


    
    //<<<<<<<<<  Parent Accessors  >>>>>>>>>>
    protected CROMBean getParent() {
        return (CROMBean) this.getSingleParent();
    }

    public ConnectorBean getConnectorParent() {
        CROMBean parent = this.getParent();
        // Returns null when the single parent is not a ConnectorBean, including when there is no
        // parent, because instanceof is false for null; callers can therefore test the parent type
        // without risking a cast failure.
        if ( parent instanceof ConnectorBean ) {
            return (ConnectorBean) parent;
        }
        return null;
    }

    public AdapterBean getAdapterParent() {
        CROMBean parent = this.getParent();
        // Mirrors getConnectorParent, returning null unless the parent is an AdapterBean.
        if ( parent instanceof AdapterBean ) {
            return (AdapterBean) parent;
        }
        return null;
    }

 
    //<<<<<<<<<  Persisted Attribute Accessors  >>>>>>>>>>
    public boolean getActive() {
        return this.mand_active;
    }

    public void setActive(boolean active) {
        this.mand_active = active;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }
    
    
    public String getTimestamp() {
        return this.mand_timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mand_timestamp = timestamp;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public StatusState getState() {
        return this.mand_state;
    }

    public void setState(String state) 
    throws WPSyncConfigurationException {
        // INSTALLED only serves as the receiver for fromString and is replaced by the parsed
        // value. If parsing throws, the state is unchanged and no event fires.
        StatusState stateEnum = StatusState.INSTALLED;
        stateEnum = (StatusState)stateEnum.fromString(state);
        this.setState(stateEnum);
    }
    
    public void setState(StatusState state) {
        this.mand_state = state;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }
 
    
    public boolean getAutoStartSyncing() {
        return mand_autoStartSyncing;
    }

    public void setAutoStartSyncing(boolean autoStartSyncing) {
        this.mand_autoStartSyncing = autoStartSyncing;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public boolean getRequiresUserLinking() {
        return mand_requiresUserLinking;
    }

    public void setRequiresUserLinking(boolean requiresUserLinking) {
        this.mand_requiresUserLinking = requiresUserLinking;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }



    
    //<<<<<<<<<  Subcomponent Info Accessors  >>>>>>>>>>
    //Installed subcomponent info is stored as "subcomponentID?installLocation"
    //strings. Map <--> String conversion is handled upon get/set.
    
    public synchronized String[] getInstalledSubcomponentInfoArray() {
        return (String[]) opt_installedSubcomponentInfo.toArray(new String[]{});
    }

    public synchronized void addInstalledSubcomponentInfo(String subComponentInfo) {
        // Adding a duplicate string leaves the set unchanged. Adding the sentinel itself is undone
        // by the ensure step whenever real entries exist. An event fires in every case.
        opt_installedSubcomponentInfo.add(subComponentInfo);
        this.ensureInstalledSubcomponentInfoIsNonEmpty();
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public synchronized void removeInstalledSubcomponentInfo(String subComponentInfo) {
        opt_installedSubcomponentInfo.remove(subComponentInfo);
        // Removing the last real entry puts the sentinel back, so the set is never left empty.
        this.ensureInstalledSubcomponentInfoIsNonEmpty();
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    private void ensureInstalledSubcomponentInfoIsNonEmpty() {
        // Removing the sentinel first and re-adding it only when nothing else remains means it is
        // present exactly when no real entry is.
        opt_installedSubcomponentInfo.remove(this.NO_INSTALLED_SUBC_SENTINEL);
        if(opt_installedSubcomponentInfo.isEmpty()) {
            opt_installedSubcomponentInfo.add(this.NO_INSTALLED_SUBC_SENTINEL);
        }
    }

    /**
     * Utility method to convert the under-lying Set (stored as a sequence of
     * "subcomponentID?installLocation" strings) into a more logical Map.
     * @return a Map, mapping from the subcomponent ID to its install location
     */
    public synchronized Map retrieveInstalledSubcomponentInfo() {
        // The TreeMap keeps IDs sorted. If two entries share an ID, whichever the HashSet yields
        // later overwrites the other, and that order is not defined. For example, "sync?/opt/x"
        // maps "sync" to "/opt/x", and an entry without "?" maps an empty ID to an empty location.
        Map subcomponentInfoMap = new TreeMap();
        String [] subcomponentInfos = this.getInstalledSubcomponentInfoArray();
        for(int i=0; i < subcomponentInfos.length; i++) {
            String subcomponentInfo = subcomponentInfos[i];
            if ( !subcomponentInfo.equals(this.NO_INSTALLED_SUBC_SENTINEL) ) {
                // Each entry is split twice, once for the key and once for the value; both calls
                // give the same pair.
                subcomponentInfoMap.put(this.splitSubcomponentInstallInfo(subcomponentInfo)[0], 
                this.splitSubcomponentInstallInfo(subcomponentInfo)[1]);
            }
        }
        return subcomponentInfoMap;
    }
        
     /**
     * @return a set of the IDs of the installed subcomponents
     */
    public synchronized Set retrieveInstalledSubcomponentIDs() {
        // The key set belongs to a newly built map, so changing it does not affect this bean's
        // entries.
        return this.retrieveInstalledSubcomponentInfo().keySet();
    }

    public synchronized void insertInstalledSubcomponentInfo(
        String subcomponentID,
        String installLocation) {
        // Builds "ID?location" and adds it as a separate string, so inserting an ID already
        // present with a different location keeps both entries instead of replacing the old one.
        this.addInstalledSubcomponentInfo(
            this.constructSubcomponentInstallInfo(subcomponentID, installLocation));
    }

    public synchronized void deleteInstalledSubcomponentInfo(String subcomponentID) {
        // An unknown ID does nothing and fires no event. If several entries share the ID, only the
        // one whose location won in the map is rebuilt and removed.
        Map subcomponentInfoMap = this.retrieveInstalledSubcomponentInfo();
        if ( subcomponentInfoMap.containsKey(subcomponentID)) {
            String installLocation = (String) subcomponentInfoMap.get(subcomponentID);
            String subcomponentInfo = 
                this.constructSubcomponentInstallInfo(subcomponentID, installLocation);
            this.removeInstalledSubcomponentInfo(subcomponentInfo);
        }
    }

    private String [] splitSubcomponentInstallInfo(String subcomponentInstallInfo) {
        // An entry with no divider yields an empty ID and an empty location.
        String subcID = "";
        String installLocation = "";
        int dividerIndex = subcomponentInstallInfo.indexOf(this.INFO_DIVIDER);
        if (dividerIndex >= 0) {
            subcID = subcomponentInstallInfo.substring(0,dividerIndex);
            installLocation = subcomponentInstallInfo.substring(dividerIndex+1);
        }
        return new String [] {subcID, installLocation};
    }

    private String constructSubcomponentInstallInfo(
        String subcomponentID,
        String installLocation) {
        // Neither part is checked. A null part is appended as the text "null", and ID "a?b" with
        // location "c" reads back as ID "a" with location "b?c".
        return
            new StringBuffer()
            .append(subcomponentID).append(this.INFO_DIVIDER)
            .append(installLocation).toString();
    }

    
    //<<<<<<<<<  Vistor method impl  >>>>>>>>>>
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

}
