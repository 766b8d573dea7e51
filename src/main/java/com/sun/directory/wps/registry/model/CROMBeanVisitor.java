package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.AttributeValueBean;

/**
 * The visitor interface for traversing CROM beans.
 */

public interface CROMBeanVisitor
{
    /**
     * Starts the object traversal
     * @exception WPSyncConfigurationException
     * @return the visitor specific object
     */
    public Object traverse() throws WPSyncConfigurationException;

    /**
     * Visits an ActiveConfigurationBean 
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(ActiveConfigurationBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an ActiveDirectoryGlobalsBean 
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(ActiveDirectoryGlobalsBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an ActiveDirectorySourceBean 
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(ActiveDirectorySourceBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an AdapterBean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(AdapterBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an AttributeDescriptionBean 
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(AttributeDescriptionBean bean) throws WPSyncConfigurationException;

    /**
     * Visits an CentralLoggerConfigurationBean 
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
     public void visit(CentralLoggerConfigurationBean bean) throws WPSyncConfigurationException;

    /**
     * Visits an ConsoleConfigurationBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(ConsoleConfigurationBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an ConnectorBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(ConnectorBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an CredentialsBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(CredentialsBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SynchronizationHostBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SynchronizationHostBean bean) throws WPSyncConfigurationException;

    /**
     * Visits an TopologyHostBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(TopologyHostBean bean) throws WPSyncConfigurationException;
    
    /**
     * Visits an LoggerConfigurationBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(LoggerConfigurationBean bean) throws WPSyncConfigurationException;

    /**
     * Visits an MQBrokerConfigurationBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(MQBrokerConfigurationBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an NTDirectoryGlobalsBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(NTDirectoryGlobalsBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an NTDirectorySourceBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(NTDirectorySourceBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SAINTCredentialsBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SAINTCredentialsBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an StatusBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(StatusBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SunDirectoryGlobalsBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SunDirectoryGlobalsBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SunDirectorySourceBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SunDirectorySourceBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SyncScopeDefinitionSetBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SyncScopeDefinitionSetBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SynchronizationUserListBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SynchronizationUserListBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an AttributeMapBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(AttributeMapBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SystemManagerConfigurationBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SystemManagerConfigurationBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an MQTopicBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(MQTopicBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an AttributeValueBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(AttributeValueBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an SSLCertificateListBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(SSLCertificateListBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an GroupSynchronizationBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(GroupSynchronizationBean bean) throws WPSyncConfigurationException;
    /**
     * Visits an AccountLockoutParamBean bean
     * @param bean the bean to visit
     * @throws WPSyncConfigurationException on any error
     */
    public void visit(AccountLockoutParamBean bean) throws WPSyncConfigurationException;
}
