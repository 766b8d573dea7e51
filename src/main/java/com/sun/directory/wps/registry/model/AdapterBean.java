/*
 * Holds one adapter's settings in the configuration tree: an ID, timing, retry and batch numbers,
 * a persistent cache path, a server port, two SSL flags, and two child beans (a directory source
 * and a status). Each scalar setter stores its value and then fires a CROMBeanChanged event.
 * innerResolve fills in what is missing: it gives the adapter a unique ID, adds a status child,
 * and derives the cache path from the source type. The path step uses the ID, so the ID must be
 * settled first.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 
 * This CData object represents an adapter of a connector, holding
 * its directory source, its status and its connection settings.
 */
public class AdapterBean extends CROMBean
{
    /**
     * Null until setAdapterID is called or innerResolve generates an ID; innerResolve only
     * generates one while this is still null.
     */
    private String mand_adapterID = null;
    /**
     * Keys under which the directory source and status children are stored through getChild and
     * setChild.
     */
    private static final String mand_DIR_SOURCE_PROPERTY = "DirectorySource";
    private static final String mand_ADAPTER_STATUS_PROPERTY = "AdapterStatus";
    /**
     * The int settings start at -1 and keep that value until their setters or the copy constructor
     * assign one.
     */
    private int mand_resyncIntervalMS = -1;
    private String mand_persistentCache = null;
    private int mand_reconnectRetryIntervalMS = -1;
    private int mand_reconnectNumRetries = -1;
    private int mand_inboundBatchSize = -1;
    private int opt_adapterServerPort = -1;
    /**
     * Starts true, and setAdapterServerPortSSLOption can only ever set it to false.
     */
    private boolean opt_adapterServerPortSSLOption = true;
    private boolean opt_subcomponentRemoteDirectorySSLOption = false;
    
    protected AdapterBean() throws WPSyncConfigurationException 
    {
    }

    protected AdapterBean(AdapterBean p) throws WPSyncConfigurationException
    {
        super(p);
        // Runs after the CROMBean copy constructor has handled p, and passes this class so that
        // the fields declared here are taken from p.
        shallowCopyFields(this, AdapterBean.class, p);
    }

    public ConnectorBean getConnector()
    {
        // Walks every ancestor in list order and returns the first ConnectorBean; returns null if
        // the adapter has no connector ancestor.
        List list = getAllParents();
        Iterator iter = list.iterator();
        while( iter.hasNext() ) 
        {
            Object p = iter.next();
            if( p instanceof ConnectorBean ) return (ConnectorBean)p;
        }
        return null;
    }

    public SyncScopeDefinitionSetBean getSyncScopeDefinitionSet()
    {
        // Same ancestor walk as getConnector, but it matches the first SyncScopeDefinitionSetBean.
        List list = getAllParents();
        Iterator iter = list.iterator();
        while( iter.hasNext() ) 
        {
            Object p = iter.next();
            if( p instanceof SyncScopeDefinitionSetBean ) 
                return (SyncScopeDefinitionSetBean)p;
        }
        return null;
    }

    public String getAdapterID() { return mand_adapterID; }
    public void setAdapterID(String adapterID) 
    { mand_adapterID=adapterID; fireCROMBeanChanged(new CROMBeanEvent(this)); }

    public DirectorySourceBean getDirectorySource()
    { return (DirectorySourceBean)getChild(mand_DIR_SOURCE_PROPERTY); }
    /**
     * Child setters go through setChild; unlike the scalar setters, nothing here fires an event
     * directly.
     */
    public void setDirectorySource(DirectorySourceBean directorySource) 
    { setChild(mand_DIR_SOURCE_PROPERTY,directorySource); }
    
    public StatusBean getAdapterStatus()
    { return (StatusBean)getChild(mand_ADAPTER_STATUS_PROPERTY); }
    public void setAdapterStatus(StatusBean statusBean) 
    { setChild(mand_ADAPTER_STATUS_PROPERTY,statusBean); }

    public int getResyncIntervalMS() { return mand_resyncIntervalMS; }
    public void setResyncIntervalMS(int resyncIntervalMS) 
    { mand_resyncIntervalMS=resyncIntervalMS; fireCROMBeanChanged(new CROMBeanEvent(this)); }

    public String getPersistentCache() { return mand_persistentCache; }
    public void setPersistentCache(String persistentCache) 
    { mand_persistentCache=persistentCache; fireCROMBeanChanged(new CROMBeanEvent(this)); }

    public int getReconnectRetryIntervalMS() { return mand_reconnectRetryIntervalMS; }
    public void setReconnectRetryIntervalMS(int reconnectRetryIntervalMS) 
    { mand_reconnectRetryIntervalMS=reconnectRetryIntervalMS; fireCROMBeanChanged(new CROMBeanEvent(this)); }

    public int getReconnectNumRetries() { return mand_reconnectNumRetries; }
    public void setReconnectNumRetries(int reconnectNumRetries) 
    { mand_reconnectNumRetries=reconnectNumRetries; fireCROMBeanChanged(new CROMBeanEvent(this)); }

    public int getInboundBatchSize() { return mand_inboundBatchSize; }
    public void setInboundBatchSize(int inboundBatchSize) 
    { mand_inboundBatchSize=inboundBatchSize; fireCROMBeanChanged(new CROMBeanEvent(this)); }

    public int getAdapterServerPort() { return opt_adapterServerPort; }
    public void setAdapterServerPort(int adapterServerPort) 
    { opt_adapterServerPort = adapterServerPort; fireCROMBeanChanged(new CROMBeanEvent(this)); }
    
    public boolean getAdapterServerPortSSLOption() { return opt_adapterServerPortSSLOption; }
    public void setAdapterServerPortSSLOption(boolean option) 
    { 
        // Passing true only logs a warning and leaves the field as it is, while passing false
        // clears it; the change event fires in both cases.
        if (option) {
            Log.audit.warning(
                "Setting the SAINT SSL option to true is not supported in this build.");
        } else {
            this.opt_adapterServerPortSSLOption = false; 
        }
        fireCROMBeanChanged(new CROMBeanEvent(this)); 
    }
    
    public boolean getSubcomponentRemoteDirectorySSLOption() {
        return opt_subcomponentRemoteDirectorySSLOption;
    } 
    public void setSubcomponentRemoteDirectorySSLOption(boolean option) { 
        opt_subcomponentRemoteDirectorySSLOption = option;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }
        
        
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException
    {
        visitor.visit(this);
    }
    
    /**
     * Fills in a missing ID, a missing status and the cache path, in that order, because the path
     * embeds the ID.
     */
    public void innerResolve()
    {
        // If the unique id is null, find the next available unique id
        if( getAdapterID() == null )
        {
            ActiveConfigurationBean acb = getActiveConfiguration();
            ConnectorBean[] cons = acb.getConnectorArray();
            // Gathers the IDs of every adapter under every connector of the active configuration,
            // so the new ID cannot clash with any of them.
            Set usedIds = new HashSet();
            for( int k=0; k<cons.length; k++ )
            {
                AdapterBean[] adapters = cons[k].getAdapterArray();
                for( int j=0; j<adapters.length; j++ )
                    usedIds.add(adapters[j].getAdapterID());
            }
            String id = null;
            while(true)
            {
                // Keeps asking for "ADP"-prefixed IDs until one is not already taken; the loop
                // ends only when getUniqueID returns an unused value.
                id = acb.getUniqueID("ADP");
                if( !usedIds.contains(id) ) break;
            }
            setAdapterID(id);
        }
        // resolve subcomponents
        if( getAdapterStatus() == null )
        {
            StatusBean status = (StatusBean)CROMBeanFactory.getInstance().
                                    createBean(StatusBean.class);
            setAdapterStatus(status);
            // The new status is attached first and then resolved in turn.
            status.resolve();
        }
        DirectorySourceBean ds = getDirectorySource();
        // A fresh default adapter from the factory supplies the base cache directory.
        AdapterBean def = CROMBeanFactory.getInstance().createAdapterBean();
        String baseDir = def.getPersistentCache();
        // With base "/cache" and ID "ADP1", an NT or Active Directory source gives
        // "/cache/ADP1/oc", and a Sun source gives "/cache/ADP1/accessor.state"; a null or other
        // source leaves the cache path unchanged.
        if( ds instanceof NTDirectorySourceBean
            || ds instanceof ActiveDirectorySourceBean )
        {
            String dir = (baseDir + '/' + getAdapterID() + "/oc");
            setPersistentCache(dir);
        }
        else if( ds instanceof SunDirectorySourceBean )
        {
            String dir = (baseDir + '/' + getAdapterID() + "/accessor.state");
            setPersistentCache(dir);
        }
    }
}
