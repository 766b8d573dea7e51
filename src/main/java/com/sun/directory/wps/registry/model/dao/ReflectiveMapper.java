/*
 * Converts configuration beans to and from directory entries over an LDAP connection, using mapper
 * descriptors that subclasses supply through two hooks. FieldMapper copies plain attributes into
 * bean setters, and back out of getters, through a Transformer; LinkMapper treats attribute values
 * as DNs of child entries and reads each child with another mapper. mapEntryToBean reads an entry,
 * builds an empty bean from its objectclasses, fills the fields, records the bean under its
 * location, then resolves the links. mapBeanToEntry bumps the bean version and gathers the
 * attributes, then adds a new entry or replaces attributes on the existing one, as the write
 * policy allows. Link attributes take their DN values from the bean-to-location map, so each
 * linked child needs an entry there.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.ConcurrentWriteException;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.util.LinkedObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/*
 * This class relies on knowledge of the structure of the individual 
 * bean classes. It uses reflection to determine the setters and getters
 * and performs the mapping. 
 */
public abstract class ReflectiveMapper implements BeanEntryMapper {
	/**
	 * Subclass hook that appends LinkMapper instances; the base adds none. It runs once per mapper
	 * instance, through getLinkMappers, so the list it builds must not depend on later state.
	 */
	protected void addLinkMappers(List mappers) {
		
	}
	/**
	 * Link mappers built on first use; stays null until getLinkMappers runs.
	 */
	private LinkMapper[]  linkMapperCache     = null;
	/**
	 * Fills the cache on the first call by running the hook into a fresh list. Later calls return
	 * the same array.
	 */
	private LinkMapper[] getLinkMappers() {
		if ( linkMapperCache == null ) {
		  ArrayList mappers = new ArrayList();
		  addLinkMappers(mappers);
		  linkMapperCache = (LinkMapper[])mappers.toArray(new LinkMapper[mappers.size()]);
		}
		return linkMapperCache;
	}
	/**
	 * Field mappers built on first use; they serve writes only, since reads rebuild their own
	 * list.
	 */
	private FieldMapper[] fieldMapperCache     = null;
	private FieldMapper[] getFieldMappers() {
	  if ( fieldMapperCache == null ) {
		  ArrayList mappers = new ArrayList();
		  addFieldMappers(mappers);
		  fieldMapperCache = (FieldMapper[])mappers.toArray(new FieldMapper[mappers.size()]);
	  }
		return fieldMapperCache;
	}
	/**
	 * Subclass hook that appends FieldMapper instances. It runs on every read and once for the
	 * write cache, so it must add the same mappers on each call.
	 */
	protected void addFieldMappers(List list) {

	}
	/**
	 * Takes the naming attribute from the first RDN of the location. For "cn=sync,ou=config" the
	 * comma is at 7, giving rdn "cn=sync"; the '=' at 2 splits it into cn and sync. A location
	 * with no comma uses the whole string, and an RDN without '=' raises an internal error.
	 */
	private void addNamingAttribute( String location, LDAPAttributeSet attrs ) 
		throws WPSyncConfigurationException {
		int idx = location.indexOf(',');
		if ( idx == -1 ) idx = location.length();
		String rdn = location.substring(0,idx);
		idx = rdn.indexOf('=');
		if ( idx == -1 ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
		}
		String attrName  = rdn.substring(0,idx);
		String attrValue = rdn.substring(idx+1);
		attrs.add(new LDAPAttribute(attrName,attrValue));
	}
	
	/**
	 * Builds a fresh field mapper list for each read instead of using the cache; each mapper sets
	 * one bean property from the entry.
	 */
	protected void doMapAttributesToProperties(LDAPEntry entry,CROMBean bean)
		throws WPSyncConfigurationException {
		List list = new ArrayList();
		addFieldMappers(list);
		FieldMapper[] fms = (FieldMapper[])list.toArray(new FieldMapper[list.size()]);
		for ( int k = 0; k < fms.length; k++ ) {
			fms[k].mapAttributeToProperty(entry,bean);
		}
	}
	/**
	 * Field attributes go in first and link attributes after; b2lMap gives the DN written for each
	 * linked child bean.
	 */
	protected void doMapPropertiesToAttributes(CROMBean bean, LDAPAttributeSet attrs, Map b2lMap)
      throws WPSyncConfigurationException {
    FieldMapper[] fms = getFieldMappers();
    for ( int k = 0; k < fms.length; k++ ) {
      fms[k].mapPropertyToAttribute(bean,attrs);
    }
    LinkMapper[] lms = getLinkMappers();
    for ( int k = 0; k < lms.length; k++ ) {
      lms[k].mapLinkAttribute(bean, attrs, b2lMap);
    }
	}
	/**
	 * Runs every link mapper with the shared l2bMap, so within one read each location resolves to
	 * a single bean instance.
	 */
	protected void doCreateChildrenFromLinks(LDAPEntry entry, CROMBean bean,
			LDAPConfigurationRegistryDAO dao,Map l2bMap )
			throws WPSyncConfigurationException {
    LinkMapper[] lms = getLinkMappers();
    for ( int k = 0; k< lms.length; k++ ) {
      lms[k].mapLinkProperty(entry,bean,dao,l2bMap);
    }
	}
	/**
	 * Returns null when the entry does not exist and wraps any other LDAP error. An entry without
	 * an objectclass attribute fails with a NullPointerException on the value lookup, and that is
	 * wrapped as an internal error too.
	 */
	public CROMBean mapEntryToBean(LDAPConfigurationRegistryDAO dao,String location,  Map l2bMap ) 
  	throws WPSyncConfigurationException {
		try {
			// see if know about it already. 
			if ( l2bMap.containsKey(location)) {
				return (CROMBean)l2bMap.get(location);
			}	      
		  LDAPEntry       entry = dao.getConnection().read(location);
		  LDAPAttributeSet set  = entry.getAttributeSet();
		  LDAPAttribute    attr = set.getAttribute("objectclass");
			String[]    objectclasses = attr.getStringValueArray();    
		  // The factory chooses the bean class from the objectclass values. A null result means no
		  // match, and the factory's last exception is attached as the cause.
		  CROMBean         bean = MapperFactory.createEmptyBean(objectclasses);      
		  if ( bean == null ) {
		  	throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,
		  		MapperFactory.getLastException());
		  }
		  // the bean is registered before its links are followed, so links back to it resolve from the map
		  doMapAttributesToProperties(entry,bean); 
      l2bMap.put(location,bean);
		  doCreateChildrenFromLinks(entry,bean,dao,l2bMap);	      
		  return bean;
		}
		catch ( LDAPException le ) {
			// A missing entry is reported as null, not as an error, so callers such as link
			// resolution receive null for a dangling DN.
			if ( le.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT ) return null;
			else throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,le);			
		}
		catch ( NullPointerException npe ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,npe);
		}		
	}
	/**
	 * Reads the entry first only to decide between add and modify, and to get the stored version
	 * for the write policy. Any LDAP failure is rethrown as a backend error.
	 */
	public void mapBeanToEntry(LDAPConfigurationRegistryDAO dao,  
      CROMBean bean, String location, Map b2lMap) throws WPSyncConfigurationException {
	  LDAPEntry entry            = null;
		try {
			LDAPConnection   conn = dao.getConnection();
			boolean          isNew = false;
			try {
				entry = conn.read(location);
			}
			catch ( LDAPException le ) {
				// Only NO_SUCH_OBJECT marks the entry as new. The add path alone sets objectclass,
				// from the bean class plus "top". Any other error fails the write.
				if ( le.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT ) {
					// Only NO_SUCH_OBJECT leads to the add path; entry stays null there until a
					// new one is built.
					isNew = true;
				}
				else throw le;
			}
			// increment the version in preparation for the write
			int beanVersion = bean.getVersion();
			// beanVersion keeps the value the bean was read with, and the policy checks compare
			// against it; a bean read at 4 is mapped as 5. The bean keeps the bumped version even
			// if the write is later skipped or fails.
			bean.setVersion(beanVersion+1); 
			LDAPAttributeSet  attrs = new LDAPAttributeSet();
			doMapPropertiesToAttributes(bean,attrs, b2lMap);
			// Added after the mappers run, so the RDN attribute is always in the set even when no
			// field mapper covers it.
			addNamingAttribute(location,attrs);
      if ( isNew ) {
      	// add a new entry
		    String oc = MapperFactory.getObjectclass(bean.getClass());
		    LDAPAttribute ocAttr = new LDAPAttribute("objectclass",oc);
		    ocAttr.addValue("top");
		    attrs.add(ocAttr);
		    entry = new LDAPEntry(location,attrs);
		    if ( Flags.DBG ) Log.debug.fine("About to add entry: " + entry);
		    conn.add(entry);
      }
      else {
      	// modify the existing configuration. However, we have to deal with 
      	// the write policies pertaining to this bean type.
      	BeanEntryMapper.WritePolicy wp = getWritePolicy();
      	// Stays true unless the LEAVE_NEWER policy finds a newer stored version.
      	boolean writeEntry = true; // default
      	// WP_ALWAYS_WRITE skips reading the stored version altogether.
      	if ( wp != BeanEntryMapper.WP_ALWAYS_WRITE ) { 
      		// compare against the version stored in the existing entry
      		boolean logWarning = false;
      		// A missing version attribute, or one with no values, leaves writeEntry true, so the
      		// entry is replaced without a check.
      		LDAPAttribute   versionAttr = entry.getAttribute(VERSION_ATTR_NAME);
      		if (versionAttr != null) {
	      		try {
	      			String[] vals = versionAttr.getStringValueArray();
	      			if ( vals != null && vals.length != 0 ) {
		      		    // Non-numeric text throws NumberFormatException, which is caught below as
		      		    // a RuntimeException; the write then goes ahead and a warning is logged in
		      		    // debug mode.
		      		    int configVersion = Integer.parseInt(vals[0]);
		      			if ( wp == BeanEntryMapper.WP_ERROR_ON_MISMATCH ) {
		      				// the stored version must still equal the version the bean was read with
			      			if ( configVersion != beanVersion ) {
			      				// Example: the bean was read at 3 but the entry now stores 4, so
			      				// this throws with the DN and 4.
			      				throw new ConcurrentWriteException(entry.getDN(),configVersion);
			      			}
		      			}
		      			else if ( wp == BeanEntryMapper.WP_LEAVE_NEWER_VERSION ) {
		      				// Example: the entry stores 7 and the bean was read at 5, so the write
		      				// is skipped. An equal or older stored version is overwritten.
		      				if ( configVersion > beanVersion ) writeEntry = false;
		      			}
	      			}
      			}
      			catch ( RuntimeException re ) {
      				logWarning       = true;
      			}
      		}
      		if ( logWarning && Flags.DBG ) 
      		   Log.debug.severe("writePolicy defaulting to always for " + entry.getDN());
      	}
      	if ( writeEntry ) {
      		// replace every mapped attribute on the existing entry
		      LDAPModificationSet set = new LDAPModificationSet();
		      // Each mapped attribute becomes a REPLACE. Attributes the mappers did not produce,
		      // such as null optional fields, keep their current values on the entry.
		      for (Enumeration  e = attrs.getAttributes(); e.hasMoreElements();  ) {
		      	LDAPAttribute ldapAttribute = (LDAPAttribute)e.nextElement();
		      	set.add(LDAPModification.REPLACE, ldapAttribute);
		      }
			    conn.modify(location,set);      		
      	}
      }
      }
		catch ( LDAPException le ) {			
			// entry may still be null here if reading the location failed before it was assigned.
			if ( Flags.DBG ) {
				Log.debug.fine("**** LDAP ERROR: " + le );
				Log.debug.fine("**** Offending bean is:\n" + bean.toString());
				Log.debug.fine("**** LDAPEntry is:\n" + entry);
			}
			throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,le );
		}

	}
	/**
	 * Binds one bean property to one attribute. isMulti selects the add<Prop> and get<Prop>Array
	 * methods instead of set<Prop> and get<Prop>, and optional allows the value to be absent.
	 */
	public static class FieldMapper  {
		private String            propertyName  = null;		
		private String			  attributeName = null;
		private boolean			  isMulti       = false;
		private Transformer     ldapXfm;
		  private boolean optional = false;
		/**
		 * Walks up from beanClass while each class is still a CROMBean subtype, looking for a
		 * declared method that may be non-public, and makes it accessible. If none matches, it
		 * raises an internal error.
		 */
		protected Method findDeclaredMethod(Class beanClass,String methodName, Class[] params ) 
			throws WPSyncConfigurationException {
			Method res = null;
			for (Class cls = beanClass; CROMBean.class.isAssignableFrom(cls); ) {
				try {
					res = cls.getDeclaredMethod(methodName, params);
					res.setAccessible(true);
					return res;
				}
				catch ( NoSuchMethodException ee ) {
					cls = cls.getSuperclass();
				}
			}			
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
		}
		/**
		 * The method name is "add" or "set" plus propertyName, and its parameter type comes from
		 * the transformer. For example, property "Port" with INTEGER_XFM resolves setPort(int).
		 * Public methods are tried first, then declared ones.
		 */
		private Method getSetter(CROMBean bean)  
			throws WPSyncConfigurationException {

		  Method res = null;
		  String methodName = isMulti ? "add" : "set";
		  methodName = methodName + propertyName;
		  Class[] methodParams = { ldapXfm.getPropertyType()}; 
		  try {
			  res = bean.getClass().getMethod(methodName,methodParams);	
		  }
		  catch ( NoSuchMethodException e ) {
			  res = findDeclaredMethod(bean.getClass(), methodName, methodParams);
		  }
  	    catch ( java.lang.SecurityException e ) {
		    throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
	      }
	      return res;
		}
		/**
		 * Looks for "get" plus propertyName, with "Array" added for multi-valued properties.
		 * Public methods are tried first, then declared ones.
		 */
		protected Method getGetter(CROMBean bean)
			throws WPSyncConfigurationException {
		  Method res = null;
		  try {	  
			  String methodName = "get"+propertyName;
			  if ( isMulti ) methodName = methodName + "Array";
			  try {
			    res = bean.getClass().getMethod(methodName);
			    return res;
			  }
			  catch ( NoSuchMethodException e ) {
			  	return findDeclaredMethod(bean.getClass(),methodName,null);
			  }
		  }
		  catch ( java.lang.SecurityException e ) {
		    throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
		  }

		}
    /**
     * A value equal to NULL_SENTINEL_VALUE, ignoring case, is skipped, so the property keeps its
     * default. Transformer failures that are IllegalArgumentExceptions are wrapped as internal
     * errors here.
     */
    private void invokeSingleSetter(CROMBean bean, Method method, String value)
       throws WPSyncConfigurationException {			    	
    	try {
    		if( !value.equalsIgnoreCase(ReflectiveMapper.NULL_SENTINEL_VALUE) ) {
    			method.invoke(bean,ldapXfm.transform(value));
    		}
    	}
		catch ( IllegalAccessException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
		}
		catch ( IllegalArgumentException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);			
		}
		catch ( InvocationTargetException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);			
		}   	
    }
    /**
     * Calls the adder once per value, in attribute order. Sentinel values are skipped one by one,
     * not the whole list.
     */
    private void invokeMultiSetter(CROMBean bean, Method method, String[] vals)
       throws WPSyncConfigurationException {
	  	try {						
			for ( int k = 0; k < vals.length; k++ ) {
				String val = vals[k];
				if( !val.equalsIgnoreCase(ReflectiveMapper.NULL_SENTINEL_VALUE) ) {
				    method.invoke(bean,ldapXfm.transform(val));
				}
			}
	  	}
		catch ( IllegalAccessException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
		}
		catch ( IllegalArgumentException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);			
		}
		catch ( InvocationTargetException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);			
		}   	
	  	
    }		
    /**
     * oneOf is stored as the optional flag.
     */
    public FieldMapper(String property, Transformer xfm, String attribute, boolean isMulti, boolean oneOf) {
    	this.propertyName  = property;
    	this.ldapXfm       = xfm;
    	this.attributeName = attribute;
    	this.isMulti       = isMulti;
    	this.optional      = oneOf;
    }
	/**
	 * A missing attribute is ignored when optional and raises a mandatory-value error otherwise. A
	 * single-valued property needs exactly one value.
	 */
	public void mapAttributeToProperty(LDAPEntry entry,CROMBean bean) 
	  throws WPSyncConfigurationException {
    String attrName        = attributeName;    
    LDAPAttribute attr     = entry.getAttribute(attrName);
    if ( attr != null ) {    
      String[] vals      = attr.getStringValueArray();
      Method   method    = getSetter(bean);	
      if ( isMulti ) {
      	invokeMultiSetter(bean,method,vals);
      }
      else {
      	if ( vals.length != 1 ) { 
      		throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
      	}
      	invokeSingleSetter(bean,method,vals[0]);
      }
    }
    else if ( !optional ) {
		  if ( Flags.DBG ) {
		    Log.debug.fine("******* CROM MAND VALUE MISSING: bean class=" + bean.getClass().getName() + 
			    ", propName=" + propertyName );		  	
		  }
		  Object[] args = {bean.getClass().getName(),propertyName};
		  throw new WPSyncConfigurationException(ErrorID.CROM_MANDATORY_VALUE_MISSING_2,args);
    }
	}
	/**
	 * A null single-valued optional property adds nothing. An empty multi-valued optional property
	 * removes any attribute of that name already in attrs. A null mandatory value throws before
	 * any of this.
	 */
	public void mapPropertyToAttribute(CROMBean bean, LDAPAttributeSet attrs)
	  throws WPSyncConfigurationException {
    try {
      String      attrName = attributeName; 
      LDAPAttribute   attr = new LDAPAttribute(attrName);
      Method       method  = getGetter(bean);
      Object         value = method.invoke(bean,null);
		  if ( value == null ) {
		    if ( !optional ) {
		      if ( Flags.DBG ) {
		        Log.debug.fine("******* CROM MAND VALUE MISSING: bean class=" + bean.getClass().getName() + 
		                       ", propName=" + propertyName );		  	
		      }
		      Object[] args = {bean.getClass().getName(),propertyName};
		      throw new WPSyncConfigurationException(ErrorID.CROM_MANDATORY_VALUE_MISSING_2,args);
		    }
		  }		  
      if ( isMulti ) {
         // null becomes an empty array; that can happen only for optional properties, because a
         // null mandatory value threw above.
         Object[] values = (value == null) ? new Object[0] : (Object[])value;
           if ( values.length > 0 ) {
              for ( int k = 0; k < values.length; k++ ) {
                 // Values are written with toString, or as bytes for a byte array, so an element
                 // type's toString must give text its transformer can parse back.
                 if ( values[k] instanceof byte[] ) attr.addValue((byte[])values[k]);
                 else attr.addValue(values[k].toString());
              }
              attrs.add(attr);
            }
            else if ( !optional ) {
                Object[] args = {bean.getClass().getName(),propertyName};
          	    throw new WPSyncConfigurationException(ErrorID.CROM_MANDATORY_VALUE_MISSING_2,args);
            }
            else {
            	attrs.remove(attr.getName());
            }	            
      }
      else if ( value != null ) {
            if ( value instanceof byte[] ) attr.addValue((byte[])value);
            else attr.addValue(value.toString());
            attrs.add(attr);
        }
    }
		catch ( IllegalAccessException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
		}
		catch ( IllegalArgumentException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);			
		}
		catch ( InvocationTargetException e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);			
		}   			
	}
	}
	/**
	 * Turns one attribute string into the object passed to a setter. getPropertyType gives the
	 * setter's parameter type, which is used to look the setter up.
	 */
	public static interface Transformer {
		public Object transform(String sin) throws WPSyncConfigurationException;
		public Class getPropertyType();
	};
	/**
	 * Reflection unboxes the Integer for an int setter. Non-numeric text throws
	 * NumberFormatException, a subclass of IllegalArgumentException, which the setter invokers
	 * wrap as an internal error.
	 */
	public static final Transformer INTEGER_XFM = new Transformer() {
		public Object transform(String sin) throws WPSyncConfigurationException {
			return new Integer(sin);
		}
		public Class getPropertyType() { return int.class; }
	};
	public static final Transformer STRING_XFM = new Transformer() {
		
		public Object transform(String sin) throws WPSyncConfigurationException {
			return sin;
		}
	/**
	 * @see com.sun.directory.wps.registry.model.dao.ReflectiveMapper.Transformer#getPropertyType()
	 */
	public Class getPropertyType() {
		return String.class;
		}
	};

	/**
	 * Gives true only for "true" in any case; any other text maps to false and does not raise an
	 * error.
	 */
	public static final Transformer BOOLEAN_XFM = new Transformer() {
		public Object transform(String sin) throws WPSyncConfigurationException {
			return new Boolean(sin);
		}		
	/**
	 * @see com.sun.directory.wps.registry.model.dao.ReflectiveMapper.Transformer#getPropertyType()
	 */
	public Class getPropertyType() {
		return boolean.class;
	}
	};
	/**
	 * Encodes with the platform default charset.
	 */
	public static final Transformer BYTE_XFM = new Transformer() {
		
		public Object transform(String sin) throws WPSyncConfigurationException {
			return sin.getBytes();
		}
	/**
	 * @see com.sun.directory.wps.registry.model.dao.ReflectiveMapper.Transformer#getPropertyType()
	 */
	public Class getPropertyType() {
		return byte[].class;
		}
	};
	/**
	 * Maps a property holding one or more child beans of beanClass to an attribute whose values
	 * are the children's DNs.
	 */
	public static class LinkMapper  {
		private Class   beanClass;
		private String  propertyName;
		private boolean multi;
		private String  attributeName;
		private boolean optional = false;
		 
    /**
     * Only public methods whose single parameter is exactly beanClass are found; any lookup
     * failure is wrapped as an internal error.
     */
    private Method getSetter(Class pBeanClass)
      throws WPSyncConfigurationException {
    	StringBuffer buffer = new StringBuffer();
    	if ( multi ) buffer.append("add");
    	else buffer.append("set");
    	buffer.append(propertyName);
    	String methodName = buffer.toString();
    	try {
    		Class[] params = { beanClass };
    		return pBeanClass.getMethod(methodName,params);
    	}
    	catch ( Exception e ) {
    		throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
    	}
    }
		/**
		 * Public getter named get<Prop>, or get<Prop>Array when multi is set.
		 */
		private Method getGetter(Class parentBeanClass) 
      throws WPSyncConfigurationException {
			StringBuffer buffer = new StringBuffer("get");
			buffer.append(propertyName);
			if ( multi ) {
				buffer.append("Array");
			}
			try {
				return parentBeanClass.getMethod(buffer.toString(),null);
			}
			catch ( Exception e ) {
				throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);				
			}
    }		
		public LinkMapper(Class   beanClass, String propertyName, 
			boolean multi,String attrName, boolean opt) {
			this.beanClass     = beanClass;
			this.propertyName  = propertyName;
			this.multi         = multi;
			this.attributeName = attrName;
			this.optional      = opt;
		}
		/**
		 * For each DN, the mapper for beanClass is used if the factory has one; otherwise the
		 * mapper is chosen from the child entry's objectclasses. Children are read with the shared
		 * l2bMap, so an entry already seen is not read again. A DN with no entry yields a null
		 * child, which is still passed to the setter.
		 */
		public void mapLinkProperty(LDAPEntry parentEntry, CROMBean parentBean,
			LDAPConfigurationRegistryDAO dao, Map l2bMap)
			throws WPSyncConfigurationException {
			try {
				LDAPAttribute attr      = parentEntry.getAttribute(attributeName);
				if ( attr == null ) { 
					if ( !optional ) {
						if ( Flags.DBG ) {
					  	  Log.debug.fine("******* CROM MAND VALUE MISSING: bean class=" + parentBean.getClass().getName() + 
							", propName=" + propertyName );		  	
						}
						Object[] args = {parentBean.getClass().getName(),propertyName};
					  	throw new WPSyncConfigurationException(ErrorID.CROM_MANDATORY_VALUE_MISSING_2,args);					
				    }
					else return;
				}
				LDAPConnection connection = dao.getConnection();
				String[] vals             = attr.getStringValueArray();						
				Class    parentBeanClass  = parentBean.getClass();				
				Method method = getSetter(parentBeanClass);
				for ( int k = 0; k < vals.length; k++ ) {
					String dn = vals[k];
					// A sentinel value ends the whole method, so any DNs after it are ignored.
					if( dn.equalsIgnoreCase(ReflectiveMapper.NULL_SENTINEL_VALUE) ) return;
				    BeanEntryMapper mapper = MapperFactory.getMapper(beanClass);
					if ( mapper == null ) {
					  mapper = getMapper(connection,dn);
					}
					if ( mapper == null ) 
						throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
					CROMBean childBean = 
						mapper.mapEntryToBean(dao, dn, l2bMap);
					method.invoke(parentBean,childBean);
				}
			}
		catch ( WPSyncConfigurationException e ) {
			// Rethrown unchanged so its error ID survives; every other failure, LDAP or
			// reflective, becomes a backend error.
			throw e;
		}
		catch ( Exception e ) {
			throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR,e);
		}
	}
		/**
		 * Reads the child entry only to get its objectclasses. With none present it returns null,
		 * which the caller turns into an internal error.
		 */
		private BeanEntryMapper getMapper(LDAPConnection conn, String dn)
       throws LDAPException {
			try {
			  LDAPEntry entry    = conn.read(dn);
			  LDAPAttribute ocs  = entry.getAttribute("objectclass");		  
			  if ( ocs == null ) return null;
			  String[] vals      = ocs.getStringValueArray();
			  return MapperFactory.getMapper(vals);				
			}
			catch ( LDAPException lde ) {
				if ( Flags.DBG ) {
				   Log.debug.fine("**** LDAP ERROR: " + lde );
				   Log.debug.fine("**** LDAP DN is:\n" + dn);
				}
				throw lde;
			}
    }
		/**
		 * The getter result is cast to a LinkedObject array, or wrapped as a one-element array
		 * when single. Empty or null is an error unless optional, and then no attribute is added.
		 */
		public void mapLinkAttribute(CROMBean bean, LDAPAttributeSet attrs, Map b2lMap) 
			throws WPSyncConfigurationException {
			try {
			  LDAPAttribute attr = new LDAPAttribute(attributeName);
			  Class parentBeanClass = bean.getClass();
		      Method method    = getGetter(parentBeanClass);
		      LinkedObject[]    kids = null;
		      if ( multi ) {
			      kids = (LinkedObject[])method.invoke(bean,null);
		      }
		      else {
		      	LinkedObject kid = (LinkedObject)method.invoke(bean,null);
		      	if ( kid != null ) kids = new LinkedObject[] {kid};
		      }
		      if ( ( kids == null || kids.length == 0 ) && !optional ) {
		      	if ( Flags.DBG ) {
		  	      Log.debug.fine("******* CROM MAND VALUE MISSING: bean class=" + bean.getClass().getName() + 
		  		  ", propName=" + propertyName );		  	
		      	}
		      	Object[] args = {bean.getClass().getName(),propertyName};
		      	throw new WPSyncConfigurationException(ErrorID.CROM_MANDATORY_VALUE_MISSING_2,args);
		      }
		      if ( kids != null && kids.length > 0 ) {
			      for ( int k = 0; k < kids.length; k++ ) {
				      // Looks up each child's DN by the child object; the attribute gets whatever
				      // value the map holds for it.
				      String dn = (String)b2lMap.get(kids[k]);
				      attr.addValue(dn);
			      }
			      attrs.add(attr);
		      }
			}
			catch ( SecurityException e ) {
				throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
			}
			catch ( IllegalAccessException e ) {
				throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
			}
			catch ( IllegalArgumentException e ) {
				throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
			}
			catch ( InvocationTargetException e ) {
				throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR,e);
			}
		}
	}
	/**
	 * Per-instance policy consulted when an existing entry is modified; the constructor sets it to
	 * WP_DEFAULT.
	 */
	private WritePolicy m_writePolicy = null;
  /**
   * The version attribute is read back from existing entries. The sentinel matches attribute
   * values ignoring case and means no value.
   */
  public static final String 
  VERSION_ATTR_NAME = "pswVersion",
  NULL_SENTINEL_VALUE = "-null-";
	public ReflectiveMapper() {
		m_writePolicy = WP_DEFAULT;
	}
  public BeanEntryMapper.WritePolicy getWritePolicy() {
    return m_writePolicy;
  }
  /**
   * Matches str, ignoring case, against the toString of each WP_ENUM entry and takes the first
   * match. A null or unmatched string gives WP_DEFAULT.
   */
  public BeanEntryMapper.WritePolicy getWritePolicyFromString(String str) {
    BeanEntryMapper.WritePolicy wp = WP_DEFAULT;
    if (str == null) {
      return wp;
    }
    WritePolicy[] wpenum = BeanEntryMapper.WP_ENUM;
    for (int i = 0; i < wpenum.length; i++) {
      if (wpenum[i].toString().equalsIgnoreCase(str)) {
        wp = wpenum[i];
        break;
      }
    }
    return wp;
  }
  /**
   * A null policy is rejected with an internal error, and the current policy is kept.
   */
  public void setWritePolicy(BeanEntryMapper.WritePolicy policy)
      throws WPSyncConfigurationException {
    if (policy != null) {
      m_writePolicy = policy;
    }
    else {
      throw new WPSyncConfigurationException(ErrorID.CROM_INTERNAL_ERROR);
    }
  }
}
