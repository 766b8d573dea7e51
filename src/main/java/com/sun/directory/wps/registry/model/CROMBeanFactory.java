package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.AttributeValueBean;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a factory for classes that extend CROMBean
 */

public class CROMBeanFactory {

    private final static boolean LOGGING_REQUIRED = true;

    /**
     * Created eagerly when the class is initialised. The private constructor keeps this the only
     * instance, so the maps below are effectively shared by all callers.
     */
    private static CROMBeanFactory instance = new CROMBeanFactory();

    /**
     * Maps each bean class to the prototype whose copy constructor builds new beans of that exact
     * class.
     */
    private Map classToPrototype = new HashMap(31);
    /**
     * Holds copy constructors only. Classes without one are never entered.
     */
    private Map classToConstructor = new HashMap(31);

    /**
     * Returns an instance of this factory object
     */
    public static CROMBeanFactory getInstance() {
        return instance;
    }

    private CROMBeanFactory() {
    }

    /**
     * If a copy constructor exists for the given object class, return it. Found constructors are cached.
     */
    private Constructor getCopyCtor(Class cls) {
        Constructor cc = (Constructor)classToConstructor.get(cls);
        if (cc == null) {
            try {
                // Only a constructor whose single parameter is exactly cls matches; one taking a
                // superclass or interface is not found, and a non-public match is still returned
                // here.
                cc = cls.getDeclaredConstructor(new Class[] { cls });
                // Only successful lookups are cached, so a class without a copy constructor is
                // looked up again on every call and stays null.
                classToConstructor.put(cls, cc);
            }
            catch (Exception ex) {
            }
        }

        return cc;
    }

    /**
     * Create a new CROMBean based on the prototype by invoking the copy constructor of the given class
     * @param prototype the prototype
     * @param cls the bean class to use
     * @return the new CROMBean object, or null if the class has no copy constructor or the constructor could not be called
     */
    private CROMBean createBean(Object prototype, Class cls) {
        Object result = null;

        // The public overload already calls prototype.getClass(), so a null prototype fails with
        // NullPointerException there before this assertion runs.
        assert (prototype != null);

        try {
            Constructor cc = getCopyCtor(cls);

            if (cc != null) {
                if (Flags.DBG) {
                    Log.debug.fine("CopyCtor: Class = " + cls + ", prototype: " + prototype);
                }
                // A constructor that throws, or one that is not accessible, ends in the catch
                // below and leaves result null.
                result = cc.newInstance(new Object[] { prototype });
            }
            else {
                if (Flags.DBG) Log.debug.fine("No copy constructor for " + cls.getName());
            }
        }
        catch (Exception ex) {
            if (Flags.DBG) {
                Log.debug.finest(ex.getMessage());
                ex.printStackTrace();
            }
        }

        // This cast is outside the try, so a copy of a class that does not extend CROMBean throws
        // ClassCastException to the caller instead of returning null.
        return (CROMBean)result;
    }

    /**
     * Uses the copy constructor to create a new bean. The Bean type is determined from the prototype object
     * @param prototype the prototype
     * @return the new CROMBean object
     */
    public CROMBean createBean(Object prototype) {
        // The bean class is the prototype's exact runtime class, so the copy constructor of a
        // subclass is used, not that of its parent.
        return createBean(prototype, prototype.getClass());
    }

    /**
     * Creates a new CROMBean based on the bean class.
     * @param cls the bean class
     * @param lookForProto if true, try to find a prototype of the given class and try to use the copy constructor
     * @return the created object
     */
    private CROMBean createBean(Class cls, boolean lookForProto) {
        CROMBean result = null;

        // Prototypes are keyed by exact class, so a prototype registered for a subclass never
        // applies to its parent, or the other way round.
        CROMBean prototype = lookForProto ? (CROMBean)classToPrototype.get(cls) : null;

        if (prototype == null) {
            // No prototype exists for this class - try the no args ctor
            if (Flags.DBG) Log.debug.fine("No prototype for " + cls.getName());

            try {
                // Requires an accessible no-arg constructor; any failure, including a failing
                // cast, is only logged in debug builds and yields null.
                result = (CROMBean)cls.newInstance();
            }
            catch (Exception ex) {
                if (Flags.DBG) Log.debug.finest(ex.getMessage());
            }
        }
        else {
            // cls equals the prototype's class here, because the map lookup matched that exact
            // key, and addPrototype checked its copy constructor.
            result = createBean(prototype, cls);
        }

        return result;
    }

    /**
     *  Creates a new bean, using the copy constructor if a prototype is registered for the class
     * @param cls the bean class
     * @return the created object
     */
    public CROMBean createBean(Class cls) {
        return createBean(cls, true);
    }

    /**
     *  Creates a new CROMbean based on its bean class. The bean will be not copied from the prototype
     * @param cls the bean class
     * @return the created object
     */
    public CROMBean createEmptyBean(Class cls) {
        // The prototype map is bypassed, so this always uses the no-arg constructor even when a
        // prototype is registered for cls.
        return createBean(cls, false);
    }

    /**
     * Registers a prototype for a CROM bean
     */
    public void addPrototype(CROMBean prototype) throws WPSyncConfigurationException {
        // A null prototype throws NullPointerException here, before anything is stored.
        Class cls = prototype.getClass();

        // The check happens at registration, so a class without a copy constructor is rejected now
        // rather than silently producing null beans later.
        Constructor cc = getCopyCtor(cls);

        if (cc == null) {
            String args[] = { prototype.getClass().getName(), "copyCtor" };
            throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2, args);
        }

        // A second prototype for the same class replaces the first. The object itself is kept, so
        // later copies reflect its state at the time they are made.
        classToPrototype.put(cls, prototype);

        if (Flags.DBG) Log.debug.finer("CROMBeanFactory: added a prototype = " + prototype);

    }
    /**
     * @return an instance of <code>ActiveConfigurationBean</code>
     */
    public ActiveConfigurationBean createActiveConfigurationBean() {
        // Like every create method below, this may return null when createBean does.
        return (ActiveConfigurationBean)this.createBean(ActiveConfigurationBean.class);
    }

    /**
     * @return an instance of <code>ActiveDirectoryGlobalsBean</code>
     */
    public ActiveDirectoryGlobalsBean createActiveDirectoryGlobalsBean() {
        return (ActiveDirectoryGlobalsBean)this.createBean(ActiveDirectoryGlobalsBean.class);
    }
    /**
     * @return an instance of <code>ActiveDirectorySourceBean</code>
     */
    public ActiveDirectorySourceBean createActiveDirectorySourceBean() {
        return (ActiveDirectorySourceBean)this.createBean(ActiveDirectorySourceBean.class);
    }
    /**
     * @return an instance of <code>AdapterBean</code>
     */
    public AdapterBean createAdapterBean() {
        return (AdapterBean)this.createBean(AdapterBean.class);
    }

    /**
     * @return an instance of <code>AttributeDescriptionBean</code>
     */
    public AttributeDescriptionBean createAttributeDescriptionBean() {
        return (AttributeDescriptionBean)this.createBean(AttributeDescriptionBean.class);
    }

    /**
     * @return an instance of <code>AttributeMapBean</code>
     */
    public AttributeMapBean createAttributeMapBean() {
        return (AttributeMapBean)this.createBean(AttributeMapBean.class);
    }
    /**
     * @return an instance of <code>CentralLoggerConfigurationBean</code>
     */
    public CentralLoggerConfigurationBean createCentralLoggerConfigurationBean() {
        return (CentralLoggerConfigurationBean)this.createBean(CentralLoggerConfigurationBean.class);
    }

    /**
     * @return an instance of <code>ConnectorBean</code>
     */
    public ConnectorBean createConnectorBean() {
        return (ConnectorBean)this.createBean(ConnectorBean.class);
    }

    /**
     * @return an instance of <code>ConsoleConfigurationBean</code>
     */
    public ConsoleConfigurationBean createConsoleConfigurationBean() {
        return (ConsoleConfigurationBean)this.createBean(ConsoleConfigurationBean.class);
    }

    /**
     * @return an instance of <code>CredentialsBean</code>
     */
    public CredentialsBean createDirectoryCredentialsBean() {
        return (CredentialsBean)this.createBean(CredentialsBean.class);
    }
    /**
     * @return an instance of <code>SynchronizationHostBean</code>
     */
    public SynchronizationHostBean createHostBean() {
        return (SynchronizationHostBean)this.createBean(SynchronizationHostBean.class);
    }
    /**
     * @return an instance of <code>LoggerConfigurationBean</code>
     */
    public LoggerConfigurationBean createLoggerConfigurationBean() {
        return (LoggerConfigurationBean)this.createBean(LoggerConfigurationBean.class);
    }

    /**
     * @return an instance of <code>MQBrokerConfigurationBean</code>
     */
    public MQBrokerConfigurationBean createMQBrokerConfigurationBean() {
        return (MQBrokerConfigurationBean)this.createBean(MQBrokerConfigurationBean.class);
    }

    /**
     * @return an instance of <code>NTDirectoryGlobalsBean</code>
     */
    public NTDirectoryGlobalsBean createNTDirectoryGlobalsBean() {
        return (NTDirectoryGlobalsBean)this.createBean(NTDirectoryGlobalsBean.class);
    }

    /**
     * @return an instance of <code>NTDirectorySourceBean</code>
     */
    public NTDirectorySourceBean createNTDirectorySourceBean() {
        return (NTDirectorySourceBean)this.createBean(NTDirectorySourceBean.class);
    }

    /**
     * @return an instance of <code>SAINTCredentialsBean</code>
     */
    public SAINTCredentialsBean createSAINTCredentialsBean() {
        return (SAINTCredentialsBean)this.createBean(SAINTCredentialsBean.class);
    }

    /**
     * @return an instance of <code>StatusBean</code>
     */
    public StatusBean createStatusBean() {
        return (StatusBean)this.createBean(StatusBean.class);
    }

    /**
     * @return an instance of <code>SunDirectoryGlobalsBean</code>
     */
    public SunDirectoryGlobalsBean createSunDirectoryGlobalsBean() {
        return (SunDirectoryGlobalsBean)this.createBean(SunDirectoryGlobalsBean.class);
    }

    /**
     * @return an instance of <code>SunDirectorySourceBean</code>
     */
    public SunDirectorySourceBean createSunDirectorySourceBean() {
        return (SunDirectorySourceBean)this.createBean(SunDirectorySourceBean.class);
    }

    /**
     * @return an instance of <code>SyncScopeDefinitionSetBean</code>
     */
    public SyncScopeDefinitionSetBean createSyncScopeDefinitionSetBean() {
        return (SyncScopeDefinitionSetBean)this.createBean(SyncScopeDefinitionSetBean.class);
    }

    /**
     * @return an instance of <code>SynchronizationUserListBean</code>
     */
    public SynchronizationUserListBean createSynchronizationUserListBean() {
        return (SynchronizationUserListBean)this.createBean(SynchronizationUserListBean.class);
    }

    /**
     * @return an instance of <code>AttributeMapBean</code>
     */
    public AttributeMapBean createSynchronizedAttributeMapBean() {
        // Like createAttributeMapBean, this produces an AttributeMapBean.
        return (AttributeMapBean)this.createBean(AttributeMapBean.class);
    }

    /**
     * @return an instance of <code>SystemManagerConfigurationBean</code>
     */
    public SystemManagerConfigurationBean createSystemManagerConfigurationBean() {
        return (SystemManagerConfigurationBean)this.createBean(SystemManagerConfigurationBean.class);
    }

    /**
     * @return an instance of <code>MQTopicBean</code>
     */
    public MQTopicBean createMQTopicBean() {
        return (MQTopicBean)this.createBean(MQTopicBean.class);
    }
    
    /**
     * @return an instance of <code>AttributeValueBean</code>
     */
    public AttributeValueBean createAttributeValueBean() {
        // This bean class lives in the util package rather than the model package.
        return (AttributeValueBean)this.createBean(AttributeValueBean.class);
    }

    /**
     * @return an instance of <code>GroupSynchronizationBean</code>
     */
    public GroupSynchronizationBean createGroupSynchronizationBean() {
        return (GroupSynchronizationBean)this.createBean(GroupSynchronizationBean.class);
    }

    /**
     * @return an instance of <code>AccountLockoutParamBean</code>
     */
    public AccountLockoutParamBean createAccountLockoutParamBean() {
        return (AccountLockoutParamBean)this.createBean(AccountLockoutParamBean.class);
    }
    
}
