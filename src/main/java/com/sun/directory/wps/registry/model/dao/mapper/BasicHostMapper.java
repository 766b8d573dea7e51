/*
 * Provides host mappings shared by its subclasses: hostname, port, SSL option and secure port
 * fields, plus a link to a credentials bean. Being abstract, it is used only through subclasses,
 * which get these two overrides unless they replace them; each override calls CROMMapper first, so
 * Version precedes the host rows.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.CredentialsBean;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of BasicHostBean to LDAP attributes.
 */
public abstract class BasicHostMapper extends CROMMapper {


    /**
     * Hostname passes false for both flags, while the three port-related rows set the last flag to
     * true.
     */
    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("Hostname", STRING_XFM, "pswHostname", false, false),
        new FieldMapper("Port", INTEGER_XFM, "pswPort", false, true),
        new FieldMapper("PortSSLOption", BOOLEAN_XFM, "pswPortSSLOption", false, true),
        new FieldMapper("SecurePort", INTEGER_XFM, "pswSecurePort", false, true),
    };

    /**
     * The credentials link sets its last argument to true.
     */
    private static final LinkMapper[] LINK_MAPPERS = new LinkMapper[] {
        new LinkMapper(CredentialsBean.class,
            "Credentials", false, "pswCredentialsRef", true),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addFieldMappers(List)
     */
    protected void addFieldMappers(List list) {
        super.addFieldMappers(list);
        list.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addLinkMappers(List)
     */
    protected void addLinkMappers(List list) {
        super.addLinkMappers(list);
        list.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
