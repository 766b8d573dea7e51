/*
 * Writes an active configuration bean tree to LDAP as a new versioned subtree, so the tree already
 * stored is left alone while the new one is built. traverse drives the sequence: doNamingTraverse
 * picks the first free versioned root DN and walks the bean graph, and each visit method assigns a
 * DN and records it in beanToDN and in the manager. mapBeansToEntries then writes the root, its
 * container entries and every recorded bean through per-class mappers. If that write fails, the
 * new subtree is deleted and the root's version is restored. On success the active-config pointer
 * in the global entry is switched and older version trees are removed.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.model.TopologyHostBean;
import com.sun.directory.wps.registry.util.AttributeValueBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;

class ActiveConfigurationBeanWriter extends ConfigurationBeanWriter
{
    /**
     * Number of versions, counting the root's own, that deleteOldTreesIfPresent spares; zero or
     * less turns deletion off. Example: with 1 and root version 5, versions 4 down to 0 are
     * deleted.
     */
    private static int NUM_VERSIONS_TO_KEEP = 1;

    private ActiveConfigurationBean root = null;
    /**
     * Bean-to-DN assignments built during the naming pass; mapBeansToEntries writes each pair, and
     * the whole map is also passed to every mapper.
     */
    private Map beanToDN = new HashMap();
    /**
     * Starts as the DN given to the constructor, then doNamingTraverse replaces it with the DN of
     * the new versioned tree; every container and numbered bean DN is built under it.
     */
    private String rootDN = null;
    /**
     * Base name whose [k] suffixes deleteOldTreesIfPresent removes; the naming pass uses
     * root.getUniqueName() instead.
     */
    private String activeName = null;
    private LDAPConfigurationRegistryDAO.ActiveConfigurationBeanManager mgr = null;

    /**
     * Every visit method that assigns a DN goes through here, so the local map that drives writing
     * and the manager's copy receive the same pairs.
     */
    private void mapBeanToDN( CROMBean bean, String dn )
    {
        if( Flags.DBG )
            Log.debug.finest( "Mapping bean: " + bean + " to dn: " + dn );

        beanToDN.put(bean, dn);

        mgr.trackBeanAndLocation( bean, dn );
    }

    /**
     * Concatenates the naming attribute, optional prefix, name, a comma, path and base DN with no
     * separator between path and base, so a non-empty path must end in its own comma. Example:
     * prefix null, name 7, path P and base R give NAMING_ATTRIBUTE + "7," + P + R.
     */
    private synchronized String composeDN( String prefix, String name, String path, String rootDN )
    {
        StringBuffer rdn = new StringBuffer();
        rdn.append( LDAPConfigurationRegistryDAO.NAMING_ATTRIBUTE );

        if( prefix != null )
        {
            rdn.append( prefix );
        }
        rdn.append( name );
        rdn.append( "," );
        rdn.append( path );
        rdn.append( rootDN );

        return rdn.toString();
    }

    /**
     * Names the bean with the next number from getNextCNNumber, placed under the container path
     * for its class inside the new tree.
     */
    private synchronized String getNewActiveDN( Class beanClass )
    {
        String path = getConfigDITPath(beanClass);
        String number = getNextCNNumber() + "";

        return composeDN(null, number, path, rootDN);
    }

    /**
     * Used for adapters and connectors: their own ID becomes the RDN value, so their DN depends on
     * the ID rather than on the order in which beans are named.
     */
    private synchronized String getActiveDNWithId( Class beanClass, String id )
    {
        String path = getConfigDITPath(beanClass);
        return composeDN(null, id, path, rootDN);
    }

    /**
     * Status entries go under the global configuration DN, outside the versioned tree, and are
     * prefixed with the active configuration name. Example: active name A and suffix cs_X give
     * NAMING_ATTRIBUTE + "A_cs_X," + status path + global config DN.
     */
    private synchronized String getStatusDN(String suffix) throws WPSyncConfigurationException
    {
        String active = dao.getActiveConfigurationName();
        active = active + "_";
        String path = dao.getGlobalRDN(StatusBean.class);
        String globalCfgDN = dao.getGlobalConfigDn();
        return composeDN(active,suffix, path, globalCfgDN);
    }

    /**
     * The attribute holds keyed values; only the ACTIVE_CONFIG_ATTR_KEY value is set, through
     * setIPlanetValueForKey, and the whole attribute is written back with a REPLACE modification.
     */
    private void updateVersionedActiveConfigName(ActiveConfigurationBean cfg)
        throws WPSyncConfigurationException
    {
        try
        {
            String configEntryDn = dao.getGlobalConfigDn();
            LDAPEntry entry = dao.getConnection().read(configEntryDn);
            // A missing global entry is reported as an invalid registry, while a missing attribute
            // on an existing entry is reported as an internal error.
            if( entry == null )
                throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);

            LDAPAttribute attr = entry.getAttribute(LDAPConfigurationRegistryDAO.ACTIVE_CONFIG_ATTR);
            if( attr == null )
            {
                if( Flags.DBG )
                    Log.debug.severe( "No active config attr found!" );
                throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
            }

            int version = cfg.getVersion();
            // Example: unique name cfg at version 4 gives cfg[4].
            String newName = cfg.getUniqueName() + "[" + version + "]";
            attr = dao.setIPlanetValueForKey( attr, LDAPConfigurationRegistryDAO.ACTIVE_CONFIG_ATTR_KEY, newName );
            LDAPModification mod = new LDAPModification(LDAPModification.REPLACE, attr );

            if( Flags.DBG )
                Log.debug.finer( "Changing activeConfig to: " + newName );
            dao.getConnection().modify( configEntryDn, mod );
            if( Flags.DBG )
                Log.debug.finer( "changed activeConfig to: " + newName );
        }
        catch( LDAPException e )
        {
            // The new tree has already been written when this runs, so a failure here leaves it in
            // place and reports a backend error.
            throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,e);
        }
    }

    /**
     * Removes every version tree below the kept range, each with all its descendants, working
     * downward to version 0.
     */
    private void deleteOldTreesIfPresent() throws LDAPException, WPSyncConfigurationException
    {
        if( NUM_VERSIONS_TO_KEEP <= 0 )
        {
            return;
        }

        String bareName = activeName;
        int version = root.getVersion();

        // If the version is below the keep count, firstVersion is negative and the loop below does
        // nothing.
        int firstVersion = version-NUM_VERSIONS_TO_KEEP;
        // Try every version in the range
        //     [latest-{all versions we want to keep}, 0]
        // and delete it and all its children.
        // Entries that don't exist are skipped; any other LDAP error is rethrown.
        String filter = "(objectclass=*)";

        LDAPConnection conn = dao.getConnection();
        for( int k = firstVersion; k >= 0; k-- )
        {
            String deletionName = bareName + "[" + k + "]";
            String baseDN = dao.getActiveConfigurationTreeDN(deletionName);
            LDAPSearchResults entries = null;
            try 
            {
                // Lists only the direct children, with no attributes requested, so each child
                // subtree can be removed before the base entry.
                entries = conn.search( baseDN, LDAPConnection.SCOPE_ONE, filter, new String[0], false);
            }
            catch(LDAPException e)
            {
                // Ignored if the entry doesn't exist
                checkLDAPResult(e);
                // A missing base means that version was never written or is already gone, so the
                // next lower version is tried.
                continue;
            }

            while(entries.hasMoreElements())
            {
                try 
                {
                    // A child that vanished in the meantime is skipped; any other error aborts the
                    // rest of the cleanup.
                    LDAPEntry entry = entries.next();
                    if( Flags.DBG )
                        Log.debug.finer( "Deleting tree: " + entry );
                    deleteEntryAndChildren( conn, entry );
                }
                catch(LDAPException e)
                {
                    // Ignored if the entry doesn't exist
                    checkLDAPResult(e);
                }
            }

            try
            {
                // The base can only go once its children are removed, which is why this follows
                // the loop.
                conn.delete(baseDN);
            }
            catch(LDAPException e)
            {
                // Ignored if the entry doesn't exist
                checkLDAPResult(e);
            }
        }
    }

    /**
     * Swallows only NO_SUCH_OBJECT, so deletion can be repeated over versions that are partly or
     * wholly gone; every other result code is rethrown unchanged.
     */
    private void checkLDAPResult( LDAPException e )
        throws LDAPException
    {
        if( e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT )
        {
            return;
        }
        throw e;
    }

    /**
     * Deletes children first and the entry last, because LDAP rejects deleting an entry that still
     * has children; recursion depth equals the subtree depth.
     */
    private void deleteEntryAndChildren( LDAPConnection conn, LDAPEntry entry )
        throws LDAPException
    {
        // depth first traversal dir deletion op

        LDAPSearchResults kids = conn.search( entry.getDN(), 
                                             LDAPConnection.SCOPE_ONE, "(objectclass=*)",
                                             new String[0], false );
        while( kids.hasMoreElements() )
        {
            deleteEntryAndChildren( conn, kids.next() );
        }
        conn.delete( entry.getDN() );
    }

    // Each level of the DIT returned by getConfigDITPath is separated
    // by commas.  Each level in the return should represent a
    // containing entry...
    private String createNewTree() throws WPSyncConfigurationException
    {
        try
        {
            // Containers are added under rootDN, so this relies on doNamingTraverse having set the
            // new DN and on the root entry already existing.
            String newTreeDN = rootDN;
            Set rdnSet = new HashSet();
            Iterator iter = configClassToPath.values().iterator();
            while( iter.hasNext() )
            {
                String rdn = ((String)iter.next()).trim();
                rdnSet.add( rdn );
                String temp = rdn;
                // Also adds every trailing suffix of each path as its own container. Example:
                // "ou=a,ou=b," adds "ou=b,", and the empty remainder after the last comma is
                // skipped. The set keeps paths shared by several classes from being added twice.
                for( int idx = temp.indexOf(','); idx != -1; idx = temp.indexOf(',') )
                {
                    temp = temp.substring(idx+1).trim();
                    if( temp.length() > 0 )
                    {
                        rdnSet.add( temp );
                    }
                }
            }

            // lets create the set in order of least deep to deepest
            List rdnList = new LinkedList( rdnSet );
            // Sorts by comma token count so that parents are added before children;
            // StringTokenizer skips empty tokens, so "ou=b," counts 1 and "ou=a,ou=b," counts 2.
            // Entries of equal depth cannot contain each other, so their order does not matter.
            Comparator comp = new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        String str1 = (String)o1;
                        String str2 = (String)o2;
                        StringTokenizer tokenizer = new StringTokenizer( str1, "," );
                        int str1Tokens = tokenizer.countTokens();
                        tokenizer = new StringTokenizer( str2, "," );
                        int str2Tokens = tokenizer.countTokens();
                        return str1Tokens - str2Tokens;
                    }
                };

            Collections.sort( rdnList, comp );
            
            if( Flags.DBG )
            {
                Log.debug.finest( "Listing new tree rdns:" );
                Iterator i = rdnList.iterator();
                while( i.hasNext() )
                {
                    Log.debug.finest( (String) i.next() + newTreeDN );
                }
            }

            LDAPConnection conn = dao.getConnection();

            // Every container is a plain organizationalUnit with only an objectclass attribute,
            // and this one attribute object is shared by all of them.
            LDAPAttribute ocAttr = new LDAPAttribute( "objectclass", new String[] { "top", "organizationalUnit" } );

            Iterator i = rdnList.iterator();
            while( i.hasNext() )
            {
                String rdn = ((String) i.next());
                String dn = rdn + newTreeDN;
                
                LDAPAttributeSet set = new LDAPAttributeSet();
                set.add( ocAttr );

                LDAPEntry entry = new LDAPEntry( dn, set );
                if( Flags.DBG )
                    Log.debug.fine( "About to add: " + entry );
                // Any add failure, including an entry that already exists, stops the build and is
                // reported as a backend error, which makes traverse roll the new tree back.
                conn.add( entry );
            }

            // mapBeansToEntries ignores this return value.
            return newTreeDN;
        }
        catch( LDAPException e )
        {
            if( Flags.DBG )
                Log.debug.fine( "Couldn't add entry: ex=" + e );

            throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,e);
        }        
    }

    /**
     * Finds the mapper for the bean's concrete class and lets it write the entry at dn; a class
     * with no mapper is rejected.
     */
    protected void mapBean( CROMBean bean, String dn ) throws WPSyncConfigurationException
    {
        BeanEntryMapper mapper = MapperFactory.getMapper(bean.getClass());
        if( mapper == null )
        {
            Object[] args = new String[] {getClass().getName(), "Unknown class"};
            throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2,args);
        }

        mapper.mapBeanToEntry(dao, bean, dn, beanToDN);
    }

    protected void mapBeansToEntries() throws WPSyncConfigurationException
    {
        // The root entry goes first because every container and numbered bean DN sits under rootDN
        // and needs that parent to exist.
        mapBean( root, rootDN );

        // create new tree before mapping entries to it!!
        createNewTree();
        
        // HashMap iteration has no defined order, so beans are written one by one regardless of
        // their position in the bean tree.
        Iterator iter = beanToDN.entrySet().iterator();
        while( iter.hasNext() )
        {
            Map.Entry entry = (Map.Entry)iter.next();
            CROMBean bean = (CROMBean) entry.getKey();
            String dn = (String) entry.getValue();

            mapBean( bean, dn );
        }

        // The root is registered only after the loop: visit(ActiveConfigurationBean) assigns no
        // DN, and registering it earlier would make the loop write it a second time.
        mapBeanToDN( root, rootDN );
    }

    protected ActiveConfigurationBeanWriter( LDAPConfigurationRegistryDAO dao, 
                                             LDAPConfigurationRegistryDAO.ActiveConfigurationBeanManager mgr, String rootDN, String activeName )
        throws WPSyncConfigurationException
    {
        super(dao);
        this.mgr = mgr;
        // The manager's current configuration becomes the root; rootDN stays provisional until
        // doNamingTraverse replaces it.
        this.root = mgr.config;
        this.rootDN = rootDN;
        this.activeName = activeName;
    }

    /**
     * Depth-first naming pass: accept dispatches to the matching visit method, which assigns the
     * bean's DN, and then each child not yet in beanToDN is visited. That check stops a bean
     * reached through several parents from getting a second DN.
     */
    protected void doNamingTraverse( CROMBean bean ) throws WPSyncConfigurationException
    {
        bean.accept(this);

        int numKids = bean.getNumChildren(null);

        CROMBean[] kids = new CROMBean[numKids];
        bean.getArrayOfChildren(null, kids);

        for( int k = 0; k < kids.length; k++)
        {
            if( Flags.DBG )
            {
                Log.debug.fine( "kids[k]=" + kids[k] );
            }

            if(! beanToDN.containsKey( kids[k] ) )
            {
                if( Flags.DBG )
                    Log.debug.fine( "NOT CONTAINED" );

                doNamingTraverse( kids[k] );
            }
        }
    }

    /**
     * Only NO_SUCH_OBJECT counts as absent; any other LDAP error is wrapped and thrown, so version
     * probing stops on a backend failure instead of picking a version.
     */
    private boolean entryExists(String dn) throws WPSyncConfigurationException
    {
        try
        {
            dao.getConnection().read( dn );
            return true;
        }
        catch(LDAPException e)
        {
            if( e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT )
            {
                return false;
            }

            throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,e);
        }
    }

    protected void doNamingTraverse() throws WPSyncConfigurationException
    {
        // 1. Figure our which version we should put this renamed 
        //    tree under.
        // 2. Keep probing subsequent versions to see if there is a tree there.
        // 3. While there is an entry named X[n] search: X[n++]
        // 4. set newDN to X[n++]
        String testDN = null;
        String uName = root.getUniqueName();
        // Example: version 3 with tree [4] present and [5] absent ends the loop at 5, sets rootDN
        // to the [5] tree and sets the root's version to 4.
        int version = root.getVersion();
        while( true )
        {
            // Lets find the next available version number for this config
            version++;
            String newActiveName = uName+ "[" + version + "]";
            testDN = dao.getActiveConfigurationTreeDN(newActiveName);
            // If the SAINT root does not exist, 
            // then we know that this version doesn't exist.
            if(! entryExists( testDN ) )
            {
                break;
            }
        }
        rootDN = testDN;
        root.setVersion( version-1 );

        mgr.clearMaps();
        doNamingTraverse( root );
    }

    public Object traverse() throws WPSyncConfigurationException
    {
        // Saved before doNamingTraverse changes the root's version, so that a failed write can
        // restore it.
        int rollbackVersion = root.getVersion();

        doNamingTraverse();
        try 
        {
            mapBeansToEntries();        
        } 
        catch(WPSyncConfigurationException e) 
        {
            // ROLLBACK!, try and remove all addition config entries added
            LDAPConnection conn = dao.getConnection();
            // Only entries under rootDN are removed, and status and logger entries live elsewhere.
            // If this cleanup fails, its error replaces the original one and the version is not
            // restored.
            try 
            {
                LDAPEntry entry = conn.read(rootDN);
                deleteEntryAndChildren(dao.getConnection(), entry);
                if( root != null )
                {
                    root.setVersion(rollbackVersion);
                }
            }
            catch(LDAPException lde) 
            {
                throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,lde);
            }
            throw e;
        }
        
        try
        {
            // The pointer is switched before old trees are deleted; a failure in either step
            // leaves the new tree in place and is reported as a backend error.
            updateVersionedActiveConfigName(root);
            deleteOldTreesIfPresent();
        } catch( LDAPException e ) 
        {
            throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,e);
        }
        
        return root;
    }

    public void visit(ActiveDirectoryGlobalsBean bean) throws WPSyncConfigurationException
    {
        // Most visit methods follow this pattern: a numbered DN under the container path for the
        // class, recorded through mapBeanToDN.
        String dn = getNewActiveDN(bean.getClass());
        // store <bean, dn> in map
        mapBeanToDN( bean, dn );
    }

    public void visit(ActiveDirectorySourceBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(AdapterBean bean) throws WPSyncConfigurationException
    {
        // Named by the adapter ID through getActiveDNWithId rather than by a number.
        String dn = getActiveDNWithId(bean.getClass(), bean.getAdapterID());
        mapBeanToDN( bean, dn );
    }

    public void visit(AttributeDescriptionBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(ConnectorBean bean) throws WPSyncConfigurationException
    {
        // Named by the connector ID, like adapters.
        String dn = getActiveDNWithId(bean.getClass(), bean.getConnectorID());
        mapBeanToDN( bean, dn );
    }

    public void visit(SynchronizationHostBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(TopologyHostBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean,dn );
    }

    public void visit(LoggerConfigurationBean bean) throws WPSyncConfigurationException
    {
        // Logger configuration is written to the central logger DN rather than into the versioned
        // tree.
        String dn = dao.getCentralLoggerLoggerConfigurationDN();
        mapBeanToDN( bean, dn );
    }

    // Must be a child of a connector or adapter in order for the status bean
    // to be persisted
    public void visit(StatusBean bean) throws WPSyncConfigurationException
    {
        String dn = null;
        ConnectorBean cb = bean.getConnectorParent();
        if( cb != null )
        {
            // A connector parent takes precedence over an adapter parent, and the cs_ and as_
            // prefixes keep the two kinds of status names apart. Example: connector ID 7 gives
            // suffix cs_7.
            dn = getStatusDN("cs_" + cb.getConnectorID());
        }
        else
        {
            AdapterBean ab = bean.getAdapterParent();
            if( ab != null )
            {
                dn = getStatusDN("as_" + ab.getAdapterID());
            }
        }

        if( dn == null )
        {
            Object[] args = new Object[] {bean.getClass().getName(), "Parent"};
            // With neither parent there is no name to build, so the bean is rejected as an invalid
            // implementation.
            throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2,args);
        }

        mapBeanToDN( bean, dn );
    }

    public void visit(CredentialsBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(NTDirectorySourceBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    // The root is mapped separately in mapBeansToEntries.
    public void visit(ActiveConfigurationBean bean) throws WPSyncConfigurationException
    {
    }

    public void visit(SAINTCredentialsBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(SunDirectoryGlobalsBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(NTDirectoryGlobalsBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(SunDirectorySourceBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(SyncScopeDefinitionSetBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(SynchronizationUserListBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(AttributeMapBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(MQTopicBean bean) throws WPSyncConfigurationException
    {
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    public void visit(AttributeValueBean bean) throws WPSyncConfigurationException
    {
        // A bean from the util package is still placed by its class's container path like the
        // others.
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }

    /**
     * Implementation of visit(GroupSynchronizationBean).
     * @param  bean  a GroupSynchronizationBean
     * @throws  WPSyncConfigurationException if a configuration related error occurs
     */
   public void visit(GroupSynchronizationBean bean) throws WPSyncConfigurationException
        {      
        // Same numbered-DN pattern as the other container-path beans.
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
        }
        
      public void visit(AccountLockoutParamBean bean) throws WPSyncConfigurationException
    {
        // Same numbered-DN pattern, so its container path must appear in configClassToPath for
        // createNewTree to create its parent.
        String dn = getNewActiveDN(bean.getClass());
        mapBeanToDN( bean, dn );
    }
}
