package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

/**
 * This abstract class adds only a Credentials link, placed after the links from
 * SysCmpConfigMapper.
 */
public abstract class CredentialedSysCmpConfigMapper extends SysCmpConfigMapper {

    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(CredentialedSysCmpConfigMapper.credentialsBeanClass == null ? (credentialsBeanClass
            = loadClass("com.sun.directory.wps.registry.model.CredentialsBean")) : CredentialedSysCmpConfigMapper.credentialsBeanClass,
            "Credentials", false, "pswCredentialsRef", false)
    };

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

    /**
     * Has no initializer, so the value cached while building LINK_MAPPERS is kept.
     */
    static Class credentialsBeanClass;
        
    static Class loadClass(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch(ClassNotFoundException cnfe) {
            throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe));
        }
    }
}
