/*
 * A visitor whose every visit overload rejects the bean it is given. Each overload throws a
 * WPSyncConfigurationException that carries CROM_VISITING_BAD_TYPE_1 and the bean's class name. A
 * subclass implements traverse and overrides only the overloads for the bean types it expects, so
 * reaching any other type fails at once instead of passing silently. A bean's accept method calls
 * visit(this), which picks the overload that matches that bean class.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.AttributeValueBean;

/**
 * Used as a base class to make subsequent visitors with default versions
 * of the visitor functions which throw exceptions.
 */
public abstract class BasicCROMBeanVisitor 
    implements CROMBeanVisitor
{
    
    /**
     * Shared by every default overload; it always throws, so the overloads never return normally.
     */
    private void throwException(CROMBean bean)
        throws WPSyncConfigurationException
    {
        Object[] args = new Object[] { bean.getClass().getName() };
        // The fully qualified class name is the single message argument, matching the "_1"
        // argument count in the error ID.
        throw new WPSyncConfigurationException(
            ErrorID.CROM_VISITING_BAD_TYPE_1,
            args);
    }

    protected BasicCROMBeanVisitor()
    {
    }
    
    /**
     * A subclass starts its walk here and returns whatever result it builds while visiting.
     */
    public abstract Object traverse()
        throws WPSyncConfigurationException;
    
    /**
     * A subclass that does not override this overload fails as soon as an ActiveConfigurationBean
     * is visited.
     */
    public void visit(ActiveConfigurationBean cbean)
        throws WPSyncConfigurationException 
    { 
        throwException(cbean);
    }

    public void visit(ActiveDirectoryGlobalsBean cbean)
        throws WPSyncConfigurationException 
    { 
        throwException(cbean);
    }
    
    public void visit(ActiveDirectorySourceBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    /**
     * This is the overload that AdapterBean.accept reaches.
     */
    public void visit(AdapterBean bean)
        throws WPSyncConfigurationException 
    {
        throwException(bean);
    }
    
    public void visit(AttributeDescriptionBean cbean)
        throws WPSyncConfigurationException 
    { 
        throwException(cbean);
    }
    
    public void visit(CentralLoggerConfigurationBean cbean)
        throws WPSyncConfigurationException
    {
        throwException(cbean);
    }
    
    public void visit(ConnectorBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(ConsoleConfigurationBean cbean)
        throws WPSyncConfigurationException 
    { 
        throwException(cbean);
    }
    
    public void visit(CredentialsBean bean)
        throws WPSyncConfigurationException 
    {
        throwException(bean);
    }
    
    public void visit(SynchronizationHostBean bean)
           throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(TopologyHostBean bean)
           throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(LoggerConfigurationBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
            
    public void visit(MQBrokerConfigurationBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(NTDirectoryGlobalsBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(NTDirectorySourceBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    public void visit(SAINTCredentialsBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }

    public void visit(StatusBean cbean)
           throws WPSyncConfigurationException 
    { 
        throwException(cbean);
    }
        
    public void visit(SunDirectoryGlobalsBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(SunDirectorySourceBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }

    public void visit(SyncScopeDefinitionSetBean bean)
           throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }
    
    public void visit(SynchronizationUserListBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }

    public void visit(AttributeMapBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }

    public void visit(SystemManagerConfigurationBean bean)
        throws WPSyncConfigurationException
    { 
        throwException(bean);
    }

    public void visit(MQTopicBean bean)
        throws WPSyncConfigurationException 
    { 
        throwException(bean);
    }

    public void visit(SSLCertificateListBean bean)
        throws WPSyncConfigurationException
    {
        throwException(bean);
    }

    /**
     * AttributeValueBean comes from the util package, not the model package, but it is still
     * rejected by default like the model beans.
     */
    public void visit(AttributeValueBean cbean)
        throws WPSyncConfigurationException 
    { 
        throwException(cbean);
    }

}
