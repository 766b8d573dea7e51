package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.Iterator;
import java.util.Set;

/**
 * Basic Configuration class for a Host.
 */
public class TopologyHostBean extends BasicHostBean {
  
  protected TopologyHostBean() throws WPSyncConfigurationException  {
  }

  /**
   * Non-Exhaustive, Copy Constructor - Concrete Object Construction should
   * always be completed by invoking the resolve() method
   * 
   * @param other
   *          TopologyHostBean to copy
   * @throws WPSyncConfigurationException 
   */
  protected TopologyHostBean(TopologyHostBean other)
    throws WPSyncConfigurationException {
    // Inherited state is copied by the parent constructors before this class's own fields.
    super(other);

    // Shallow Copy All Primitive and Object Fields
    shallowCopyFields(this, TopologyHostBean.class, other);
  }

  // ------------------------------- Accessors ---------------------------

  /**
   * Finds the DirectoryGlobals among the unique parents of this host
   * 
   * @return Reference to DirectoryGlobals, or null if no parent is one
   */
  public DirectoryGlobalsBean getDirectoryGlobals() {
    // This returns the first DirectoryGlobalsBean the iterator yields. If several parents qualify,
    // which one is returned depends on the set's iteration order.
    Set parents = getUniqueParents();
    Iterator iterator = parents.iterator();
    while (iterator.hasNext()) {
      CROMBean bean = (CROMBean) iterator.next();
      if (bean instanceof DirectoryGlobalsBean) {
        return (DirectoryGlobalsBean) bean;
      }
    }
    // This is reached when no parent is a DirectoryGlobalsBean, including when there are no
    // parents.
    return null;
  }

  // ------------------------------ Accept Method ---------------------------

  /**
   * Accept the CROMBean Visitor Visit
   * 
   * @param visitor
   * @throws WPSyncConfigurationException 
   */
  public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
    visitor.visit(this);
  }
}
