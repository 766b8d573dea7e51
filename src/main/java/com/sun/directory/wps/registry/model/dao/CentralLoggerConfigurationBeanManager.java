package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;

/**
 * This class provides the persistence mechanism necessary for writing
 * CentralLoggerConfigurationBeans to the LDAP backend.
 */
class CentralLoggerConfigurationBeanManager
    extends SystemComponentConfigurationBeanManager {

  private String getDN() throws WPSyncConfigurationException {
    return super.getComponentDN(LDAPConfigurationRegistryDAO.CLOGGER_CONFIG_RDN,
                                CentralLoggerConfigurationBean.class);
  }

  protected CentralLoggerConfigurationBeanManager(LDAPConfigurationRegistryDAO dao) {
    super(dao);
  }

  /**
   * Returns the fixed DN of the central logger's logger configuration.
   */
  protected String getLoggerConfigurationDN() throws WPSyncConfigurationException {
    return super.getComponentDN(LDAPConfigurationRegistryDAO.CLOGGER_CONFIG_RDN,
                                LoggerConfigurationBean.class);
  }

  /**
   * The root of this tree.
   */
  public void visit(CentralLoggerConfigurationBean centralLoggerConfigurationBean)
    throws WPSyncConfigurationException {
    beanToLocationMap.put(centralLoggerConfigurationBean, getDN());
  }

  public void visit(LoggerConfigurationBean loggerConfigurationBean)
    throws WPSyncConfigurationException {
    beanToLocationMap.put(loggerConfigurationBean, getLoggerConfigurationDN());
  }

  /**
   * Returns the central logger configuration complete with sub beans.
   */
  protected CentralLoggerConfigurationBean read() throws WPSyncConfigurationException {
    return (CentralLoggerConfigurationBean)read(getDN(), CentralLoggerConfigurationBean.class);
  }
}
