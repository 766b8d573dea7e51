package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SysCmpConfigBean;
import com.sun.directory.wps.registry.util.LinkedObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides the persistence mechanism necessary for writing SystemComponentConfigurationBeans
 * and its descendents to the LDAP backend. Unlike the other, derived managers, this traverses its
 * own tree. This necessary because the other sub-objects often have this and other objects as
 * parents. We prevent infinite recursion and an unnecessary number of directory entries by traversing
 * these extra linkages only when necessary.
 */
abstract class SystemComponentConfigurationBeanManager
    extends ConfigurationBeanWriter {

  /**
   * DN to bean, filled only by read.
   */
  private Map locationToBeanMap = new HashMap();
  /**
   * Bean to DN. The visit methods and read fill it, and traverse writes every entry in it. It is
   * never cleared here, so entries stay across calls.
   */
  protected Map beanToLocationMap = new HashMap();


  /**
   * This methods is a utility method to change a bean name to a RDN, and add it to the already
   * constructed system component configuration tree. Constructs the RDN using the binder.
   * @param beanName
   * @param beanClass
   * @return
   * @throws WPSyncConfigurationException
   */
  protected final String getComponentDN(String beanName, Class beanClass)
    throws WPSyncConfigurationException {

    // For bean name "x" the DN is "x," + RDN + config DN, with no separator between the RDN and
    // the config DN.
    String dn = beanName + "," + dao.getGlobalRDN(beanClass);
    dn = dn + dao.getGlobalConfigDn();
    return dn;
  }

  /**
   * This methods is a utility method to fill out the root rdn of a DAO tree using the SysCmpConfig
   * bean as a starting point. The middle parts of a DN are created on the fly by the caller of
   * this method. It's a lazy implementation and will need to change if and when the DIT changes.
   * This is helpful both when writing and deleting subtrees.
   * @param beanClass
   * @param parentBean
   * @return
   * @throws WPSyncConfigurationException
   */
  protected String getDNViaParent(Class beanClass, CROMBean parentBean)
    throws WPSyncConfigurationException {

    // Check for a parent.
    String parentIdentifier = (String)beanToLocationMap.get(parentBean);
    String errorParams[];
    // A parent must be visited before its children, because the child's DN is built from the
    // parent's.
    if (parentIdentifier == null) {
      errorParams = new String[2];
      errorParams[0] = beanClass.getName();
      errorParams[1] = "no parent";
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2, errorParams);
    }
    String rdn = dao.getGlobalRDN(beanClass);
    if (rdn == null) {
      errorParams = new String[1];
      errorParams[0] = beanClass.getName();
      throw new WPSyncConfigurationException(ErrorID.CROM_VISITING_BAD_TYPE_1, errorParams);
    }

    String rootIdentifier = dao.getGlobalConfigDn();

    if (rootIdentifier == null) {
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_REGISTRY);
    }

    // From here on rdn holds the whole container DN that the new entry goes under.
    rdn += rootIdentifier;

    // The number is to guarentee uniqueness during insert.
    String name = getNextCNNumber() + "_";
    
    // Take the parent's naming value, between the naming attribute and the first comma.
    int offset = LDAPConfigurationRegistryDAO.NAMING_ATTRIBUTE.length();
    // This assumes the parent DN starts with NAMING_ATTRIBUTE and contains a comma. With no comma,
    // indexOf returns -1 and substring throws.
    int index = parentIdentifier.indexOf(',');
    parentIdentifier = parentIdentifier.substring(offset, index);
    StringBuffer buf = new StringBuffer();
    // For a parent DN of NAMING_ATTRIBUTE + "p1,..." and next number 7, this gives
    // NAMING_ATTRIBUTE + "7_p1,".
    buf.append(LDAPConfigurationRegistryDAO.NAMING_ATTRIBUTE).append(name).append(parentIdentifier).append(",");
    name = buf.toString();      

    buf = new StringBuffer();
    buf.append(name).append(rdn);
    return buf.toString();
  }

  /**
   * This methods crawls the SysCmpConfigBean tree and assigns versions for all of the naming
   * purposes when replacing all of the data in a system configuration. We could change our API
   * so this is done simultaneously, but this is fine.
   * @param rootOfTree
   * @throws WPSyncConfigurationException
   */
  private void doNamingTraverse(CROMBean rootOfTree)
    throws WPSyncConfigurationException {

    // The version is raised and the bean is named before its children, so getDNViaParent finds the
    // parent's DN in beanToLocationMap.
    rootOfTree.setVersion(rootOfTree.getVersion() + 1);
    rootOfTree.accept(this);
    
    LinkedObject[] kids = rootOfTree.getAllChildren();
    for (int i = 0; i < kids.length; i++) {
      // Don't visit bean if there's already an entry for DN.
      if (!beanToLocationMap.containsKey(kids[i])) {
        doNamingTraverse((CROMBean)kids[i]);
      }
    }
  }

  /**
   * Constructor.
   * @param dao
   */
  protected SystemComponentConfigurationBeanManager(LDAPConfigurationRegistryDAO dao) {
    super(dao);
  }

  /**
   * This models the actions that will happen in a completely serialized model.
   * @param bean
   * @throws WPSyncConfigurationException
   */
  protected void update(SysCmpConfigBean bean) throws WPSyncConfigurationException {
    // Naming must run first, because traverse writes only the beans that have an entry in
    // beanToLocationMap.
    doNamingTraverse(bean);
    traverse();
  }

  /**
   * Returns a SSCB complete with sub beans.
   * @param dn
   * @param beanClass
   * @return
   * @throws WPSyncConfigurationException
   */
  protected SysCmpConfigBean read(String dn, Class beanClass) throws WPSyncConfigurationException {
    BeanEntryMapper e2bMapper = MapperFactory.getMapper(beanClass);
    // Clearing stops entries from an earlier read mixing into this one.
    locationToBeanMap.clear();
    Object mapResult = e2bMapper.mapEntryToBean(dao, dn, locationToBeanMap);

    // When nothing is found, the previous bean-to-DN map is kept as it was.
    if (mapResult != null) {
      beanToLocationMap = Utilities.invertMap(locationToBeanMap);
    }
    return (SysCmpConfigBean)mapResult;
  }

  /**
   * Writes every bean in the location map to its DN.
   * @return Always null.
   * @throws WPSyncConfigurationException
   */
  public Object traverse() throws WPSyncConfigurationException {
    // First let's figure out where we are to write to.
    Iterator iter = beanToLocationMap.entrySet().iterator();
    Map.Entry current;
    CROMBean currentBean;
    String currentDn;
    // HashMap order is unspecified, so beans are written in no fixed order.
    while (iter.hasNext()) {
      current = (Map.Entry)iter.next();
      currentBean = (CROMBean)current.getKey();
      currentDn = (String)current.getValue();
      BeanEntryMapper b2eMapper = MapperFactory.getMapper(currentBean.getClass());
      // Check to see if there's a mapper class.
      if (b2eMapper == null) {
        String errorParams[] = new String[2];
        errorParams[0] = currentBean.getClass().getName();
        errorParams[1] = "No mapper class.";
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2, errorParams);
      }
      // The whole map is passed so the mapper can look up the DNs of other beans.
      b2eMapper.mapBeanToEntry(dao, currentBean, currentDn, beanToLocationMap);
    }
    return null;
  }

  /**
   * Fills out a DN based on the parent. The bean function will always be the same.
   * @param bean
   * @throws WPSyncConfigurationException
   */
  public void visit(MQBrokerConfigurationBean bean) throws WPSyncConfigurationException {
    // The parent configuration must already be named, or getDNViaParent throws.
    String dn = getDNViaParent(MQBrokerConfigurationBean.class, bean.getSystemComponentConfiguration());
    beanToLocationMap.put(bean, dn);
  }

  /**
   * Fills out the rest of the DN using the parent.
   * @param bean
   * @throws WPSyncConfigurationException
   */
  public void visit(CredentialsBean bean) throws WPSyncConfigurationException {
    // The parent must already have a DN, or this fails with a NullPointerException. The result is
    // COMPONENT_CREDENTIALS_RDN in place of the parent's first RDN, under the same container.
    String mqDn = (String)beanToLocationMap.get(bean.getParent());
    int index = mqDn.indexOf(',');
    mqDn = mqDn.substring(index);
    StringBuffer buf = new StringBuffer();
    buf.append(LDAPConfigurationRegistryDAO.COMPONENT_CREDENTIALS_RDN).append(mqDn);
    mqDn = buf.toString();
    beanToLocationMap.put(bean, mqDn);
  }

  /**
   * Fills out a DN based on the parent. The bean function will always be the same.
   * @param bean
   * @throws WPSyncConfigurationException
   */
  public void visit(MQTopicBean bean) throws WPSyncConfigurationException {
    String dn = getDNViaParent(MQTopicBean.class, bean.getParent());
    beanToLocationMap.put(bean, dn);
  }

  /**
   * Fills out the rest of the DN using the parent.
   * @param bean
   * @throws WPSyncConfigurationException
   */
  public void visit(GroupSynchronizationBean bean) throws WPSyncConfigurationException {
    // Same derivation as the credentials visit, with an RDN of its own beside the credentials.
    String mqDn = (String)beanToLocationMap.get(bean.getParent());
    int index = mqDn.indexOf(',');
    mqDn = mqDn.substring(index);
    StringBuffer buf = new StringBuffer();
    buf.append(LDAPConfigurationRegistryDAO.NAMING_ATTRIBUTE).append("GroupSynchronization").append(mqDn);
    mqDn = buf.toString();
    beanToLocationMap.put(bean, mqDn);
  }

  /**
   * Fills out the rest of the DN using the parent.
   * @param bean
   * @throws WPSyncConfigurationException
   */
  public void visit(AccountLockoutParamBean bean) throws WPSyncConfigurationException {
    // Same derivation as the credentials visit, with an RDN of its own beside the credentials.
    String mqDn = (String)beanToLocationMap.get(bean.getParent());
    int index = mqDn.indexOf(',');
    mqDn = mqDn.substring(index);
    StringBuffer buf = new StringBuffer();
    buf.append(LDAPConfigurationRegistryDAO.NAMING_ATTRIBUTE).append("AccountLockoutParam").append(mqDn);
    mqDn = buf.toString();
    beanToLocationMap.put(bean, mqDn);
  }

}
