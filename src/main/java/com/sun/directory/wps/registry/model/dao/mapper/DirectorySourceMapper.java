package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

/**
 * These mappers come after the Id field from IdentifiableCROMMapper. LDAPDirectorySourceMapper
 * appends MaxConnections after them.
 */
public abstract class DirectorySourceMapper extends IdentifiableCROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("RequireTrustedCerts", BOOLEAN_XFM, "pswRequireTrustedCerts", false, true),
    };

    /**
     * "Host" links to SynchronizationHostBean and "SSDS" to SyncScopeDefinitionSetBean. Each class
     * is loaded once and cached in the fields below.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(DirectorySourceMapper.synchronizationHostBeanClass == null ? (synchronizationHostBeanClass
            = loadClass("com.sun.directory.wps.registry.model.SynchronizationHostBean")) : DirectorySourceMapper.synchronizationHostBeanClass,
            "Host", true, "pswHostRef", false),
        new LinkMapper(DirectorySourceMapper.syncScopeDefinitionSetBeanClass == null ? (syncScopeDefinitionSetBeanClass
            = loadClass("com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean")) : DirectorySourceMapper.syncScopeDefinitionSetBeanClass,
            "SSDS", true, "pswSSDSRef", true),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

    /**
     * These have no initializers, so the classes cached above survive class initialization.
     */
    static Class synchronizationHostBeanClass;
    static Class syncScopeDefinitionSetBeanClass;
        
    static Class loadClass(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch(ClassNotFoundException cnfe) {
            throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe));
        }
    }
}
