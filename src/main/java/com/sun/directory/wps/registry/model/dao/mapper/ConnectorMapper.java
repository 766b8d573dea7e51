package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

/**
 * Each property name pairs with the directory attribute of the same name prefixed "psw". For
 * example, "ConnectorID" maps to "pswConnectorID".
 */
public class ConnectorMapper extends CROMMapper {

    /**
     * These entries are appended after the superclass's field mappers, in the order listed.
     */
    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("ConnectorID", STRING_XFM, "pswConnectorID", false, false),
        new FieldMapper("CertificateDatabaseLocation", STRING_XFM,
            "pswCertificateDatabaseLocation", false, false),
        new FieldMapper("SynchronousMessageTimeoutMS", INTEGER_XFM,
            "pswSynchronousMessageTimeoutMS", false, false),
        new FieldMapper("EltDefsFile", STRING_XFM, "pswEltDefsFile", false, false),
        new FieldMapper("CertificateDatabaseName", STRING_XFM,
            "pswCertificateDatabaseName", false, true),
        new FieldMapper("CertificateDatabasePassword", STRING_XFM,
            "pswCertificateDatabasePassword", false, true),
        new FieldMapper("AdapterServerHost", STRING_XFM, "pswAdapterServerHost", false, true),
        new FieldMapper("InstallationInformation", STRING_XFM,
            "pswInstallationInformation", false, true),
    };

    /**
     * Each link's bean class is resolved once through loadClass and cached in the static field
     * below. A missing class aborts initialization of this mapper.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(ConnectorMapper.adapterBeanClass == null ? (adapterBeanClass
            = loadClass("com.sun.directory.wps.registry.model.AdapterBean")) : ConnectorMapper.adapterBeanClass,
            "Adapter", true, "pswAdapterRef", false),
        new LinkMapper(ConnectorMapper.statusBeanClass == null ? (statusBeanClass
            = loadClass("com.sun.directory.wps.registry.model.StatusBean")) : ConnectorMapper.statusBeanClass,
            "Status", false, "pswStatusRef", false),
        new LinkMapper(ConnectorMapper.loggerConfigurationBeanClass == null ? (loggerConfigurationBeanClass
            = loadClass("com.sun.directory.wps.registry.model.LoggerConfigurationBean")) : ConnectorMapper.loggerConfigurationBeanClass,
            "ConnectorLogger", true, "pswConnectorLoggerRef", true),
        new LinkMapper(ConnectorMapper.mqTopicBeanClass == null ? (mqTopicBeanClass
            = loadClass("com.sun.directory.wps.registry.model.MQTopicBean")) : ConnectorMapper.mqTopicBeanClass,
            "ConnectorTopic", false, "pswConnectorTopicRef", false),
        new LinkMapper(ConnectorMapper.saintCredentialsBeanClass == null ? (saintCredentialsBeanClass
            = loadClass("com.sun.directory.wps.registry.model.SAINTCredentialsBean")) : ConnectorMapper.saintCredentialsBeanClass,
            "AdapterServerCredentials", false, "pswAdapterServerCredentialsRef", false),
    };

    /**
     * Superclass mappers go in first, so the resulting list runs from the most general class down
     * to this one.
     */
    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

    /**
     * These have no initializers on purpose. An initializer would run after LINK_MAPPERS is built
     * and reset the cached classes to null.
     */
    static Class adapterBeanClass;
    static Class statusBeanClass;
    static Class loggerConfigurationBeanClass;
    static Class mqTopicBeanClass;
    static Class saintCredentialsBeanClass;
        
    /**
     * Turns the checked ClassNotFoundException into an Error that keeps it as the cause, so it can
     * be thrown while the static arrays are being built.
     */
    static Class loadClass(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch(ClassNotFoundException cnfe) {
            throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe));
        }
    }
}
