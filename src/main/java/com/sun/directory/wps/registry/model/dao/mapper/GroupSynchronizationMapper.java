/*
 * Adds a BOOLEAN_XFM switch and a STRING_XFM mapping field to the CROMMapper fields, and declares
 * no links of its own.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public class GroupSynchronizationMapper extends CROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("GroupSyncEnabled", BOOLEAN_XFM, "pswGroupSyncEnabled", false, false),
        new FieldMapper("GroupMapping", STRING_XFM, "pswGroupMapping", false, false),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        // The two fields are appended after every field that CROMMapper contributes.
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
