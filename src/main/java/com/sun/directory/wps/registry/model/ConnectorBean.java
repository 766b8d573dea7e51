/*
 * Describes one connector: its ID, certificate database settings, message timeout, definitions
 * file, adapter host and installation text as fields, and adapters, logger configurations, a
 * status, a topic and adapter server credentials as children kept by key through the inherited
 * child methods. Public field setters store the value and then fire a change event; child setters
 * and the add and remove methods go straight to the inherited child calls. innerResolve completes
 * a connector in a fixed order: ID first, then the status, credentials and topic children, then a
 * certificate database path built from the ID.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.XMLTransitionBean;

import java.util.HashSet;
import java.util.Set;

public class ConnectorBean extends CROMBean implements XMLTransitionBean {
  //
  // Fields
  //

  private String mand_connectorID = null;
  /**
   * Child keys: the Array keys hold many children added and removed one at a time, the others hold
   * a single child replaced through setChild.
   */
  private static final String mand_ADAPTERS_PROP = "AdapterArray";

  private static final String mand_CONNECTOR_STATUS_PROP = "Status";
  private static final String opt_CONNECTOR_LOGGER_CONFIGS_PROP = "ConnectorLoggerArray";

  private static final String mand_CONNECTOR_TOPIC = "ConnectorTopic";
  private static final String mand_ADAPTER_CREDENTIALS_PROP = "AdapterServerCredentials";


  private String mand_certificateDatabaseLocation = null;
  /**
   * -1 until set; innerResolve gives it no default.
   */
  private int mand_synchronousMessageTimeoutMS = -1;

  private String mand_eltDefsFile = null;
  private String opt_certificateDatabaseName = null;
  /**
   * Holds the encoded form; the accessors for it are private, so outside callers go through the
   * encode and decode pair further down.
   */
  private String opt_certificateDatabasePassword = null;
  private String opt_adapterServerHost = null;
  
  private String opt_installationInformation = null;


  //
  // Getters
  // 

  private String getCertificateDatabasePassword() {
    return opt_certificateDatabasePassword;
  }

  //
  // Setters
  // 

  private void setCertificateDatabasePassword(String certificateDatabasePassword) {
    this.opt_certificateDatabasePassword = certificateDatabasePassword;
  }

  //
  // Constructor
  //

  protected ConnectorBean() throws WPSyncConfigurationException {
    super();
  }

  protected ConnectorBean(ConnectorBean other) throws WPSyncConfigurationException {
    super(other);
    this.shallowCopyFields(this, ConnectorBean.class, other);
  }

  public String getConnectorID() {
    return mand_connectorID;
  }

  public void setConnectorID(String connectorID) {
    this.mand_connectorID = connectorID;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * Allocates an AdapterBean array with one slot per child under the adapter key, passes it to
   * getArrayOfChildren and casts the result back; with no adapters the allocated array has length
   * zero.
   */
  public AdapterBean[] getAdapterArray() {
    int num = this.getNumChildren(mand_ADAPTERS_PROP);
    AdapterBean[] array = new AdapterBean[num];
    return (AdapterBean[]) this.getArrayOfChildren(mand_ADAPTERS_PROP, array);
  }

  public void addAdapter(AdapterBean adapter) {
    this.addChild(mand_ADAPTERS_PROP, adapter);
  }

  public void removeAdapter(AdapterBean adapter) {
    this.removeChild(mand_ADAPTERS_PROP, adapter);
  }

  public StatusBean getStatus() {
    return (StatusBean) this.getChild(mand_CONNECTOR_STATUS_PROP);
  }

  public void setStatus(StatusBean status) {
    setChild(mand_CONNECTOR_STATUS_PROP, status);
  }

  public LoggerConfigurationBean[] getConnectorLoggerArray() {
    int num = this.getNumChildren(opt_CONNECTOR_LOGGER_CONFIGS_PROP);
    LoggerConfigurationBean[] array = new LoggerConfigurationBean[num];
    return (LoggerConfigurationBean[]) this.getArrayOfChildren(opt_CONNECTOR_LOGGER_CONFIGS_PROP,
        array);
  }

  public void addConnectorLogger(LoggerConfigurationBean clogger) {
    this.addChild(opt_CONNECTOR_LOGGER_CONFIGS_PROP, clogger);
  }

  public void removeConnectorLogger(LoggerConfigurationBean clogger) {
    this.removeChild(opt_CONNECTOR_LOGGER_CONFIGS_PROP, clogger);
  }

  public MQTopicBean getConnectorTopic() {
    return (MQTopicBean) getChild(mand_CONNECTOR_TOPIC);
  }

  public void setConnectorTopic(MQTopicBean topic) {
    setChild(mand_CONNECTOR_TOPIC, topic);
  }
  
  public SAINTCredentialsBean getAdapterServerCredentials(){
    return (SAINTCredentialsBean)getChild(mand_ADAPTER_CREDENTIALS_PROP);
  }
  
  public void setAdapterServerCredentials(SAINTCredentialsBean adapterServerCreds){
    this.setChild(mand_ADAPTER_CREDENTIALS_PROP, adapterServerCreds);
  }

  public String getCertificateDatabaseLocation() {
    return mand_certificateDatabaseLocation;
  }

  public void setCertificateDatabaseLocation(String certificateDatabaseLocation) {
    this.mand_certificateDatabaseLocation = certificateDatabaseLocation;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public int getSynchronousMessageTimeoutMS() {
    return mand_synchronousMessageTimeoutMS;
  }

  public void setSynchronousMessageTimeoutMS(int synchronousMessageTimeoutMS) {
    this.mand_synchronousMessageTimeoutMS = synchronousMessageTimeoutMS;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public String getEltDefsFile() {
    return mand_eltDefsFile;
  }

  public void setEltDefsFile(String eltDefsFile) {
    this.mand_eltDefsFile = eltDefsFile;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public String getCertificateDatabaseName() {
    return opt_certificateDatabaseName;
  }

  public void setCertificateDatabaseName(String certificateName) {
    this.opt_certificateDatabaseName = certificateName;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  /**
   * The public setter stores encode output, and this getter passes the stored value through decode
   * before returning it.
   */
  public String getAndDecodeCertificateDatabasePassword() {
    return decode(getCertificateDatabasePassword());
  }

  /**
   * The private setter fires no event, so the event is fired here after the encoded value is
   * stored.
   */
  public void setAndEncodeCertificateDatabasePassword(String certificateDatabasePassword) {
    setCertificateDatabasePassword(encode(certificateDatabasePassword));
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }
  
  public String getAdapterServerHost() {
    return this.opt_adapterServerHost;
  }
  
  public void setAdapterServerHost(String adapterServerHost) {
    this.opt_adapterServerHost = adapterServerHost;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }
  
  public String getInstallationInformation() {
    return this.opt_installationInformation;
  }
  
  public void setInstallationInformation(String installationInformation) {
    this.opt_installationInformation = installationInformation;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  //
  // CROMBean Methods
  // 

  public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
    visitor.visit(this);
  }

  /**
   * Steps 1 to 4 act only when their target is missing, but step 5 rewrites the certificate
   * database location every time this method runs.
   */
  public void innerResolve() {

    // 1.) Generate a connectorID
    if (this.getConnectorID() == null) {
      // 1.1) Determine a unique connector ID
      ActiveConfigurationBean acb = getActiveConfiguration();
      // Collects the IDs of every connector in the active configuration; this bean may be among
      // them with its null ID, which a HashSet accepts.
      ConnectorBean[] cons = acb.getConnectorArray();
      Set usedIDs = new HashSet();
      for (int k = 0; k < cons.length; ++k) {
        usedIDs.add(cons[k].getConnectorID());
      }
      String id = null;
      // Asks for IDs with the CNN prefix until one is not already used, so a repeat from
      // getUniqueID costs another round instead of giving two connectors the same ID.
      do {
        id = acb.getUniqueID("CNN");
      } while (usedIDs.contains(id));
      this.setConnectorID(id);
    }
    CROMBeanFactory factory = CROMBeanFactory.getInstance();
    
    // 2.) Create the mand_connector status
    if (this.getStatus() == null) {
      StatusBean status = (StatusBean) factory.createBean(StatusBean.class);
      this.setStatus(status);
      status.resolve();
    }
    
    //3.) Create the mand_adapterServerCredentials
    if(this.getAdapterServerCredentials() == null){
      SAINTCredentialsBean creds =  (SAINTCredentialsBean)factory.createBean(SAINTCredentialsBean.class);
      this.setAdapterServerCredentials(creds);
      creds.resolve();
    }

    // 4.) Create the connector topic
    if (this.getConnectorTopic() == null) {
      MQTopicBean topic = (MQTopicBean) factory.createBean(MQTopicBean.class);
      this.setConnectorTopic(topic);
      // Relies on step 1 having set the ID; the prefix is the connector ID followed by an
      // underscore, and the topic is attached before it resolves.
      topic.setTopicNamePrefix(this.getConnectorID() + "_");
      topic.resolve();
    }

    // 5.) get a new cert db location
    {
      // Uses the ID from step 1; for example a location of /opt/certs and an ID of abc become
      // /opt/certs/abc, and the setter fires a change event.
      String id = getConnectorID();
      String dbLoc = getCertificateDatabaseLocation();
      String path = dbLoc + "/" + id;
      this.setCertificateDatabaseLocation(path);
    }
  }
}
