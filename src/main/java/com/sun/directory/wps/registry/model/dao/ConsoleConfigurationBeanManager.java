package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;

/**
 * This class provides the persistence mechanism necessary for writing ConsoleConfigurationBeans
 * to the LDAP backend.
 */
class ConsoleConfigurationBeanManager
    extends SystemComponentConfigurationBeanManager {

  private String getDN() throws WPSyncConfigurationException {
    return super.getComponentDN(LDAPConfigurationRegistryDAO.CONSOLE_CONFIG_RDN,
                                ConsoleConfigurationBean.class);
  }

  protected ConsoleConfigurationBeanManager(LDAPConfigurationRegistryDAO dao) {
    super(dao);
  }

  /**
   * The root of this tree.
   */
  public void visit(ConsoleConfigurationBean consoleConfigurationBean)
    throws WPSyncConfigurationException {
    beanToLocationMap.put(consoleConfigurationBean, getDN());
  }

  /**
   * Returns the console configuration complete with sub beans.
   */
  protected ConsoleConfigurationBean read() throws WPSyncConfigurationException {
    return (ConsoleConfigurationBean)read(getDN(), ConsoleConfigurationBean.class);
  }
}
