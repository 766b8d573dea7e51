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
        // The class is resolved by name on first use and cached in a static field. All create
        // methods below follow this pattern, and each may return null when createBean does.
        final Class klass = (activeConfigurationBeanClass == null) ? (activeConfigurationBeanClass = loadClass("com.sun.directory.wps.registry.model.ActiveConfigurationBean")) : activeConfigurationBeanClass;
        return (ActiveConfigurationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>ActiveDirectoryGlobalsBean</code>
     */
    public ActiveDirectoryGlobalsBean createActiveDirectoryGlobalsBean() {
        final Class klass = (activeDirectoryGlobalsBeanClass == null) ? (activeDirectoryGlobalsBeanClass = loadClass("com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean")) : activeDirectoryGlobalsBeanClass;
        return (ActiveDirectoryGlobalsBean)this.createBean(klass);
    }
    /**
     * @return an instance of <code>ActiveDirectorySourceBean</code>
     */
    public ActiveDirectorySourceBean createActiveDirectorySourceBean() {
        final Class klass = (activeDirectorySourceBeanClass == null) ? (activeDirectorySourceBeanClass = loadClass("com.sun.directory.wps.registry.model.ActiveDirectorySourceBean")) : activeDirectorySourceBeanClass;
        return (ActiveDirectorySourceBean)this.createBean(klass);
    }
    /**
     * @return an instance of <code>AdapterBean</code>
     */
    public AdapterBean createAdapterBean() {
        final Class klass = (adapterBeanClass == null) ? (adapterBeanClass = loadClass("com.sun.directory.wps.registry.model.AdapterBean")) : adapterBeanClass;
        return (AdapterBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>AttributeDescriptionBean</code>
     */
    public AttributeDescriptionBean createAttributeDescriptionBean() {
        final Class klass = (attributeDescriptionBeanClass == null) ? (attributeDescriptionBeanClass = loadClass("com.sun.directory.wps.registry.model.AttributeDescriptionBean")) : attributeDescriptionBeanClass;
        return (AttributeDescriptionBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>AttributeMapBean</code>
     */
    public AttributeMapBean createAttributeMapBean() {
        final Class klass = (attributeMapBeanClass == null) ? (attributeMapBeanClass = loadClass("com.sun.directory.wps.registry.model.AttributeMapBean")) : attributeMapBeanClass;
        return (AttributeMapBean)this.createBean(klass);
    }
    /**
     * @return an instance of <code>CentralLoggerConfigurationBean</code>
     */
    public CentralLoggerConfigurationBean createCentralLoggerConfigurationBean() {
        final Class klass = (centralLoggerConfigurationBeanClass == null) ? (centralLoggerConfigurationBeanClass = loadClass("com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean")) : centralLoggerConfigurationBeanClass;
        return (CentralLoggerConfigurationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>ConnectorBean</code>
     */
    public ConnectorBean createConnectorBean() {
        final Class klass = (connectorBeanClass == null) ? (connectorBeanClass = loadClass("com.sun.directory.wps.registry.model.ConnectorBean")) : connectorBeanClass;
        return (ConnectorBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>ConsoleConfigurationBean</code>
     */
    public ConsoleConfigurationBean createConsoleConfigurationBean() {
        final Class klass = (consoleConfigurationBeanClass == null) ? (consoleConfigurationBeanClass = loadClass("com.sun.directory.wps.registry.model.ConsoleConfigurationBean")) : consoleConfigurationBeanClass;
        return (ConsoleConfigurationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>CredentialsBean</code>
     */
    public CredentialsBean createDirectoryCredentialsBean() {
        final Class klass = (credentialsBeanClass == null) ? (credentialsBeanClass = loadClass("com.sun.directory.wps.registry.model.CredentialsBean")) : credentialsBeanClass;
        return (CredentialsBean)this.createBean(klass);
    }
    /**
     * @return an instance of <code>SynchronizationHostBean</code>
     */
    public SynchronizationHostBean createHostBean() {
        final Class klass = (synchronizationHostBeanClass == null) ? (synchronizationHostBeanClass = loadClass("com.sun.directory.wps.registry.model.SynchronizationHostBean")) : synchronizationHostBeanClass;
        return (SynchronizationHostBean)this.createBean(klass);
    }
    /**
     * @return an instance of <code>LoggerConfigurationBean</code>
     */
    public LoggerConfigurationBean createLoggerConfigurationBean() {
        final Class klass = (loggerConfigurationBeanClass == null) ? (loggerConfigurationBeanClass = loadClass("com.sun.directory.wps.registry.model.LoggerConfigurationBean")) : loggerConfigurationBeanClass;
        return (LoggerConfigurationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>MQBrokerConfigurationBean</code>
     */
    public MQBrokerConfigurationBean createMQBrokerConfigurationBean() {
        final Class klass = (mQBrokerConfigurationBeanClass == null) ? (mQBrokerConfigurationBeanClass = loadClass("com.sun.directory.wps.registry.model.MQBrokerConfigurationBean")) : mQBrokerConfigurationBeanClass;
        return (MQBrokerConfigurationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>NTDirectoryGlobalsBean</code>
     */
    public NTDirectoryGlobalsBean createNTDirectoryGlobalsBean() {
        final Class klass = (nTDirectoryGlobalsBeanClass == null) ? (nTDirectoryGlobalsBeanClass = loadClass("com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean")) : nTDirectoryGlobalsBeanClass;
        return (NTDirectoryGlobalsBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>NTDirectorySourceBean</code>
     */
    public NTDirectorySourceBean createNTDirectorySourceBean() {
        final Class klass = (nTDirectorySourceBeanClass == null) ? (nTDirectorySourceBeanClass = loadClass("com.sun.directory.wps.registry.model.NTDirectorySourceBean")) : nTDirectorySourceBeanClass;
        return (NTDirectorySourceBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>SAINTCredentialsBean</code>
     */
    public SAINTCredentialsBean createSAINTCredentialsBean() {
        final Class klass = (saintCredentialsBeanClass == null) ? (saintCredentialsBeanClass = loadClass("com.sun.directory.wps.registry.model.SAINTCredentialsBean")) : saintCredentialsBeanClass;
        return (SAINTCredentialsBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>StatusBean</code>
     */
    public StatusBean createStatusBean() {
        final Class klass = (statusBeanClass == null) ? (statusBeanClass = loadClass("com.sun.directory.wps.registry.model.StatusBean")) : statusBeanClass;
        return (StatusBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>SunDirectoryGlobalsBean</code>
     */
    public SunDirectoryGlobalsBean createSunDirectoryGlobalsBean() {
        final Class klass = (sunDirectoryGlobalsBeanClass == null) ? (sunDirectoryGlobalsBeanClass = loadClass("com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean")) : sunDirectoryGlobalsBeanClass;
        return (SunDirectoryGlobalsBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>SunDirectorySourceBean</code>
     */
    public SunDirectorySourceBean createSunDirectorySourceBean() {
        final Class klass = (sunDirectorySourceBeanClass == null) ? (sunDirectorySourceBeanClass = loadClass("com.sun.directory.wps.registry.model.SunDirectorySourceBean")) : sunDirectorySourceBeanClass;
        return (SunDirectorySourceBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>SyncScopeDefinitionSetBean</code>
     */
    public SyncScopeDefinitionSetBean createSyncScopeDefinitionSetBean() {
        final Class klass = (syncScopeDefinitionSetBeanClass == null) ? (syncScopeDefinitionSetBeanClass = loadClass("com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean")) : syncScopeDefinitionSetBeanClass;
        return (SyncScopeDefinitionSetBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>SynchronizationUserListBean</code>
     */
    public SynchronizationUserListBean createSynchronizationUserListBean() {
        final Class klass = (synchronizationUserListBeanClass == null) ? (synchronizationUserListBeanClass = loadClass("com.sun.directory.wps.registry.model.SynchronizationUserListBean")) : synchronizationUserListBeanClass;
        return (SynchronizationUserListBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>AttributeMapBean</code>
     */
    public AttributeMapBean createSynchronizedAttributeMapBean() {
        // This shares the cache field and class with createAttributeMapBean, so both methods
        // produce the same bean type.
        final Class klass = (attributeMapBeanClass == null) ? (attributeMapBeanClass = loadClass("com.sun.directory.wps.registry.model.AttributeMapBean")) : attributeMapBeanClass;
        return (AttributeMapBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>SystemManagerConfigurationBean</code>
     */
    public SystemManagerConfigurationBean createSystemManagerConfigurationBean() {
        final Class klass = (systemManagerConfigurationBeanClass == null) ? (systemManagerConfigurationBeanClass = loadClass("com.sun.directory.wps.registry.model.SystemManagerConfigurationBean")) : systemManagerConfigurationBeanClass;
        return (SystemManagerConfigurationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>MQTopicBean</code>
     */
    public MQTopicBean createMQTopicBean() {
        final Class klass = (mQTopicBeanClass == null) ? (mQTopicBeanClass = loadClass("com.sun.directory.wps.registry.model.MQTopicBean")) : mQTopicBeanClass;
        return (MQTopicBean)this.createBean(klass);
    }
    
    /**
     * @return an instance of <code>AttributeValueBean</code>
     */
    public AttributeValueBean createAttributeValueBean() {
        // This bean class lives in the util package rather than the model package.
        final Class klass = (attributeValueBeanClass == null) ? (attributeValueBeanClass = loadClass("com.sun.directory.wps.registry.util.AttributeValueBean")) : attributeValueBeanClass;
        return (AttributeValueBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>GroupSynchronizationBean</code>
     */
    public GroupSynchronizationBean createGroupSynchronizationBean() {
        final Class klass = (groupSynchronizationBeanClass == null) ? (groupSynchronizationBeanClass = loadClass("com.sun.directory.wps.registry.model.GroupSynchronizationBean")) : groupSynchronizationBeanClass;
        return (GroupSynchronizationBean)this.createBean(klass);
    }

    /**
     * @return an instance of <code>AccountLockoutParamBean</code>
     */
    public AccountLockoutParamBean createAccountLockoutParamBean() {
        final Class klass = (accountLockoutParamBeanClass == null) ? (accountLockoutParamBeanClass = loadClass("com.sun.directory.wps.registry.model.AccountLockoutParamBean")) : accountLockoutParamBeanClass;
        return (AccountLockoutParamBean)this.createBean(klass);
    }
    
    static Class cromBeanFactoryClass;
    static Class activeConfigurationBeanClass;
    static Class activeDirectoryGlobalsBeanClass;
    static Class activeDirectorySourceBeanClass;
    static Class adapterBeanClass;
    static Class attributeDescriptionBeanClass;
    static Class attributeMapBeanClass;
    static Class centralLoggerConfigurationBeanClass;
    static Class connectorBeanClass;
    static Class consoleConfigurationBeanClass;
    static Class credentialsBeanClass;
    static Class synchronizationHostBeanClass;
    static Class loggerConfigurationBeanClass;
    static Class mQBrokerConfigurationBeanClass;
    static Class nTDirectoryGlobalsBeanClass;
    static Class nTDirectorySourceBeanClass;
    static Class saintCredentialsBeanClass;
    static Class statusBeanClass;
    static Class sunDirectoryGlobalsBeanClass;
    static Class sunDirectorySourceBeanClass;
    static Class syncScopeDefinitionSetBeanClass;
    static Class synchronizationUserListBeanClass;
    static Class systemManagerConfigurationBeanClass;
    static Class mQTopicBeanClass;
    static Class attributeValueBeanClass;
    static Class groupSynchronizationBeanClass;
    static Class accountLockoutParamBeanClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error carrying the cause, so the
     * create methods need no throws clause. Class.forName uses the class loader that defined this
     * factory.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(ex);
            throw ncdfe;
        }
    }
}
