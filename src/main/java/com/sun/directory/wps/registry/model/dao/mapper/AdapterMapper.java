/*
 * Declares the LDAP mapping for an adapter bean: nine scalar properties converted with the shared
 * string, integer or boolean transformers, and links to a directory source and a status bean. Each
 * override defers to CROMMapper before appending its own array, so the caller's list runs from the
 * most general mappings down to these.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of AdapterBean to LDAP attributes.
 */
public class AdapterMapper extends CROMMapper {

    /**
     * Each row pairs a property with the attribute formed by prefixing psw to its name; the first
     * six rows pass false for both flags, and only the server port and the two SSL options set the
     * last flag to true.
     */
    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("AdapterID", STRING_XFM, "pswAdapterID", false, false),
        new FieldMapper("ResyncIntervalMS", INTEGER_XFM, "pswResyncIntervalMS", false, false),
        new FieldMapper("PersistentCache", STRING_XFM, "pswPersistentCache", false, false),
        new FieldMapper("ReconnectRetryIntervalMS", INTEGER_XFM, "pswReconnectRetryIntervalMS", false, false),
        new FieldMapper("ReconnectNumRetries", INTEGER_XFM, "pswReconnectNumRetries", false, false),
        new FieldMapper("InboundBatchSize", INTEGER_XFM, "pswInboundBatchSize", false, false),
        new FieldMapper("AdapterServerPort", INTEGER_XFM, "pswAdapterServerPort", false, true),
        new FieldMapper("AdapterServerPortSSLOption", BOOLEAN_XFM, "pswAdapterServerPortSSLOption", false, true),
        new FieldMapper("SubcomponentRemoteDirectorySSLOption", BOOLEAN_XFM, "pswSubcomponentRemoteDirectorySSLOption", false, true),
    };

    /**
     * Both links pass false for the third and last arguments.
     */
    private static final LinkMapper[] LINK_MAPPERS = new LinkMapper[] {
        new LinkMapper(DirectorySourceBean.class,
            "DirectorySource", false, "pswDirectorySourceRef", false),
        new LinkMapper(StatusBean.class,
            "AdapterStatus", false, "pswAdapterStatusRef", false),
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
