package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.SSLCertificateListBean;

import java.util.HashMap;

import netscape.ldap.LDAPException;

/**
 * This class implements the persistence of the SSLCertificateListBean. That is the DAO specific
 * methods for the SSLCertificateListBean.
 */
class SSLCertificateListBeanManager {

  protected LDAPConfigurationRegistryDAO dao = null;

  /**
   * Fills out the DN of the certificate list using the active configuration name and the
   * connector's ID.
   * @param connector
   * @return
   * @throws WPSyncConfigurationException
   */
  protected final String getDN(ConnectorBean connector) throws WPSyncConfigurationException {
    // The RDN and the config DN are joined with no separator added here.
    String sslCertificateListIdentifier = dao.getGlobalRDN(SSLCertificateListBean.class);
    sslCertificateListIdentifier = sslCertificateListIdentifier + dao.getGlobalConfigDn();

    StringBuffer buf = new StringBuffer();
    // For active configuration "cfg" and connector ID "c1" the result is NAMING_ATTRIBUTE +
    // "cfg_c1," + RDN + config DN, so each connector gets one list per active configuration.
    buf.append(LDAPConfigurationRegistryDAO.NAMING_ATTRIBUTE).
      append(dao.getActiveConfigurationName()).append("_");
    String connectorIdentifier = buf.toString();
    
    buf = new StringBuffer();
    buf.append(connectorIdentifier).
      append(connector.getConnectorID()).append(",");
    connectorIdentifier = buf.toString();

    buf = new StringBuffer();
    buf.append(connectorIdentifier).append(sslCertificateListIdentifier);
    return buf.toString();
  }

  /**
   * Constructor.
   * @param dao
   */
  protected SSLCertificateListBeanManager(LDAPConfigurationRegistryDAO dao) {
    this.dao = dao;
  }

  /**
   * Writes the certificate list to the directory. All previous data is overwritten, and any
   * removed certificates are deleted from the directory.
   * @param connector
   * @param bean
   * @throws WPSyncConfigurationException
   */
  protected void update(ConnectorBean connector, SSLCertificateListBean bean) throws WPSyncConfigurationException {
    BeanEntryMapper b2eMapper = MapperFactory.getMapper(SSLCertificateListBean.class);

    // Check to see if there's a mapper class.
    if (b2eMapper == null) {
      // Checked before anything is deleted, so a missing mapper leaves the stored list untouched.
      String errorParams[] = new String[2];
      errorParams[0] = bean.getClass().getName();
      errorParams[1] = "No mapper class.";
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2, errorParams);
    }

    // Start with a clean slate.
    String dn = delete(connector);

    // No backreferences needed. Just a generic map to keep it pretty.
    HashMap map = new HashMap(1);
    // The entry was just deleted at this DN, so every certificate is rewritten from the bean and
    // none removed from it survive.
    b2eMapper.mapBeanToEntry(dao, bean, dn, map);
  }

  /**
   * Returns the certificate list, or a new empty one if none is stored.
   * @param connector
   * @return
   * @throws WPSyncConfigurationException
   */
  protected SSLCertificateListBean read(ConnectorBean connector) throws WPSyncConfigurationException {
    String dn = getDN(connector);
    BeanEntryMapper e2bMapper = MapperFactory.getMapper(SSLCertificateListBean.class);

    // All we care about is the return value, not the back references.
    HashMap map = new HashMap(1);
    Object mapResult = e2bMapper.mapEntryToBean(dao, dn, map);
    // A null result means nothing is stored at this DN; callers never get null, only an empty
    // list.
    if (mapResult == null) {
      mapResult = CROMBeanFactory.getInstance().createBean(SSLCertificateListBean.class);
    }

    return (SSLCertificateListBean)mapResult;
  }

  /**
   * Deletes the set of certificates in the directory for this
   * connector.
   * @param connector
   * @return The name of the directory structure deleted.
   */
  protected String delete(ConnectorBean connector) throws WPSyncConfigurationException {
    String dn = getDN(connector);
    try {
      dao.getConnection().delete(dn);
    } catch (LDAPException e) {
      // A missing entry is not an error, so deleting, and therefore the first update, works when
      // nothing was stored yet. Any other result code becomes CROM_BACKEND_ERROR.
      if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
        throw new WPSyncConfigurationException(ErrorID.CROM_BACKEND_ERROR);
      }
    }
    return dn;
  }
}
