/*
 * Base of the mappers here: it adds the integer Version property, stored in pswVersion, after
 * whatever ReflectiveMapper contributes, so any subclass calling super gets that mapping ahead of
 * its own.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of CROMBean to LDAP attributes.
 */
public abstract class CROMMapper extends ReflectiveMapper {

    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("Version", INTEGER_XFM, "pswVersion", false, false),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.ReflectiveMapper#addFieldMappers(List)
     */
    protected void addFieldMappers(List list) {
        super.addFieldMappers(list);
        list.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
