package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;

/**
 * This class provides the persistence mechanism necessary for writing SystemManagerConfigurationBeans
 * to the LDAP backend. Clients should configure their own traversal and call the appropriate
 * method.
 */
class SystemManagerConfigurationBeanManager
    extends SystemComponentConfigurationBeanManager {


  /**
   * Builds the DN of the system manager configuration from its fixed RDN.
   * @return
   * @throws WPSyncConfigurationException
   */
  private String getDN() throws WPSyncConfigurationException {
    // The RDN is fixed, so every call yields the same DN and the root never needs a parent lookup.
    return super.getComponentDN(LDAPConfigurationRegistryDAO.SYS_MGR_CONFIG_RDN,
                                SystemManagerConfigurationBean.class);
  }

  /**
   * Constructor.
   * @param dao
   */
  protected SystemManagerConfigurationBeanManager(LDAPConfigurationRegistryDAO dao) {
    super(dao);
  }

  /**
   * This one has no dependants since it's the root of this tree.
   * @param systemManagerConfigurationBean
   * @throws WPSyncConfigurationException
   */
  public void visit(SystemManagerConfigurationBean systemManagerConfigurationBean)
    throws WPSyncConfigurationException {

    String dn = getDN();
    // As the root, this is named first, which gives child beans a parent DN to build on.
    beanToLocationMap.put(systemManagerConfigurationBean, dn);
  }

  /**
   * Returns the system manager configuration complete with sub beans.
   * @return
   * @throws WPSyncConfigurationException
   */
  protected SystemManagerConfigurationBean read() throws WPSyncConfigurationException {
    // Returns null when no entry exists at the DN. The cast expects the mapper to return this
    // exact bean type.
    return (SystemManagerConfigurationBean)read(getDN(), SystemManagerConfigurationBean.class);
  }

}
