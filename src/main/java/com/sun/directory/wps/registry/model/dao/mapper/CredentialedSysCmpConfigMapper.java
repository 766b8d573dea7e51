/*
 * Abstract layer that adds no fields and inserts one link, to CredentialsBean through
 * pswCredentialsRef. That link sits between the links of SysCmpConfigMapper and those of any
 * subclass that calls super first.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public abstract class CredentialedSysCmpConfigMapper extends SysCmpConfigMapper {

    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(CredentialsBean.class,
            "Credentials", false, "pswCredentialsRef", false)
    };

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        // Calling super before addAll is what keeps the inherited links ahead of Credentials.
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }
}
