package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.model.BasicCROMBeanVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the visitors that write bean trees to the directory: it gives them the DAO, the DIT
 * path of each bean class of the active configuration, and numbers for unique entry names.
 */
abstract class ConfigurationBeanWriter extends BasicCROMBeanVisitor {

  /**
   * Bean class to its path (<code>ou=...,</code>) under the root of an active configuration
   * tree, from the <code>dit.active.</code> entries of the DAO properties.
   */
  protected static Map configClassToPath = new HashMap();

  static {
    Utilities.readDITProperties("LDAPConfigurationRegistryDAO", configClassToPath);
  }

  protected LDAPConfigurationRegistryDAO dao = null;

  /**
   * Seeded from the clock, as the message UIDs are, so that a later process does not repeat the
   * numbers of entries that an earlier one stored.
   */
  private static long cnNumber = System.currentTimeMillis();

  protected ConfigurationBeanWriter(LDAPConfigurationRegistryDAO dao) {
    this.dao = dao;
  }

  protected String getConfigDITPath(Class beanClass) {
    return (String)configClassToPath.get(beanClass);
  }

  /**
   * Returns a number not returned before in this process.
   */
  protected static synchronized long getNextCNNumber() {
    return ++cnNumber;
  }
}
