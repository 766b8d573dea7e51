package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.util.IDGenerator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds connection information for a host to which the middleware can connect
 * for the purposes of synchronization operations.
 */
public class SynchronizationHostBean extends BasicHostBean {

    /** Mandatory indicator of order of host usage */
    private int mand_hostOrderOfSignificance = -1;

    /** Optional subcomponent IDs associated with this host */
    private Set opt_subcomponentID = new HashSet(2);

    /** Prefix of generated subcomponent IDs */
    private static final String SUBCOMPONENT_ID_PREFIX = "SUBC";

    // Constructor code

    /** The default constructor. */
    protected SynchronizationHostBean()
        throws WPSyncConfigurationException {
    }

    /** The copy constructor. */
    protected SynchronizationHostBean(SynchronizationHostBean other)
        throws WPSyncConfigurationException {
        super(other);
        shallowCopyFields(this, SynchronizationHostBean.class, other);
    }

    /**
     * @return the host order of significance in which this host will be accessed
     */
    public int getHostOrderOfSignificance() {
        // Holds -1 until setHostOrderOfSignificance is called.
        return this.mand_hostOrderOfSignificance;
    }

    /**
     * @param hostOrderOfSignificance
     *                the order in which this host will be accessed
     */
    public void setHostOrderOfSignificance(int hostOrderOfSignificance) {
        this.mand_hostOrderOfSignificance = hostOrderOfSignificance;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Gets an array of subcomponents that expect content from this host.
     * 
     * @return an array of subcomponents that expect content from this host.
     */
    public String[] getSubcomponentIDArray() {

        // Returns a new array each time. The order is unspecified because the IDs sit in a
        // HashSet.
        return (String[]) opt_subcomponentID
            .toArray(new String[opt_subcomponentID.size()]);
    }

    /**
     * Constructs a set of all subcomponents in use somewhere by searching
     * through connectors and adapters of the active configuration. The set is
     * read only.
     * 
     * @return a set of all used subcomponent IDs.
     */
    private Set usedSubcomponentIDs() {
        ActiveConfigurationBean acb = getActiveConfiguration();
        Set usedSubcomponentIDs = new HashSet();

        // With no active configuration, an empty, modifiable set is returned rather than the
        // read-only wrapper.
        if (acb == null) {
            return usedSubcomponentIDs;
        }

        // Collects IDs from two places: installed subcomponents in each adapter's status, and the
        // IDs on every host of each adapter's directory source. Null arrays and null elements are
        // skipped at each level.
        ConnectorBean[] connectors = acb.getConnectorArray();
        for (int i = 0; connectors != null && i < connectors.length; i++) {
            ConnectorBean connector = connectors[i];

            if (connector != null) {
                AdapterBean[] adapters = connector.getAdapterArray();
                for (int j = 0; adapters != null && j < adapters.length; j++) {
                    AdapterBean adapter = adapters[j];

                    if (adapter != null) {
                        StatusBean adapterStatus = adapter.getAdapterStatus();
                        if (adapterStatus != null) {
                            usedSubcomponentIDs.addAll(adapter
                                .getAdapterStatus()
                                .retrieveInstalledSubcomponentIDs());
                        }

                        DirectorySourceBean directorySource = adapter
                            .getDirectorySource();
                        if (directorySource != null) {
                            SynchronizationHostBean[] hosts = directorySource
                                .getHostArray();
                            for (int k = 0; hosts != null && k < hosts.length; k++) {
                                SynchronizationHostBean host = hosts[k];

                                if (host != null) {
                                    String[] subcomponentIDs = host
                                        .getSubcomponentIDArray();
                                    for (int l = 0; subcomponentIDs != null
                                        && l < subcomponentIDs.length; l++) {
                                        String subcomponentID = subcomponentIDs[l];

                                        if (subcomponentID != null) {
                                            usedSubcomponentIDs
                                                .add(subcomponentID);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Read-only view, so callers cannot add to the snapshot.
        return Collections.unmodifiableSet(usedSubcomponentIDs);
    }

    /**
     * Generates subcomponent IDs until one is found that is not used anywhere
     * in the active configuration.
     * 
     * @return a unique subcomponent ID.
     */
    public String findUniqueSubcomponentID() {
        // The used set is taken once, before the loop. The chosen ID is not recorded until
        // addSubcomponentID is called on a host, so two calls made before that see the same used
        // set.
        Set usedSubcomponentIDs = usedSubcomponentIDs();
        String subcomponentID = null;

        // The loop ends only when IDGenerator yields an ID outside the used set.
        do {
            subcomponentID = IDGenerator
                .getUniqueID(SynchronizationHostBean.SUBCOMPONENT_ID_PREFIX);
        } while (usedSubcomponentIDs.contains(subcomponentID));

        return subcomponentID;
    }

    /**
     * Adds a subcomponentID
     * 
     * @param id
     *                The subcomponentID.
     */
    public void addSubcomponentID(String id) {
        // Duplicates return early, so re-adding an ID fires no change event.
        if (this.opt_subcomponentID.contains(id)) {
            return;
        }

        this.opt_subcomponentID.add(id);
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Removes the subcomponent ID
     * 
     * @param id
     *                the subcomponentID
     */
    public void removeSubcomponentID(String id) {
        // Fires the event even when the ID was not present.
        this.opt_subcomponentID.remove(id);
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    /**
     * Accepts an object visitor, and invokes visit on itself.
     */
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    /**
     * Redefinition of the <code>equals</code> method to compare the objects
     * state and not its identity.
     * 
     * @param obj the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     *         argument; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        // Equality uses only the SSL flag, the port in effect (the secure port when SSL is on,
        // otherwise the plain port) and the hostname. Subcomponent IDs and order of significance
        // are ignored.
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SynchronizationHostBean)) {
            return false;
        }

        final SynchronizationHostBean bean = (SynchronizationHostBean) obj;

        // Compare port number using respective port with SSL
        if (this.opt_portSSLOption != bean.opt_portSSLOption) {
            return false;
        }
        // The port that SSL leaves unused is not compared.
        if (this.opt_portSSLOption) {
            if (this.opt_securePort != bean.opt_securePort) {
                return false;
            }
        }
        else {
            if (this.opt_port != bean.opt_port) {
                return false;
            }
        }

        // Two null hostnames count as equal.
        if (this.mand_hostname != null) {
            if (!this.mand_hostname.equals(bean.mand_hostname)) {
                return false;
            }
        }
        else {
            if (bean.mand_hostname != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Redefinition of the <code>hashCode</code> method.
     * 
     * @return the hash code value for this object.
     */
    public int hashCode() {
        int result;

        // Built from hostname, the port equals compares (the secure one with SSL) and SSL flag
        // with multiplier 29. Example: hostname hash h, port 389, SSL off gives
        // (29*h + 389)*29 + 0 = 841*h + 11281, wrapping on int overflow.
        result = (this.mand_hostname != null ? this.mand_hostname.hashCode()
            : 0);
        result = 29 * result + (this.opt_portSSLOption ? this.opt_securePort : this.opt_port);
        result = 29 * result + (this.opt_portSSLOption ? 1 : 0); // boolean;
        return result;
    }
}
