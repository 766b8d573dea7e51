/*
 * Holds the connection settings for one host: a lowercased host name, a plain port, a secure port,
 * an SSL option flag and a credentials child bean. Each field setter announces the change through
 * fireCROMBeanChanged. The copy constructor lets the superclass copy its state first and then
 * shallow-copies the fields declared here. Directory sources are found by filtering this bean's
 * unique parents.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BasicHostBean
    extends CROMBean
{
  public static final String PROPNAME_hostName = "HostName";
  public static final int DEFAULT_LDAP_PORT = 389;
  public static final int DEFAULT_LDAP_SSL_PORT = 636;

  protected BasicHostBean()
    throws WPSyncConfigurationException
  {}

  protected BasicHostBean(BasicHostBean source)
    throws WPSyncConfigurationException
  {
    super(source);
    // Runs after super(source) so that only the fields declared in this class are copied on top of
    // the superclass's copy.
    shallowCopyFields(this, BasicHostBean.class, source);
  }

  public String getHostname()
  {
    return this.mand_hostname;
  }

  public void setHostname(String hostname)
  {
    String oldName = this.mand_hostname;
    // Lowercasing stores "Host.Example" as "host.example", while null stays null; the event
    // carries the old and new stored values.
    this.mand_hostname = ((hostname != null) ? hostname.toLowerCase() : null);
    fireCROMBeanChanged(new CROMBeanEvent(this, "HostName", oldName, this.mand_hostname));
  }

  public int getPort()
  {
    return this.opt_port;
  }

  public void setPort(int port)
  {
    this.opt_port = port;
    // Unlike setHostname, this event names no property or values.
    fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public boolean getPortSSLOption() {
    return this.opt_portSSLOption;
  }

  public void setPortSSLOption(boolean option) {
    this.opt_portSSLOption = option;
    fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public int getSecurePort()
  {
    return this.opt_securePort;
  }

  public void setSecurePort(int sport)
  {
    this.opt_securePort = sport;
    fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public CredentialsBean getCredentials()
  {
    String prop = "Credentials";
    return (CredentialsBean)getChild(prop);
  }

  public void setCredentials(CredentialsBean credentials)
  {
    String prop = "Credentials";
    setChild(prop, credentials);
  }

  public DirectorySourceBean[] getDirectorySources()
  {
    // Only parents that are DirectorySourceBean instances are kept, so a host with no such parent
    // yields an empty array.
    Set parents = getUniqueParents();
    List directorySources = new ArrayList(parents.size());

    for (Iterator it = parents.iterator(); it.hasNext(); ) {
      CROMBean parent = (CROMBean)it.next();
      if ((parent instanceof DirectorySourceBean)) {
        directorySources.add(parent);
      }
    }
    return (DirectorySourceBean[])directorySources.toArray(new DirectorySourceBean[directorySources.size()]);
  }

  protected String mand_hostname = null;
  /**
   * Ports start at -1, not at the default LDAP constants above.
   */
  protected int opt_port = -1;
  protected boolean opt_portSSLOption = true;
  protected int opt_securePort = -1;
  private static final String opt_CREDENTIALS_PROPERTY = "Credentials";
}
