/*
 * Adds one credentials child, stored under a fixed key, to the system component settings it
 * extends. innerResolve runs the parent step and then, if no credentials are set, creates
 * directory credentials through the factory, attaches them and resolves them. The copy constructor
 * relies on super(other) alone, since the class declares no instance fields.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public abstract class CredentialedSysCmpConfigBean extends SysCmpConfigBean {

  //
  // Fields
  //
  private static final String mand_CREDENTIALS = "Credentials";

  //
  // Getters
  //
  public CredentialsBean getCredentials() {
    return (CredentialsBean) getChild(mand_CREDENTIALS);
  }

  //
  // Setters
  //
  public void setCredentials(CredentialsBean creds) {
    this.setChild(mand_CREDENTIALS, creds);
  }

  //
  // Constructor
  //
  protected CredentialedSysCmpConfigBean() throws WPSyncConfigurationException {
    super();
  }

  protected CredentialedSysCmpConfigBean(CredentialedSysCmpConfigBean other)
      throws WPSyncConfigurationException {
    super(other);
  }

  //
  // CROMBean Methods
  //
  protected void innerResolve() {
    super.innerResolve();
    if (this.getCredentials() == null) {
      CredentialsBean creds = CROMBeanFactory.getInstance().createDirectoryCredentialsBean();
      this.setCredentials(creds);
      creds.resolve();
    }
  }
}
