/*
 * Abstract mapping that adds one INTEGER_XFM field, MaxConnections, on top of
 * DirectorySourceMapper. The full field order becomes CROMMapper's fields, then Id, then
 * RequireTrustedCerts, then MaxConnections.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public abstract class LDAPDirectorySourceMapper extends DirectorySourceMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("MaxConnections", INTEGER_XFM, "pswMaxConnections", false, false)
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
