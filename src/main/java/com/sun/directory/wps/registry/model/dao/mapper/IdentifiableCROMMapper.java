/*
 * Abstract step that places a single Id string field, stored in pswId, directly after the
 * CROMMapper fields. Subclasses that call super first, as DirectorySourceMapper does, list it
 * ahead of their own fields.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public abstract class IdentifiableCROMMapper extends CROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("Id", STRING_XFM, "pswId", false, false)
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
