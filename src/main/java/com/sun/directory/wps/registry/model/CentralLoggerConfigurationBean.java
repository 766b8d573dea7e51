/*
 * Holds the settings of a central logger component: directory location, ID, logging selection,
 * old-log retention, syslog target and MQ options as fields, plus a logger configuration and an MQ
 * topic as child beans kept under fixed keys through getChild and setChild. Every scalar setter
 * stores its value and then calls fireCROMBeanChanged with a new event for this bean, while the
 * child setters only call setChild. innerResolve runs the parent's step first, then creates and
 * resolves any missing child, and leaves the optional scalar fields at their initial values.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.enum_.SyslogLocalUseFacility;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public class CentralLoggerConfigurationBean extends SysCmpConfigBean {

  //
  // Fields
  //
  private String mand_directoryLocation = null;
  private String mand_centralLoggerID = null;

  /**
   * Starts at FILES, so a bean never given a selection reports FILES rather than null.
   */
  private LoggingSelection mand_loggingSelection = LoggingSelection.FILES;

  private boolean opt_deleteOldLogs = false;
  /**
   * -1 is the starting value for this and the other int settings below; innerResolve does not
   * replace it, so readers see -1 until a setter is called.
   */
  private int opt_daysToKeepOldLogs = -1;

  /**
   * Keys under which the two child beans are stored and looked up; getter and setter must use the
   * same key, or a child set through one could not be found through the other.
   */
  private final static String mand_LOGGER_CONFIGURATION = "LoggerConfiguration";
  private final static String mand_CENTRAL_LOGGER_TOPIC = "CentralLoggerTopic";

  private String opt_syslogHostname = null;
  private int opt_syslogPort = -1;
  /**
   * Starts at DAEMON; the string overload of the setter also starts from DAEMON before parsing.
   */
  private SyslogLocalUseFacility opt_syslogLocalUseFacility = SyslogLocalUseFacility.DAEMON;

  private boolean opt_MQDurable = false;
  private boolean opt_MQPersistent = false;
  private int opt_configRequestIntervalMS = -1;
  private int opt_MQRetryIntervalMS = -1;

  private String opt_defaultDirectoryLocation = null;

  //
  // Getters
  //

  public String getDirectoryLocation() {
    return mand_directoryLocation;
  }

  public String getCentralLoggerID() {
    return mand_centralLoggerID;
  }

  public LoggingSelection getLoggingSelection() {
    return mand_loggingSelection;
  }

  public boolean getDeleteOldLogs() {
    return opt_deleteOldLogs;
  }

  public int getDaysToKeepOldLogs() {
    return opt_daysToKeepOldLogs;
  }

  public LoggerConfigurationBean getLoggerConfiguration() {
    // Returns null until a logger configuration has been set or created by innerResolve; the cast
    // assumes only a LoggerConfigurationBean is stored under this key.
    return (LoggerConfigurationBean) getChild(mand_LOGGER_CONFIGURATION);
  }

  public MQTopicBean getCentralLoggerTopic() {
    return (MQTopicBean) getChild(mand_CENTRAL_LOGGER_TOPIC);
  }

  public String getSyslogHostname() {
    return opt_syslogHostname;
  }

  public int getSyslogPort() {
    return opt_syslogPort;
  }

  public SyslogLocalUseFacility getSyslogLocalUseFacility() {
    return opt_syslogLocalUseFacility;
  }

  public boolean getMQDurable() {
    return opt_MQDurable;
  }

  public boolean getMQPersistent() {
    return opt_MQPersistent;
  }

  public int getConfigRequestIntervalMS() {
    return opt_configRequestIntervalMS;
  }

  public int getMQRetryIntervalMS() {
    return opt_MQRetryIntervalMS;
  }

  /**
   * Returns the default file directory location.
   * 
   * @return the default directory location
   */
  public String getDefaultDirectoryLocation() {
    return opt_defaultDirectoryLocation;
  }

  //
  // Setters
  //

  public void setDirectoryLocation(String dirLocation) {
    mand_directoryLocation = dirLocation;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setCentralLoggerID(String centralLoggerID) {
    mand_centralLoggerID = centralLoggerID;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * Parses the text by calling fromString on an enum constant; BOTH is only the receiver of that
   * call and is overwritten by the parsed value, which then goes through the enum overload so the
   * change event still fires. A WPSyncConfigurationException from the parse reaches the caller
   * before the field is touched.
   */
  public void setLoggingSelection(String loggingSelection) throws WPSyncConfigurationException {
    LoggingSelection ls = LoggingSelection.BOTH;
    ls = (LoggingSelection) ls.fromString(loggingSelection);
    setLoggingSelection(ls);
  }

  public void setLoggingSelection(LoggingSelection loggingSelection) {
    mand_loggingSelection = loggingSelection;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setDeleteOldLogs(boolean deleteOldLogs) {
    opt_deleteOldLogs = deleteOldLogs;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setDaysToKeepOldLogs(int daysToKeepOldLogs) {
    opt_daysToKeepOldLogs = daysToKeepOldLogs;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setLoggerConfiguration(LoggerConfigurationBean lc) {
    this.setChild(mand_LOGGER_CONFIGURATION, lc);
  }

  public void setCentralLoggerTopic(MQTopicBean topic) {
    this.setChild(mand_CENTRAL_LOGGER_TOPIC, topic);
  }

  public void setSyslogHostname(String syslogHostname) {
    opt_syslogHostname = syslogHostname;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setSyslogPort(int syslogPort) {
    opt_syslogPort = syslogPort;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * Works like the string overload of setLoggingSelection: DAEMON is only the receiver for
   * fromString, and a failed parse throws before the field or any listener is touched.
   */
  public void setSyslogLocalUseFacility(String syslogLocalUseFacility)
      throws WPSyncConfigurationException {
    SyslogLocalUseFacility fac = SyslogLocalUseFacility.DAEMON;
    fac = (SyslogLocalUseFacility) fac.fromString(syslogLocalUseFacility);   
    setSyslogLocalUseFacility(fac);    
  }

  public void setSyslogLocalUseFacility(SyslogLocalUseFacility syslogLocalUseFacility) {
    opt_syslogLocalUseFacility = syslogLocalUseFacility;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setMQDurable(boolean MQDurable) {
    opt_MQDurable = MQDurable;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setMQPersistent(boolean MQPersistent) {
    opt_MQPersistent = MQPersistent;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setConfigRequestIntervalMS(int configRequestIntervalMS) {
    opt_configRequestIntervalMS = configRequestIntervalMS;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public void setMQRetryIntervalMS(int MQRetryIntervalMS) {
    opt_MQRetryIntervalMS = MQRetryIntervalMS;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * Sets the default file directory location.
   * 
   * @param defaultDirectoryLocation the default directory location
   */
  public void setDefaultDirectoryLocation(String defaultDirectoryLocation) {
    opt_defaultDirectoryLocation = defaultDirectoryLocation;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  //
  // Constructor
  //

  protected CentralLoggerConfigurationBean() throws WPSyncConfigurationException {
    super();
  }

  /**
   * super(other) copies the inherited state, then shallowCopyFields is given this class so the
   * fields declared here are taken from other.
   */
  protected CentralLoggerConfigurationBean(CentralLoggerConfigurationBean other) throws WPSyncConfigurationException {
    super(other);
    this.shallowCopyFields(this, CentralLoggerConfigurationBean.class, other);
  }

  //
  // CROMBean Methods
  //

  public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
    visitor.visit(this);
  }

  /**
   * A child that already exists is left as it is, so calling this again creates nothing new and
   * keeps any topic or logger a caller supplied.
   */
  protected void innerResolve() {
    super.innerResolve();

    // 1.) Create the mand characteristics
    CROMBeanFactory factory = CROMBeanFactory.getInstance();
    if (this.getCentralLoggerTopic() == null) {
      // Each new child is attached with its setter before its prefix is set and resolve is called,
      // so it already belongs to this bean when it resolves; the CntrlLog_ prefix is applied only
      // to a topic created here.
      MQTopicBean topic = factory.createMQTopicBean();
      this.setCentralLoggerTopic(topic);
      topic.setTopicNamePrefix("CntrlLog_");
      topic.resolve();
    }
    if (this.getLoggerConfiguration() == null) {
      LoggerConfigurationBean logger = factory.createLoggerConfigurationBean();
      this.setLoggerConfiguration(logger);
      logger.resolve();
    }

    // 2.) Do not create any defaults for the optional characteristics

  }
}
