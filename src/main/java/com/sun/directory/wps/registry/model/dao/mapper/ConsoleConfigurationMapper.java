package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

/**
 * The Credentials link comes from CredentialedSysCmpConfigMapper, and ConsoleTopic is appended
 * after it.
 */
public class ConsoleConfigurationMapper extends CredentialedSysCmpConfigMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("SysMgrAckRetryIntervalMS", INTEGER_XFM,
            "pswSysMgrAckRetryIntervalMS", false, false),
        new FieldMapper("SysMgrAckIntervalMS", INTEGER_XFM,
            "pswSysMgrAckIntervalMS", false, false),
    };

    /**
     * This is the only link here. MQTopicBean is loaded on first use and cached in
     * mqTopicBeanClass.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(ConsoleConfigurationMapper.mqTopicBeanClass == null ? (mqTopicBeanClass
            = loadClass("com.sun.directory.wps.registry.model.MQTopicBean")) : ConsoleConfigurationMapper.mqTopicBeanClass,
            "ConsoleTopic", false, "pswConsoleTopicRef", false)
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

    static Class mqTopicBeanClass;
        
    /**
     * A missing class becomes a NoClassDefFoundError with the lookup failure as its cause.
     */
    static Class loadClass(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch(ClassNotFoundException cnfe) {
            throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe));
        }
    }
}
