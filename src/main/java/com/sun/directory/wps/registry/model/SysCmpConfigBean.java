package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Base class of system component configuration classes
 */

public abstract class SysCmpConfigBean extends CROMBean {
  

  /**
   * Key for the broker configuration children. The getter, add and remove must all use this same
   * key or they will act on different lists.
   */
  private static final String mand_MQBROKER_CONFIGS_PROP =
    "MQBrokerConfigurationArray"; 

  
  /**
   * Non-Exhaustive, nor Concrete Construction of the object
   * 
   * @throws WPSyncConfigurationException 
   */
  protected SysCmpConfigBean() throws WPSyncConfigurationException {

  }

  /**
   * Non-Exhaustive, Copy Constructor - Concrete Object Construction should
   * always be completed by invoking the resolve() method
   * 
   * @param other
   *          CROMBean to copy
   * @throws WPSyncConfigurationException 
   */
  protected SysCmpConfigBean(SysCmpConfigBean other)
    throws WPSyncConfigurationException {
    super(other);
  }


  // ----------------------------- Accessors ------------------------------

  /**
   * @return Obj MQ Broker configurations containing MQ connection details
   */
  public MQBrokerConfigurationBean[] getMQBrokerConfigurationArray() {
    int num = getNumChildren(mand_MQBROKER_CONFIGS_PROP); 
                  
    // Sized from the child count just read. The cast below relies on the returned array having
    // this element type.
    MQBrokerConfigurationBean[] bcfgs = new MQBrokerConfigurationBean[num];

    return (MQBrokerConfigurationBean[]) getArrayOfChildren(
      mand_MQBROKER_CONFIGS_PROP, bcfgs);
  }

  /**
   * @param bcfg
   *          MQBroker Configuration containing MQ connection details
   */
  public void addMQBrokerConfiguration(MQBrokerConfigurationBean bcfg) {
    addChild(mand_MQBROKER_CONFIGS_PROP, bcfg); 
  }

  /**
   * @param bcfg
   *          MQBroker Configuration to remove
   */
  public void removeMQBrokerConfiguration(MQBrokerConfigurationBean bcfg) {
    removeChild(mand_MQBROKER_CONFIGS_PROP, bcfg); 
  }
 
  // -------------------------- Supporting Methods -------------------------

  /**
   * Allow subclasses to insert default children. This Method will be invoked by
   * resolve in the CROMBean parent class.
   */
  protected void innerResolve() {
    // Populate default value for MQBrokerConfigurationArray
    if (getMQBrokerConfigurationArray().length == 0) {
      // A default broker configuration is created only when none exist, so an existing list is
      // never changed here.
      MQBrokerConfigurationBean mqb =
        CROMBeanFactory.getInstance().createMQBrokerConfigurationBean();
      addMQBrokerConfiguration(mqb);
      // The child is attached first and then resolved, so its own defaults are filled in as well.
      mqb.resolve();
    } 

  }

  

}
