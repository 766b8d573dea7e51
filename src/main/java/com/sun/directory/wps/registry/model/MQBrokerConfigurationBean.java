/*
 * Holds message-broker connection and delivery settings for a system component configuration:
 * host, port, an SSL option for the port, outbound-action and flow-control numbers, a task
 * interval, and durable and persistent flags. Every setter stores its value without validation and
 * then fires a CROMBeanEvent for this bean. The copy constructor runs the superclass copy first,
 * then shallowCopyFields for this class's fields, and accept dispatches to the visitor's overload
 * for this class.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * Represents a mq configuration
 */
public class MQBrokerConfigurationBean extends CROMBean {

    /**
     * The host starts as null and each int setting as -1 until a setter runs. The setters would
     * also accept -1, so that value alone cannot tell a reader whether a setter was called.
     */
    private String mand_brokerHost = null;
    private int mand_brokerPort = -1;
    /**
     * All three boolean options start as true.
     */
    private boolean mand_brokerPortSSLOption = true;

    private int mand_maxInprocessOutboundActions = -1;

    private int mand_flowControlCount = -1;

    private int mand_flowControlLimit = -1;

    private int mand_outboundTaskInterval = -1;

    private boolean mand_MQDurable = true;
    private boolean mand_MQPersistent = true;

    protected MQBrokerConfigurationBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected MQBrokerConfigurationBean(MQBrokerConfigurationBean source)
        throws WPSyncConfigurationException {
        super(source);
        shallowCopyFields(this, MQBrokerConfigurationBean.class, source);
    }

    public SysCmpConfigBean getSystemComponentConfiguration() {
        // Requires the single parent to be a SysCmpConfigBean or null; a parent of any other type
        // makes this cast throw ClassCastException.
        return (SysCmpConfigBean) this.getSingleParent();
    }

    public String getBrokerHost() {
        return mand_brokerHost;
    }

    public void setBrokerHost(String brokerHost) {
        this.mand_brokerHost = brokerHost;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public int getBrokerPort() {
        return mand_brokerPort;
    }

    public void setBrokerPort(int brokerPort) {
        this.mand_brokerPort = brokerPort;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public boolean getBrokerPortSSLOption() {
        return mand_brokerPortSSLOption;
    }

    public void setBrokerPortSSLOption(boolean option) {
        this.mand_brokerPortSSLOption = option;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public int getMaxInprocessOutboundActions() {
        return mand_maxInprocessOutboundActions;
    }

    public void setMaxInprocessOutboundActions(int val) {
        mand_maxInprocessOutboundActions = val;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public int getFlowControlCount() {
        return mand_flowControlCount;
    }

    public void setFlowControlCount(int value) {
        this.mand_flowControlCount = value;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public int getFlowControlLimit() {
        return mand_flowControlLimit;
    }

    public void setFlowControlLimit(int val) {
        mand_flowControlLimit = val;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public int getOutboundTaskInterval() {
        return mand_outboundTaskInterval;
    }

    public void setOutboundTaskInterval(int val) {
        this.mand_outboundTaskInterval = val;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public boolean getMQDurable() {
        return mand_MQDurable;
    }

    public void setMQDurable(boolean mqDurable) {
        this.mand_MQDurable = mqDurable;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public boolean getMQPersistent() {
        return mand_MQPersistent;
    }

    public void setMQPersistent(boolean mqPersistent) {
        this.mand_MQPersistent = mqPersistent;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        // Double dispatch: the static type of this picks the visitor's MQBrokerConfigurationBean
        // overload.
        visitor.visit(this);
    }

}
