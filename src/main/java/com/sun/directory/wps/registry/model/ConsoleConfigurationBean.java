/*
 * Configures a console component: on top of the inherited credentials child it keeps a console
 * topic child and two interval settings in milliseconds. innerResolve runs the parent step first,
 * which can create credentials, and then creates, prefixes and resolves a console topic only when
 * none is set.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public class ConsoleConfigurationBean extends CredentialedSysCmpConfigBean {

  //
  // Fields
  //
  private static final String mand_CONSOLE_TOPIC = "ConsoleTopic";

  /**
   * Both intervals start at -1 and innerResolve does not default them.
   */
  private int mand_sysMgrAckRetryIntervalMS = -1;
  private int mand_sysMgrAckIntervalMS = -1;

  //
  // Constructor
  //

  protected ConsoleConfigurationBean() throws WPSyncConfigurationException {
    super();
  }

  protected ConsoleConfigurationBean(ConsoleConfigurationBean other) throws WPSyncConfigurationException {
    super(other);
    this.shallowCopyFields(this, ConsoleConfigurationBean.class, other);
  }

  public MQTopicBean getConsoleTopic() {
    return (MQTopicBean) getChild(mand_CONSOLE_TOPIC);
  }

  public void setConsoleTopic(MQTopicBean topic) {
    setChild(mand_CONSOLE_TOPIC, topic);
  }

  public int getSysMgrAckRetryIntervalMS() {
    return mand_sysMgrAckRetryIntervalMS;
  }

  public void setSysMgrAckRetryIntervalMS(int ms) {
    mand_sysMgrAckRetryIntervalMS = ms;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public int getSysMgrAckIntervalMS() {
    return mand_sysMgrAckIntervalMS;
  }

  public void setSysMgrAckIntervalMS(int ms) {
    mand_sysMgrAckIntervalMS = ms;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  //
  // CROMBean Methods
  //

  public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
    visitor.visit(this);
  }

  public void innerResolve() {
    super.innerResolve();
    if (this.getConsoleTopic() == null) {
      // The new topic is attached before its ConConfig_ prefix is set and before it resolves; a
      // topic set by a caller keeps its own prefix.
      MQTopicBean topic = (MQTopicBean) CROMBeanFactory.getInstance().createBean(MQTopicBean.class);
      this.setConsoleTopic(topic);
      topic.setTopicNamePrefix("ConConfig_");
      topic.resolve();
    }
  }
}
