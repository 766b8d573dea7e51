package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.util.StructuredProperties;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A set of utilities shared (but not the same) the various bean managers.
 */
class Utilities {

  /**
   * This is a common method called by the constructors of the various mappers. It reads in the
   * DIT of the various LDAP entries generated from a set of CROM objects, resolves the symbols,
   * and stores the fully resolved strings.
   * @param bundleName The name of the file in the classpath that has the resolution information.
   * @param map An empty map to fill.
   * @throws IllegalStateException If a class named in the file can't be found.
   */
  static synchronized void readDITProperties(String bundleName, Map map) {
    // Static and synchronized, so all callers across mappers load one at a time.
    try {
      // First, let's get the symbolic and active properties in this class out of a file.
      ResourceBundle translations = ResourceBundle.getBundle(bundleName);
      StructuredProperties propertyBundle = new StructuredProperties(translations);
      StructuredProperties symbolMap = propertyBundle.getSection("dit.symbols.");
      StructuredProperties ditMap = propertyBundle.getSection("dit.active.");
      // Symbols are substituted before the loop, so only fully resolved RDNs are stored.
      ditMap = ditMap.substituteSymbols(symbolMap);


      // Now take the substituted strings and fill the previous map.
      Class classForMap;
      String className;
      String rdn;
      // Each key under "dit.active." must be a fully qualified class name. The map is keyed by the
      // Class and holds its RDN.
      for (Enumeration e = ditMap.propertyNames(); e.hasMoreElements();) {
        className = (String)e.nextElement();
        classForMap = Class.forName(className);
        rdn = (String)ditMap.get(className);
        map.put(classForMap, rdn);
      }
    } catch (ClassNotFoundException ex) {
      // Entries put before the unknown class name stay in the map, so the map may be partly
      // filled.
      throw new IllegalStateException("Bad properties file for this class.");
    }
  }

  /**
   * Generic method to invert the keys to the values of a map. Can be used to
   * invert from name to bean to bean to name.
   * @param in
   * @return
   */
  static Map invertMap(Map in) {
    Map out = new HashMap();
    Iterator iter = in.entrySet().iterator();
    Map.Entry entry;
    while (iter.hasNext()) {
      entry = (Map.Entry)iter.next();
      // Duplicate values collapse to one key. Which original key survives depends on HashMap
      // iteration order.
      out.put(entry.getValue(), entry.getKey());
    }
    return out;
  }

}
