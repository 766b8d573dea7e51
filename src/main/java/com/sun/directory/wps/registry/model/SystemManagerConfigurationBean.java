package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Configuration for the Provisioning System Component.
 */
public class SystemManagerConfigurationBean extends CredentialedSysCmpConfigBean {

  /**
   * Starts at -1. In this class only the setter or the copy constructor changes it.
   */
  private int mand_heartbeatIntervalMS = -1;

  private static final String mand_MANAGER_TOPIC = "ManagerTopic";

  private int mand_MQRetryIntervalMS = -1;

  private int mand_CRRetryIntervalMS = -1;

  protected SystemManagerConfigurationBean() throws WPSyncConfigurationException {
  }

  /**
   * Non-Exhaustive, Copy Constructor - Concrete Object Construction should
   * always be completed by invoking the resolve() method
   * 
   * @param other
   *          SystemManagerConfigurationBean to copy
   * @throws WPSyncConfigurationException 
   */
  protected SystemManagerConfigurationBean(SystemManagerConfigurationBean other)
    throws WPSyncConfigurationException {
    // Parent constructors copy the inherited state first. Then the fields declared in this class
    // are copied, and the copy still has to be resolved before use.
    super(other);

    // Shallow Copy All Primitive and Object Fields
    shallowCopyFields(this, SystemManagerConfigurationBean.class, other);
  }

  /**
   * @return int Heartbeat interval in milliseconds
   */
  public int getHeartbeatIntervalMS() {
    return mand_heartbeatIntervalMS;
  }

  /**
   * @param heartbeatInterval
   *          Heartbeat interval in milliseconds
   */
  public void setHeartbeatIntervalMS(int heartbeatInterval) {
    this.mand_heartbeatIntervalMS = heartbeatInterval;
    // The event is fired after the field is stored, so listeners see the new value. It fires even
    // when the value is unchanged.
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * @return MQTopicBean topic for this system manager
   */
  public MQTopicBean getManagerTopic() {
    return (MQTopicBean) getChild(mand_MANAGER_TOPIC);
  }

  /**
   * @param topic
   *          Manager Topic of the provisioning system being configured.
   */
  public void setManagerTopic(MQTopicBean topic) {
    // Unlike the int setters, this fires no event here; any notification is left to setChild.
    setChild(mand_MANAGER_TOPIC, topic);
  }

  /**
   * @return int Number of milliseconds to wait between MQ connection retries.
   */
  public int getMQRetryIntervalMS() {
    return mand_MQRetryIntervalMS;
  }

  /**
   * @param ms
   *          int Number of milliseconds to wait between MQ connection retries.
   */
  public void setMQRetryIntervalMS(int ms) {
    this.mand_MQRetryIntervalMS = ms;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * @return int Number of milliseconds to wait between CR connection retries.
   */
  public int getCRRetryIntervalMS() {
    return mand_CRRetryIntervalMS;
  }

  /**
   * @param ms
   *          int Number of milliseconds to wait between CR connection retries.
   */
  public void setCRRetryIntervalMS(int ms) {
    this.mand_CRRetryIntervalMS = ms;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * Accept the CROMBean Visitor Visit
   * 
   * @param visitor
   * @throws WPSyncConfigurationException 
   */
  public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
    visitor.visit(this);
  }

  // -------------------------- Supporting Methods -------------------------

  /**
   * Allow subclasses to insert default children. This Method will be invoked by
   * resolve in the CROMBean parent class.
   */
  protected void innerResolve() {
    // Inherited defaults, including the broker configuration, are filled in first. Then the topic
    // is filled in.
    super.innerResolve();
    if (getManagerTopic() == null) {
      MQTopicBean topic =
        CROMBeanFactory.getInstance().createMQTopicBean();
      setManagerTopic(topic);
      // The prefix is set before resolve() so the topic resolves with the "SysMgr_" prefix. An
      // existing topic is left untouched.
      topic.setTopicNamePrefix("SysMgr_");
      topic.resolve();
    }
  }

}
