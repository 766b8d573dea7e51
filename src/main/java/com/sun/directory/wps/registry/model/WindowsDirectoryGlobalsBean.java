package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Windows directory global settings
 */

public abstract class WindowsDirectoryGlobalsBean extends DirectoryGlobalsBean  {

 
  /**
   * Null until set, so the getter may return null.
   */
  private String opt_objectCacheParamsFile = null; 
  
  /**
   * Null until set, so the getter may return null.
   */
  private String mand_objectCacheType = null;

  /**
   * The two keys keep the default attribute maps apart from the regular ones. Adding or removing
   * under one key never touches the other list.
   */
  private static final String opt_ATTR_MAP_PROP = "AttributeMapArray";

  private static final String mand_DEFAULT_ATTR_MAP_PROP = "DefaultAttributeMapArray";

  /**
   * Non-Exhaustive, nor Concrete Construction of the object
   * 
   * @throws WPSyncConfigurationException 
   */
  protected WindowsDirectoryGlobalsBean() throws WPSyncConfigurationException {
  }

  /**
   * Non-Exhaustive, Copy Constructor - Concrete Object Construction should
   * always be completed by invoking the resolve() method
   * 
   * @param other
   *          WindowsDirectoryGlobalsBean to copy
   * @throws WPSyncConfigurationException 
   */
  protected WindowsDirectoryGlobalsBean(WindowsDirectoryGlobalsBean other)
    throws WPSyncConfigurationException {
    // Inherited state is copied by the parent constructors before this class's own fields.
    super(other);
    // Shallow Copy All Primitive and Object Fields
    shallowCopyFields(this, WindowsDirectoryGlobalsBean.class, other);

  }

    /**
     * @return configuration file for creating the object cache
     */
    public String getObjectCacheParamsFile() {
	return opt_objectCacheParamsFile;
    }

    /**
     * @param objectCacheParamsFile - configuration file for creating the object cache
     */
    public void setObjectCacheParamsFile(String objectCacheParamsFile) {
	this.opt_objectCacheParamsFile = objectCacheParamsFile;
	// The event fires after the field is stored, even when the value is unchanged.
	this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * @return Name of class that implements the object cache
   */
  public String getObjectCacheType() {
    return mand_objectCacheType;
  }

  /**
   * @param objectCacheType - name of class that implements the object cache
   */
  public void setObjectCacheType(String objectCacheType) {
    this.mand_objectCacheType = objectCacheType;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * @return Obj [] AttributeMaps to be applied to all hosts
   */
  public AttributeMapBean[] getAttributeMapArray() {
    // The count and the fetch read the same key, so the array matches the child count at that
    // moment.
    String prop = opt_ATTR_MAP_PROP;
    int num = getNumChildren(prop);
    AttributeMapBean[] maps = new AttributeMapBean[num];
    return (AttributeMapBean[]) getArrayOfChildren(prop, maps);
  }

  /**
   * @param map
   *          Object to be added as a attributeMap
   */
  public void addAttributeMap(AttributeMapBean map) {
    // This must use the same key as getAttributeMapArray and removeAttributeMap.
    addChild(opt_ATTR_MAP_PROP, map);
  }

  /**
   * @param map
   *          AttributeMap to be deleted
   */
  public void removeAttributeMap(AttributeMapBean map) {
    removeChild(opt_ATTR_MAP_PROP, map);
  }

  /**
   * @return Obj [] AttributeMaps to be applied to all hosts as the default
   */
  public AttributeMapBean[] getDefaultAttributeMapArray() {
    String prop = mand_DEFAULT_ATTR_MAP_PROP;
    int num = getNumChildren(prop);
    AttributeMapBean[] maps = new AttributeMapBean[num];
    return (AttributeMapBean[]) getArrayOfChildren(prop, maps);
  }

  /**
   * @param map
   *          Object to be added as a attributeMap
   */
  public void addDefaultAttributeMap(AttributeMapBean map) {
    // This must use the same key as getDefaultAttributeMapArray, not the key for the regular
    // attribute maps.
    addChild(mand_DEFAULT_ATTR_MAP_PROP, map);
  }

  /**
   * @param map
   *          AttributeMap to be deleted
   */
  public void removeDefaultAttributeMap(AttributeMapBean map) {
    removeChild(mand_DEFAULT_ATTR_MAP_PROP, map);
  }

  
  /**
   * Accept the CROMBean Visitor Visit
   * 
   * @param visitor
   * @throws WPSyncConfigurationException 
   */
  public abstract void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException;
  
  /**
   * @return String The attribute name used as the synthetic domain name.
   */
  public abstract String syntheticDomainNameAttributeName();


}
