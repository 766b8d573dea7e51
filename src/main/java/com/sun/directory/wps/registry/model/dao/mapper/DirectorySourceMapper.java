/*
 * Abstract mapping for directory sources, built on IdentifiableCROMMapper so that the Id field
 * comes before RequireTrustedCerts. It adds a SynchronizationHostBean link through pswHostRef and
 * a SyncScopeDefinitionSetBean link through pswSSDSRef.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public abstract class DirectorySourceMapper extends IdentifiableCROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("RequireTrustedCerts", BOOLEAN_XFM, "pswRequireTrustedCerts", false, true),
    };

    /**
     * Both links have the first flag set, and only SSDS has the last one set.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(SynchronizationHostBean.class,
            "Host", true, "pswHostRef", false),
        new LinkMapper(SyncScopeDefinitionSetBean.class,
            "SSDS", true, "pswSSDSRef", true),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        // Links from IdentifiableCROMMapper and CROMMapper come before Host and SSDS.
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
