package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.config.MultiValuedHashtable;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.registry.util.AttributeValueBean;
import com.sun.directory.wps.registry.util.BasicLinkedObject;
import com.sun.directory.wps.registry.util.CROMBeanPrinter;
import com.sun.directory.wps.registry.util.CROMBeanXMLPrinter;
import com.sun.directory.wps.registry.util.LinkedObject;
import com.sun.directory.wps.util.Utils;
import com.sun.directory.wps.xml.IndentedXMLWriter;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

//A CROMBean represents the configuration of a ContentRepository.

public abstract class CROMBean extends BasicLinkedObject
{
    /**
     * Fields whose names start with this prefix are optional properties, and both mandatory checks
     * ignore them. MAY_PREFIX_LENGTH is 4.
     */
    public static final String MAY_PREFIX = "opt_";
    public static final int MAY_PREFIX_LENGTH = MAY_PREFIX.length();

    /**
     * Fields starting with this prefix are mandatory. A private static final String field with
     * either prefix is a link field: its static value is a link name, not an attribute value.
     * MUST_PREFIX_LENGTH is 5.
     */
    public static final String MUST_PREFIX = "mand_";
    public static final int MUST_PREFIX_LENGTH = MUST_PREFIX.length();


    ///////////////////////////////////////////////////////////////////////
    /**
     * Returns the names of the multi-valued properties of this CROMBean.
     */
    public String[] getMultiplePropNames()
    {
        // Returns the internal array itself, so callers share it with the bean. It is null unless
        // a subclass sets it.
        return multiplePropNames;
    }

    protected String[] multiplePropNames = null;
    //List of AttributeValueBean objects
    protected ArrayList multiValuedAtts = null;

    // Part of the CROMBeanListener support
    private Vector listeners = null;

    /**
     * Listeners use copy-on-write. Add and remove replace the Vector instead of changing it, so a
     * fire method enumerating the old Vector is not disturbed by listeners added or removed during
     * notification.
     */
    synchronized
        private Vector getListenersClone()
        {
            if( listeners == null )
                return new Vector();
            else
                return (Vector)listeners.clone();
        }

    /**
     * The Vector is created lazily, so firing an event on a bean with no listeners allocates an
     * empty one.
     */
    synchronized
        private Vector getListeners()
        {
            if( listeners == null )
                listeners = new Vector();
            return listeners;
        }


    ///////////////////////////////////////////////////////////////////////

    /**
     * Returns the encryptor used to encode and decode property values.
     */
    private ConfigurationRegistryDAO.PropertyEncryptor getEncryptor() 
    {
	// The encryptor is fetched from the singleton DAO on every encode and decode call, with a null
	// argument.
	return ConfigurationRegistryDAOSingleton.getInstance().getPropertyEncryptor(null);
    }

    /**
     * Returns the given property name prefixed with this bean's short class
     * name and a colon, or null if the name is null.
     */
    protected String prefixName(String name)
    {
	if( (name ==null) )
            return null;
        
        String _fullName = getClass().getName();

        // For example, class com.sun.directory.wps.registry.model.FooBean with "host" gives
        // "FooBean:host". A class with no package has lastIndexOf -1, so the whole class name is
        // kept.
        String _shortName = _fullName.substring(_fullName.lastIndexOf('.')+1);

        return _shortName + ":" + name;
    }

    // Convenience methods to hide the base64/encryption noise in other classes.

    /**
     * Converts the argument clearText to an opaque string by encrypting it
     * and base 64 encoding the result. If the argument is null, this returns null.
     */
    protected final String encode( String clearText )
    {
        if (clearText == null)
            return null;

        // Encryption comes first, then base 64. Decode must undo these steps in the reverse order.
        byte[] encryptedBytes = getEncryptor().encryptToBytes(clearText);

        return Utils.base64EncodeToString(encryptedBytes);
    }

    /**
     * Converts the argument opaqueText from an opaque string to cleartext using base 64
     * decoding and decryption. If the argument is null, this returns null.
     */
    protected final String decode( String opaqueText )
    {
        if (opaqueText == null)
            return null;

        // This is the reverse of encode: base 64 decoding first, then decryption.
        byte[] encryptedBytes = Utils.base64Decode(opaqueText);

        return getEncryptor().decryptToString(encryptedBytes);
    }

    // Overridden to notify listeners

    protected void addChild( String linkFieldName, CROMBean childBean )
    {
        // The child is linked before listeners are told, so a listener already finds it in place.
        // The event's model is the child, not this bean.
        super.addChild(linkFieldName, childBean);

        // Notify our listeners
        fireCROMBeanAdded( new CROMBeanEvent( childBean, linkFieldName ) ) ;
    }

    protected void removeChild( String linkFieldName, CROMBean childBean )
    {
        super.removeChild(linkFieldName, childBean);

        // Notify our listeners
        fireCROMBeanDeleted( new CROMBeanEvent( childBean , linkFieldName ) ) ;
    }

    /**
     * Sets the child on this linkFieldName and notifies listeners. A null
     * childBean fires a delete event, otherwise a change event is fired.
     */
    protected void setChild( String linkFieldName, CROMBean childBean)
    {
        // With a null child, the delete event carries a null model. Otherwise the change event
        // carries this parent, not the new child, so listeners must not assume the model is the
        // affected child.
        super.setChild(linkFieldName, childBean);

        // Notify our listeners
        if( childBean == null )
            fireCROMBeanDeleted( new CROMBeanEvent( childBean, linkFieldName ) );
        else
            fireCROMBeanChanged ( new CROMBeanEvent( this , linkFieldName ) ) ;
    }

    // Part of the CROMBeanListener support
    protected void fireCROMBeanChanged(CROMBeanEvent evt)
    {
        // Listeners run on the caller's thread in registration order. An exception from one
        // listener stops the rest and propagates to the caller.
        Vector listenersRef = getListeners();
        Enumeration e = listenersRef.elements();
        while( e.hasMoreElements() )
            {
                ICROMBeanListener le = (ICROMBeanListener)e.nextElement();
                le.beanChanged(evt);
            }
    }

    // Notify our listeners
    protected void fireCROMBeanRenamed(CROMBeanEvent evt)
    {
        Vector listenersRef = getListeners();
        Enumeration e = listenersRef.elements();
        while( e.hasMoreElements() )
            {
                ICROMBeanListener le = (ICROMBeanListener)e.nextElement();
                le.beanRenamed(evt);
            }
    }

    // Notify our listeners
    protected void fireCROMBeanDeleted( CROMBeanEvent evt )
    {
        Vector listenersRef = getListeners();
        Enumeration e = listenersRef.elements();
        while( e.hasMoreElements() )
            {
                ICROMBeanListener le = (ICROMBeanListener)e.nextElement();
                le.beanDeleted(evt);
            }
    }

    // Notify our listeners
    protected void fireCROMBeanAdded( CROMBeanEvent evt )
    {
        Vector listenersRef = getListeners();
        Enumeration e = listenersRef.elements();
        while( e.hasMoreElements() )
            {
                ICROMBeanListener le = (ICROMBeanListener)e.nextElement();
                le.beanAdded(evt);
            }
    }
    ///////////////////////////////////////////////////////////////////////

    /**
     * Construct an empty bean.
     */
    protected CROMBean()
        throws WPSyncConfigurationException
    {
        // Do nothing else
    }



    /**
     * Construct a bean with the same attribute values and
     * children as p. Children are copied through the CROMBeanFactory.
     */
    protected CROMBean( final CROMBean p )
        throws WPSyncConfigurationException
    {
        // Copy the attribute fields declared in CROMBean itself, then the children
        shallowCopyFields( this , CROMBean.class , p ) ;

        // Passing CROMBean.class without inheritance copies only the attribute fields declared in
        // CROMBean itself (mand_version); subclass attributes are not copied here. copyAllChildren
        // uses the runtime class, so it sees the link fields of the whole hierarchy, which are
        // static and already set at this point.
        copyAllChildren( p );
    }

    private interface FieldFilter
    {
        public boolean accept(Field field);
    }

    private Field[] getAllFields(final Class theClass, FieldFilter filter,
                                 boolean doInheritance)
    {
        List filteredFieldsList = new ArrayList();

        // The walk stops at BasicLinkedObject, so CROMBean's own fields are included and its
        // superclass's are not. With doInheritance true, theClass must be CROMBean or a subclass;
        // otherwise the walk passes Object, reaches null and throws.
        Class stopClass = CROMBean.class.getSuperclass();

        Class clazz = theClass;

    while( true )
        {
            // Fields are collected most-derived class first.
            Field[] fields = clazz.getDeclaredFields();

            for( int i = 0 ; i < fields.length ; i++ )
                {
                    if ( filter.accept(fields[i]) )
                        filteredFieldsList.add( fields[i] );
                }

            // With doInheritance false the loop runs once and takes only the fields declared
            // directly in theClass.
            clazz = clazz.getSuperclass();

            // Stop now if we did crawl up it's inheritance order up to and including CROMBean's superclass
            if( !doInheritance || clazz.equals( stopClass ) )
                break;
        }

        return (Field[])filteredFieldsList.toArray(new Field[filteredFieldsList.size()]);
    }

    protected Field[] getAllLinkFields(final Class theClass)
    {
        // A link field is a private static final String whose name carries one of the prefixes.
        FieldFilter linkFilter = new FieldFilter() {
                public boolean accept(Field field) {
                    int mod = field.getModifiers();

                    if ( Modifier.isFinal(mod) && Modifier.isPrivate(mod) && Modifier.isStatic(mod) )
                        if( String.class.isAssignableFrom( field.getType() ) )
                            {
                                final String fieldName = field.getName();
                                return fieldName.startsWith(MAY_PREFIX) || fieldName.startsWith(MUST_PREFIX);
                            }
                    return false;
                }
            };

        return getAllFields( theClass, linkFilter, true ) ;
    }

    public int getNumberOfLinkFields()
    {
        // Counts link fields across the whole class hierarchy, down to and including CROMBean.
        return getAllLinkFields( this.getClass() ).length ;
    }

    private Field[] getAllNonLinkFields(final Class theClass, boolean acceptParentFields, String[] excludedFields)
    {
        if( excludedFields == null )
            excludedFields = new String[0];

        // Exclusions match Java field names exactly, prefix included, for example "opt_host".
        final Set exclusionSet = new HashSet(Arrays.asList(excludedFields));

        // isLinkField tests modifiers only, so any private static final field is dropped here,
        // whatever its name or type.
        FieldFilter fieldFilter = new FieldFilter() {
                public boolean accept(Field field) {
                    // Exclude link fields
                    if( isLinkField(field) ) return false;
                    final String fieldName = field.getName();
                    // Exclude argument fields
                    if( exclusionSet.contains(fieldName) ) return false;
                    return (fieldName.startsWith(MAY_PREFIX) || fieldName.startsWith(MUST_PREFIX));
                }
            };

        return getAllFields( theClass, fieldFilter, acceptParentFields ) ;
    }

    protected final void shallowCopyFields( final CROMBean dest, final Class theClass, final CROMBean src, final String[] exclusions )
        throws WPSyncConfigurationException
    {
        // Only fields declared directly in theClass are copied, so a class hierarchy needs one
        // call per level.
        Field[] fields =  getAllNonLinkFields( theClass, false, exclusions );

        try
            {
                for( int i = 0 ; i < fields.length ; i++ )
                    {
                        final Field field = fields[i];

                        field.setAccessible(true);

                        Object value = field.get(src);
                        // A Set is copied into a new HashSet so that src and dest do not share the
                        // collection; the elements themselves are still shared. A null Set makes
                        // the HashSet constructor throw, and this is reported as a configuration
                        // exception.
                        if( Set.class.isAssignableFrom( field.getType() ) )
                            {
                                final Set set = (Set)value;

                                // Copy all the individual elements from the set to avoid shallow copies
                                value = new HashSet(set);
                            }

                        if( Flags.DBG )
                            {
                                Log.debug.finest( "about to set: src=" + src.toShortString() +
                                                 ", dest=" + dest.toShortString() +
                                                 ", field=" + field.getName() +
                                                 ", value=" + value );
                            }
                        // All other values are assigned as they are, so dest refers to the same
                        // objects as src.
                        field.set( dest, value );
                    }
            }
        catch( Exception x )
            {
                // Any reflection failure is wrapped. The property name is not tracked here, hence
                // "Unknown".
                Object[] args = new String[] { getClass().getName(), "Unknown"  };
                throw new WPSyncConfigurationException( ErrorID.CROM_INVALID_BEAN_IMPL_2, args, x );
            }
        // Done when we get here
    }
    protected final void shallowCopyFields( final CROMBean dest, final Class theClass, final CROMBean src )
        throws WPSyncConfigurationException
    {
        shallowCopyFields( dest, theClass, src, null );
    }

    // Copies all the children of src through the CROMBeanFactory
    protected final void copyAllChildren( final CROMBean src )
        throws WPSyncConfigurationException
    {
        final Class clazz = getClass();

        Field[] fields = getAllLinkFields( clazz );

        final CROMBeanFactory cromBeanFactory = CROMBeanFactory.getInstance();

        try
            {
                for( int i = 0 ; i < fields.length ; i++ )
                    {
                        final Field field = fields[i];

                        field.setAccessible(true);

                        // The Array test is on the link name held by the static field, not on the
                        // Java field name. For example, a value "serverArray" makes an array link.
                        final String linkFieldValue = (String)field.get(null) ; // null means get the static field. This is never used on instances
                        boolean isSingleValue = true;

                        // Is this value an array link? If field name ends with Array, it is an array link
                        if( linkFieldValue.endsWith("Array") )
                            {
                                isSingleValue = false;
                            }

                        if( Flags.DBG )
                            {
                                Log.debug.finest( "this=" + this.toShortString() +
                                                 ", src=" + src.deepToString() +
                                                 ", propName=" + linkFieldValue +
                                                 ", isSingle=" + isSingleValue );
                            }

                        // Array link or single link?
                        if( !isSingleValue )
                            {
                                // Every array child is copied through the factory and added with
                                // addChild, which fires one added event per child.
                                final LinkedObject[] oldKids = src.getArrayOfChildren( linkFieldValue, null );
                                for( int j = 0 ; j < oldKids.length ; j++ )
                                    {
                                        final CROMBean oldKid = (CROMBean)oldKids[j];
                                        final CROMBean newKid = cromBeanFactory.createBean( oldKid );
                                        if( Flags.DBG )
                                            {
                                                Log.debug.finest( "this=" + this.toShortString() +
                                                                 ", src=" + src.deepToString() +
                                                                 ", propName=" + linkFieldValue +
                                                                 ", kid=" + oldKid.toShortString() +
                                                                 ", kidCopy=" + newKid.toShortString() );
                                            }
                                        addChild( linkFieldValue, newKid );
                                    }
                            }
                        else
                            {
                                // A missing source child leaves this bean's link untouched and
                                // fires no event.
                                final CROMBean oldKid = (CROMBean)src.getChild( linkFieldValue );

                                if( oldKid != null )
                                    {
                                        // The copy is wired in with setChild, which fires a change
                                        // event.
                                        final CROMBean newKid = cromBeanFactory.createBean( oldKid );
                                        if( Flags.DBG )
                                            {
                                                Log.debug.finest( "this=" + this.toShortString() +
                                                                 ", src=" + src.deepToString() +
                                                                 ", propName=" + linkFieldValue +
                                                                 ", kid=" + oldKid.toShortString() +
                                                                 ", kidCopy=" + newKid.toShortString() );
                                            }
                                        // Wire it in
                                        setChild( linkFieldValue, newKid );
                                    }
                            }
                    }
            }

        catch( Exception x )
            {
                Object[] args = new String[] { getClass().getName(), "Unknown"  };
                throw new WPSyncConfigurationException( ErrorID.CROM_INVALID_BEAN_IMPL_2, args, x );
            }

        // Done when we get here
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice. Remove takes away one
     * occurrence per call.
     */
    public synchronized void addCROMBeanListener( ICROMBeanListener l )
    {
        Vector clone = getListenersClone();

        clone.add( l );

        listeners = clone;
    }

    public synchronized void removeCROMBeanListener( ICROMBeanListener l )
    {
        Vector clone = getListenersClone();

        clone.remove( l );

        listeners = clone;
    }

    public ICROMBeanListener[] getAllCROMBeanListeners()
    {
        Vector clone = getListenersClone();

        ICROMBeanListener[] listeners = new ICROMBeanListener[clone.size()];

        // The result is a snapshot; changing the array does not change the registration.
        listeners = (ICROMBeanListener[])clone.toArray( listeners );

        return listeners;
    }


    /**
     * Returns our version number.
     */
    public synchronized int getVersion()
    {
        // -1 means unset. mand_version is skipped by both mandatory checks.
        return mand_version;
    }

    /**
     * Sets our version number.
     */
    public synchronized void setVersion( int val )
    {
        mand_version = val;
    }

    /**
     * This overridable name is used when reporting a missing mandatory attribute. Link fields are
     * reported by their link name instead.
     */
    protected String getPropertyNameForField( Field field )
    {
        return field.getName();
    }

    /**
     * Returns the array of property names that are mandatory but not yet
     * populated.
     */
    public synchronized String[] newHasAllMandatoryValues()
        throws WPSyncConfigurationException
    {
        // propName is updated only for link fields, so an exception report names the last link
        // read, or "unknown".
        String propName = "unknown";
        final List array = new ArrayList();

        // mand_version is skipped. Link fields with the mandatory prefix are checked by child
        // presence, the others by value.
        FieldFilter mandFilter = new FieldFilter() {
                public boolean accept(Field field) {
                    final String fieldName = field.getName();
                    return !fieldName.equals(VERSION_FIELD_NAME)
                        && fieldName.startsWith(MUST_PREFIX);
                }
            };

        try
            {
                // Unlike hasAllMandatoryValues, every field is checked and all missing names are
                // collected. An empty array means the bean is complete.
                Field[] fields =  getAllFields( getClass(), mandFilter, true );
                for( int i = 0 ; i < fields.length ; i++ )
                    {
                        final Field field = fields[i];

                        field.setAccessible(true);

                        // Is this a link field? Its static value is then the link name
                        // and not a value field.
                        if( isLinkField(field) )
                            {
                                propName = (String)field.get(null); // null means get the static field. This is never used on instances

                                // Is this value an array link? If field name ends with Array, it is an array link
                                if( propName.endsWith("Array") )
                                    {
                                        // See if we have children in this array link
                                        final int numKids = this.getNumChildren( propName );

                                        // If we do not, that's an error
                                        if( numKids == 0 )
                                            {
                                                // This is bad, this says that this is mandatory and there are none. 
                                                array.add( propName ); 
                                            }
                                    }
                                else
                                    {
                                        // Is there somebody there?
                                        final Object value = this.getChild( propName );
                                        if( value == null )
                                            {
                                                // This is bad, this says that this is mandatory and there is no value for it
                                                array.add( propName ); 
                                            }
                                    }
                            }
                        else
                            {
                                // Only int, String and Set attributes are checked; any other type
                                // always passes.
                                final Class typeClass = field.getType();

                                // Read the field value off this bean and check for something in it.
                                if( typeClass.equals( java.lang.Integer.TYPE ) )
                                    {
                                        // Reflection returns the int boxed. Only a negative value
                                        // counts as unset; 0 is a valid value.
                                        final Integer value = (Integer)field.get(this);

                                        // Does the value have a negative value (indicating unset)?
                                        int intValue = value.intValue();

                                        if( intValue < 0 )
                                            {
                                                // This is bad, this says that this is mandatory and there is no value for it
                                                array.add( getPropertyNameForField(field) );
                                            }
                                    }
                                else
                                    if( typeClass.equals( String.class ) )
                                        {
                                            final String value = (String)field.get(this);

                                            // Does the value have a length?
                                            if( value == null || value.length() == 0 )
                                                {
                                                    // This is bad, this says that this is mandatory and there is no value for it
                                                    array.add( getPropertyNameForField(field) );
                                                }
                                        }

                                    else
                                        if( Set.class.isAssignableFrom(typeClass) )
                                            {
                                                final Set value = (Set)field.get(this);

                                                // Has the set got elements?
                                                if( value == null || value.isEmpty() )
                                                    {
                                                        // This is bad, this says that this is mandatory and there are no values for it
                                                        array.add( getPropertyNameForField(field) );
                                                    }
                                            }
                            }                   
                        if ( array.size() != 0 )
                            Log.debug.warning( "Mandatory Fields Check Failed: bean=" + this + ", field=" + field.getName() );
                    }

                return (String[])array.toArray(new String[array.size()]);
            }

        catch( Exception x )
            {
                Object[] args = { getClass().getName(), propName  };
                throw new WPSyncConfigurationException( ErrorID.CROM_INVALID_BEAN_IMPL_2, args );
            }

        // Not Reached
    }



    /**
     * Returns true if all attributes mapped to array links exist IFF this
     * bean has children for those array mappings
     * and all attributes not mapped to array links exist
     * and are non-zero/empty/null
     */
    public synchronized boolean hasAllMandatoryValues()
        throws WPSyncConfigurationException
    {
        String propName = "unknown";

        FieldFilter mandFilter = new FieldFilter() {
                public boolean accept(Field field) {
                    final String fieldName = field.getName();
                    return !fieldName.equals(VERSION_FIELD_NAME)
                        && fieldName.startsWith(MUST_PREFIX);
                }
            };

        try
            {
                Field[] fields =  getAllFields( getClass(), mandFilter, true );
                boolean returnVal = true;
                // The loop stops at the first failure because returnVal is part of the loop
                // condition. Only one missing property is logged and none are listed.
                for( int i = 0 ; returnVal && i < fields.length ; i++ )
                    {
                        final Field field = fields[i];

                        field.setAccessible(true);

                        // Is this a link field? Its static value is then the link name
                        // and not a value field.
                        if( isLinkField(field) )
                            {
                                propName = (String)field.get(null); // null means get the static field. This is never used on instances

                                // Is this value an array link? If field name ends with Array, it is an array link
                                if( propName.endsWith("Array") )
                                    {
                                        // See if we have children in this array link
                                        final int numKids = this.getNumChildren( propName );

                                        // If we do not, that's an error
                                        if( numKids == 0 )
                                            returnVal = false;
                                    }
                                else
                                    {
                                        // Is there somebody there?
                                        final Object value = this.getChild( propName );
                                        if( value == null )
                                            returnVal = false;
                                    }
                            }
                        else
                            {
                                final Class typeClass = field.getType();

                                // Read the field value off this bean and check for something in it.
                                if( typeClass.equals( java.lang.Integer.TYPE ) )
                                    {
                                        final Integer value = (Integer)field.get(this);

                                        // Does the value have a negative value (indicating unset)?
                                        int intValue = value.intValue();

                                        // As in newHasAllMandatoryValues, zero passes and only
                                        // negative values fail.
                                        if( intValue < 0 )
                                            returnVal = false;
                                    }
                                else
                                    if( typeClass.equals( String.class ) )
                                        {
                                            final String value = (String)field.get(this);

                                            // Does the value have a length?
                                            if( value == null || value.length() == 0 )
                                                returnVal = false;
                                        }

                                    else
                                        if( Set.class.isAssignableFrom(typeClass) )
                                            {
                                                final Set value = (Set)field.get(this);

                                                // Has the set got elements?
                                                if( value == null || value.isEmpty() )
                                                    returnVal = false;
                                            }
                            }                   
                        // The warning goes to the audit log here, whereas newHasAllMandatoryValues
                        // logs to the debug log.
                        if ( ! returnVal )
                            Log.audit.warning( "Mandatory Fields Check Failed: bean=" + this + ", field=" + field.getName() );
                    }
                return returnVal;
            }
        catch( Exception x )
            {
                Object[] args = { getClass().getName(), propName  };
                throw new WPSyncConfigurationException( ErrorID.CROM_INVALID_BEAN_IMPL_2, args );
            }

        // Not Reached
    }

    /**
     * Only modifiers are tested; name and type are not.
     */
    private static boolean isLinkField( Field field )
    {
        int mod = field.getModifiers();

        return Modifier.isPrivate(mod) && Modifier.isFinal(mod) && Modifier.isStatic(mod);
    }

    /**
     * Enables the visitor pattern of the OO design. Each CROMBean subclass
     * implements it.
     */
    public abstract void accept( com.sun.directory.wps.registry.model.CROMBeanVisitor v )
        throws WPSyncConfigurationException;

    /**
     *  Returns a MultiValuedHashtable object whose keys
     *  are the names of this bean's non-link attribute fields
     *  and whose values are those fields' values. Each
     *  element of a Set value is added separately.
     */
    public MultiValuedHashtable getAttributeValues()
    {
        MultiValuedHashtable attrValues = new MultiValuedHashtable();

        // Keys are Java field names with their prefix, such as "mand_version", taken from the
        // whole hierarchy.
        Field[] fields =  getAllNonLinkFields( getClass(), true, null );
        try {

            for( int i = 0 ; i < fields.length ; i++ )
                {
                    final Field field = fields[i];

                    field.setAccessible(true);

                    final String attr = field.getName();
                    final Object values = field.get(this);

                    // Each Set element becomes a separate value, so an empty Set adds nothing and
                    // its key is absent.
                    if( values instanceof Set )
                        {
                            Object[] valuesA = ((Set)values).toArray();
                            for (int j = 0; j < valuesA.length; j++)
                                {
                                    attrValues.add(attr, valuesA[j]);
                                }
                        }
                    else
                        {
                            attrValues.add(attr, values);
                        }
                }
        }
        catch (Exception e)
            {
                // On a reflection failure the stack trace is printed and the values gathered so
                // far are returned.
                e.printStackTrace();
            }
        return attrValues;
    }

    /**
     *  Returns a ArrayList whose elements are
     *  AttributeValueBeans, one for each value of each attribute
     *  in this CROMBean that has more than one value.
     *  The list is built once and cached.
     */
    public ArrayList getMultiValuedAttsAsBeans()
    {
        // The list is built on the first call and cached, so later changes to the fields are not
        // reflected. Only Sets with two or more elements contribute: {"a","b"} gives two beans,
        // {"a"} gives none.
        if (multiValuedAtts == null)
            {
                multiValuedAtts = new ArrayList();
                Field[] fields =  getAllNonLinkFields( getClass(), true, null );
                try {

                    for( int i = 0 ; i < fields.length ; i++ )
                        {
                            final Field field = fields[i];

                            field.setAccessible(true);

                            final String attr = field.getName();
                            final Object values = field.get(this);

                            if( values instanceof Set )
                                {
                                    // Element order follows the Set's iteration order.
                                    Object[] valuesA = ((Set)values).toArray();
                                    if (valuesA.length > 1)
                                        {
                                            for (int j = 0; j < valuesA.length; j++)
                                                {
                                                    if ( Flags.DBG )
                                                        {
                                                            Log.debug.fine( "this=" + this.toShortString() + ", attr=" + attr + ", val=" + valuesA[j] );
                                                        }

                                                    // Elements must be Strings. Any other type throws
                                                    // ClassCastException, which is caught below and
                                                    // leaves a partial list that stays cached.
                                                    AttributeValueBean avb = new AttributeValueBean(this, attr, (String)valuesA[j]);
                                                    multiValuedAtts.add(avb);
                                                }
                                        }
                                }
                        }
                }
                catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
        return multiValuedAtts;
    }


    ///////////////////////////////////////////////////////////////////////
    // *** PRINTING METHODS ***

    // Returns true if this CROMBean has any multi-valued attribute values or
    // child CROMBeans
    public boolean hasAnyKids()
    {
        // This relies on the cached list, so it can miss values added after the first call.
        if ( getMultiValuedAttsAsBeans().size() > 0 || getAllChildren().length > 0 )
            return true;
        else
            return false;
    }

    public String getShortClassName()
    {
        final String longName = getClass().getName();
        return longName.substring(longName.lastIndexOf('.')+1);
    }

    /**
     * Provides a short/simple description of this bean type and object identity.
     * Useful for trace messages
     */
    public String toShortString()
    {
        // Produces a string such as "[FooBean@12345678]", with hashCode in decimal.
        final StringBuffer buffer = new StringBuffer();

        buffer.append('[');
        buffer.append(getShortClassName());
        buffer.append('@');
        buffer.append(hashCode());
        buffer.append(']');

        return buffer.toString();
    }

    /**
     * The format is ShortName:attr=value:attr=value: with a trailing colon. A Set attribute
     * repeats attr once per element.
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        String className = getShortClassName();

        buff.append(className).append(":");

        MultiValuedHashtable attrValues = getAttributeValues();

        Enumeration attrs = attrValues.keys();
        while (attrs.hasMoreElements())
            {
                String attr = (String)attrs.nextElement();

                Vector values = attrValues.getAsVector(attr);
                Enumeration valuesE = values.elements();
                while (valuesE.hasMoreElements())
                    {
                        final Object value = valuesE.nextElement();
                        buff.append(attr).append("=").append(value).append(":");
                    }
            }
        return buff.toString();
    }

    public String deepToString()
    {
        CROMBeanPrinter printer = new CROMBeanPrinter( this, null );

        try
            {
                // On a traversal failure this falls back to the flat toString.
                return (String)printer.traverse();
            }
        catch( WPSyncConfigurationException wpcx )
            {
                return toString() ;
            }
    }


    /**
     * Prints out an XML document of this bean and all those
     * reachable.
     */
    public void outputXML(PrintStream ps, PrintStream psDiag)

    {
        // Traversal errors are swallowed, so the output can be partial.
        CROMBeanXMLPrinter printer = new CROMBeanXMLPrinter( this, ps, psDiag );

        try
            {
                printer.traverse();
            }
        catch( WPSyncConfigurationException wpcx )
            {
                // Printing errors are ignored
            }
    }

    // *** PRINTING METHODS ***
    ///////////////////////////////////////////////////////////////////////



    private int mand_version = -1;
    private static final String VERSION_FIELD_NAME = "mand_version";

    protected boolean isResolved = false;

    public void resolve()
    {
        // isResolved is set before innerResolve so that a re-entrant call returns early
        if( isResolved() )
            return;

        // If innerResolve throws, the bean stays marked resolved and any later call does nothing.
        isResolved = true;

        innerResolve();
    }

    protected boolean isResolved()
    {
        return isResolved;
    }

    // Override to resolve
    protected void innerResolve()
    {
        if( Flags.DBG )
            Log.debug.finer( "this=" + this );
    }


    protected ActiveConfigurationBean getActiveConfiguration()
    {
        // Walks up single parents recursively. The root must be an ActiveConfigurationBean, or
        // null is returned from any depth. Each parent must be a CROMBean or the cast fails.
        CROMBean myParent = (CROMBean)getSingleParent();

        // At the top of the hierarchy: only the active configuration itself qualifies
        if( myParent == null )
            {
                if( this instanceof ActiveConfigurationBean )
                    return (ActiveConfigurationBean)this;
                else
                    return null;
            }

        return myParent.getActiveConfiguration();
    }


    // String variant of the value
    public String getXMLAttributeValue( String attributeName, final Object value )
    {
        // value must be non-null, and attributeName does not affect the result here. Entities are
        // escaped so the text can sit inside an XML attribute value.
        return IndentedXMLWriter.escapeEntities(value.toString());
    }
}
