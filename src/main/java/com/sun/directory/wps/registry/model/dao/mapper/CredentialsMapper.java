/*
 * Maps a credentials entry as two STRING_XFM fields on top of the CROMMapper fields.
 * addLinkMappers is not overridden, so any links come only from the parent.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public class CredentialsMapper extends CROMMapper {

    /**
     * The two entries differ only in the last flag, which is true for Password.
     */
    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("UserName", STRING_XFM, "pswUserName", false, false),
        new FieldMapper("Password", STRING_XFM, "pswPassword", false, true),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
