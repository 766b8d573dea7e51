package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.util.PasswordGenerator;

/**
 * This class represents a pair of username, password credentials.
 */
public class CredentialsBean extends CROMBean {

  //
  // Fields
  //

  private String mand_userName = null;
  /**
   * Holds whatever setPassword receives. It is in encoded form when set through
   * setAndEncodePassword.
   */
  private String opt_password = null;

  //
  // Getters
  //
  public String getPassword() {
    return opt_password;
  }

  //
  // Setters
  //
  public void setPassword(String password) {
    this.opt_password = password;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  //
  // Constructor
  //
  
  protected CredentialsBean() throws WPSyncConfigurationException {
    super();
  }
  
  protected CredentialsBean(CredentialsBean other) throws WPSyncConfigurationException {
    super(other);
    this.shallowCopyFields(this, CredentialsBean.class, other);
  }
  
  public CROMBean getParent() {
    // The cast assumes the single parent is a CROMBean.
    return (CROMBean) getSingleParent();
  }

  public String getUserName() {
    return mand_userName;
  }

  public void setUserName(String userName) {
    this.mand_userName = userName;
    this.fireCROMBeanChanged(new CROMBeanEvent(this));
  }

  public String getAndDecodePassword() {
    return decode(getPassword());
  }

  public void setAndEncodePassword(String password) {
    // setPassword fires the change event, so no separate event is needed here.
    setPassword(encode(password));
  }

  //
  // CROMBean Methods
  //

  public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
    visitor.visit(this);
  }

  protected void innerResolve() {
    // 1.) If not already set, create a random value for the username

    if (this.getUserName() == null) {
      // The username is also generated with the random password generator when none is set.
      this.setUserName(PasswordGenerator.getRandomPassword());
    }

    // 2.) If not already set, create a random password for the credentials

    if (this.opt_password == null) {
      String randomPW = PasswordGenerator.getRandomPassword();
      // Stored encoded, so getAndDecodePassword returns the generated plain value.
      setAndEncodePassword(randomPW);
    }
  }

}
