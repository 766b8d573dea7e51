/*
 * Supplies the account lockout mappings: one boolean and one string property, each tied to a
 * psw-prefixed LDAP attribute and appended after what CROMMapper contributes.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of AccountLockoutParamBean to LDAP attributes.
 */
public class AccountLockoutParamMapper extends CROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("AcctLockoutEnabled", BOOLEAN_XFM, "pswAcctLockoutEnabled", false, false),
        new FieldMapper("AcctLockoutMapping", STRING_XFM, "pswAcctLockoutMapping", false, false),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addFieldMappers(List)
     */
    protected void addFieldMappers(List list) {
        // Parent entries go in first, so the list ends with Version followed by these two rows.
        super.addFieldMappers(list);
        list.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
