package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.util.StructuredProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Factory class to create empty beans and mappers for various purposes based upon certain criteria.
 * Created when this class is loaded from the resource bundle MapperFactory.
 *
 */
public class MapperFactory {
      // maps used by this class
      private static Map beanClassToObjectclass;  // mapping between a bean and its objectclass(s)
      private static Map objectclassToBeanClass;  // maps between an objectclass and the bean-class
      private static Map beanClassToMapperObject; // maps between a bean-class and its Mapper object
      private static Exception lastException;

      static {
            // initialize static variables
            beanClassToObjectclass      = new HashMap(31);
            objectclassToBeanClass      = new HashMap(31);
            beanClassToMapperObject     = new HashMap(31);
            lastException = null;
            // the static initialization block
            //
            // we first initialize all the maps with their correct values.
            //
            // policies are used by mapper-classes when creating their final mappings objects
            // specify which objects can be written or modified.
            //
            // often mapperObjects need to instantate themselves to create their final
            // mapping objects. So for policies, we simply remember the policy name as a string
            // and wait for the mapper object to create itself.
            try {
                  ResourceBundle bundle = ResourceBundle.getBundle("MapperFactory");
                  StructuredProperties all = new StructuredProperties(bundle);
                  // obtain symbols section
                  StructuredProperties symbols = all.getSection("symbols");
                  // obtain mapping section and substitute symbols
                  StructuredProperties mappingSection = all.getSection("mapping");
                  all = null;
                  mappingSection = mappingSection.substituteSymbols(symbols);
                  // turn all policy sections into a map
                  StructuredProperties[] policies = mappingSection.getStructuredList("policy");
                  Map mapperPolicies = new HashMap();
                  for (int k=0; k<policies.length; k++) {
                        Class clz = policies[k].getClassProperty("mapperClass");
                        String policy = policies[k].getStringProperty("writePolicy");
                        mapperPolicies.put(clz, policy);
                  }
                  // ok, now process the mapper object declarations
                  StructuredProperties[] b2m = mappingSection.getStructuredList("b2m");
                  for (int k=0; k<b2m.length; k++) {
                        StructuredProperties props = b2m[k];
                        Class bClass = props.getClassProperty("beanClass");
                        Class mClass = props.getClassProperty("mapperClass");
                        BeanEntryMapper mapper = (BeanEntryMapper) mClass.newInstance();
                        BeanEntryMapper.WritePolicy policy = mapper.getWritePolicyFromString((String)mapperPolicies.get(mClass));
                        mapper.setWritePolicy(policy);
                        beanClassToMapperObject.put(bClass, mapper);
                  }
                  // ok, now process all the o2b declarations
                  StructuredProperties[] o2b = mappingSection.getStructuredList("o2b");
                  for (int k=0; k<o2b.length; ++k) {
                        StructuredProperties props = o2b[k];
                        String objectclass = props.getStringProperty("objectclass");
                        Class bClass = props.getClassProperty("beanClass");
                        objectclassToBeanClass.put(objectclass.toLowerCase(), bClass);
                  }
                  // now we can safely invert the objectclassToBeanClass map to get
                  // the one we want.
                  beanClassToObjectclass = Utilities.invertMap(objectclassToBeanClass);
            } catch (Exception e) {
                  if (Flags.DBG) e.printStackTrace(System.err);
                  lastException = e;
            }
      }

      /**
      * Internal predicate to determine the class of a CROMBean by looking at the
      * objectclasses associated with it.
      *
      * @param objectclasses The objectclasses on the file.
      * @returns The class of the bean or null if there is no objectclass that can map to a bean.
      */
      private static Class getBeanClassFromObjectClasses(String[] objectclasses) {
            String objectclass;
            int k = 0;
            Class beanClass = null;
            while (beanClass == null && k < objectclasses.length) {
                  objectclass = objectclasses[k];
                  // make sure its lower case
                  objectclass = objectclass.toLowerCase();
                  beanClass = (Class) objectclassToBeanClass.get(objectclass);
                  ++k;
            }
            return beanClass;
      }

      /**
      * Method to obtain a mapper object which knows how to map specific LDAP entries onto specific CROMBeans.
      *
      * @param beanClass Class of the CROMBean to get the mapper object for.
      * @returns a BeanEntryMapper object that knows how to do the bean-ldap mapping.
      *          may return null if there is no such BeanEntryMapper.
      */
      public static synchronized BeanEntryMapper getMapper(Class beanClass) {
            return (BeanEntryMapper) beanClassToMapperObject.get(beanClass);
      }

      /**
      * Method to obtain a mapper object which knows how to map specific LDAP entries onto specific CROMBeans.
      *
      * @param objectClasses The objectclasses to be used to map the value to the mapped class.
      * @returns a BeanEntryMapper object that knows how to do the bean-ldap mapping.
      *          may return null if there is no such BeanEntryMapper.
      */
      public static synchronized BeanEntryMapper getMapper(String[] objectClasses) {
            Class beanClass = getBeanClassFromObjectClasses(objectClasses);
            return getMapper(beanClass);
      }

      /**
      * Method to create an empty CROMBean given an array of objectclasses.
      * This method returns null if no bean can map the objectclasses.
      *
      * In case of exceptions, a null is returned. To find out what the exception is,
      * call the getLastException method and interpret it.
      *
      * @param objectclasses The required objectclasses
      * @return A <code>CROMBean</code> corresponding to an empty entry for the specified objectclasses.
      */
      public static synchronized CROMBean createEmptyBean(String[] objectclasses) {
            lastException = null;
            CROMBean bean = null;
            try {
                  Class beanClass = getBeanClassFromObjectClasses(objectclasses);
                  if (beanClass == null)
                        bean = null;
                  else {
                        bean = CROMBeanFactory.getInstance().createEmptyBean(beanClass);
                  }
                  return bean;
            } catch (Exception e) {
                  lastException = e;
                  return null;
            }
      }

      /**
      * Method to obtain the objectclass associated with a CROMBean class. This involves
      * a map lookup and its expected that the caller has made sure this is a CROMBean class.
      *
      * @param beanClass The class of the CROMBean whose objectclass we want.
      * @return The corresponding objectclass. May be null if all was not well.
      */
      public static synchronized String getObjectclass(Class beanClass) {
            return (String) beanClassToObjectclass.get(beanClass);
      }

      /**
      * Method to retrieve a cached exception from the initialization block or from createEmptyBean.
      *
      * @return The cached exception, or null if there is none or it has been reset by an operation.
      */
      public static synchronized Exception getLastException() {
            return lastException;
      }
}
