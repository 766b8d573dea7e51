/*
 * Maps an attribute description's name, syntax, value and a boolean preference onto LDAP
 * attributes, placed after the inherited Version mapping.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of AttributeDescriptionBean to LDAP attributes.
 */
public class AttributeDescriptionMapper extends CROMMapper {

    /**
     * Value is the only row with its first flag true; Value and the preference row set the last
     * flag, while Name and Syntax leave both flags false.
     */
    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("Name", STRING_XFM, "pswName", false, false),
        new FieldMapper("Syntax", STRING_XFM, "pswSyntax", false, false),
        new FieldMapper("Value", STRING_XFM, "pswValue", true, true),
        new FieldMapper("PreferCreationAttributeDefaultToAction", BOOLEAN_XFM,
            "pswPreferCreationAttributeDefaultToAction", false, true),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addFieldMappers(List)
     */
    protected void addFieldMappers(List list) {
        super.addFieldMappers(list);
        list.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
