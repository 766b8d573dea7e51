/*
 * Describes how a connector entry maps onto directory attributes: eight field mappings, each
 * pairing a property name and a value transformer with a psw-prefixed attribute, and five links
 * that point to other beans through reference attributes. Both overrides call the parent first and
 * then append, so inherited mappings always come before these ones, in the order they are declared
 * here. The two static arrays are shared by every instance.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public class ConnectorMapper extends CROMMapper {

    /**
     * Only SynchronousMessageTimeoutMS uses INTEGER_XFM and the other seven use STRING_XFM. The
     * first flag is false on all eight. The last flag is true for the final four entries only.
     */
    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("ConnectorID", STRING_XFM, "pswConnectorID", false, false),
        new FieldMapper("CertificateDatabaseLocation", STRING_XFM,
            "pswCertificateDatabaseLocation", false, false),
        new FieldMapper("SynchronousMessageTimeoutMS", INTEGER_XFM,
            "pswSynchronousMessageTimeoutMS", false, false),
        new FieldMapper("EltDefsFile", STRING_XFM, "pswEltDefsFile", false, false),
        new FieldMapper("CertificateDatabaseName", STRING_XFM,
            "pswCertificateDatabaseName", false, true),
        new FieldMapper("CertificateDatabasePassword", STRING_XFM,
            "pswCertificateDatabasePassword", false, true),
        new FieldMapper("AdapterServerHost", STRING_XFM, "pswAdapterServerHost", false, true),
        new FieldMapper("InstallationInformation", STRING_XFM,
            "pswInstallationInformation", false, true),
    };

    /**
     * Each link gives a bean class, a link name, a flag, the reference attribute and another flag.
     * Only Adapter and ConnectorLogger have the first flag set, and ConnectorLogger alone has the
     * last one set.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(AdapterBean.class,
            "Adapter", true, "pswAdapterRef", false),
        new LinkMapper(StatusBean.class,
            "Status", false, "pswStatusRef", false),
        new LinkMapper(LoggerConfigurationBean.class,
            "ConnectorLogger", true, "pswConnectorLoggerRef", true),
        new LinkMapper(MQTopicBean.class,
            "ConnectorTopic", false, "pswConnectorTopicRef", false),
        new LinkMapper(SAINTCredentialsBean.class,
            "AdapterServerCredentials", false, "pswAdapterServerCredentialsRef", false),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        // Arrays.asList gives a fixed-size view of the static array, and addAll copies its
        // references into the caller's list. Later edits to that list therefore leave
        // FIELD_MAPPERS unchanged. The list must be non-null and modifiable.
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        // Nothing here checks for duplicates, so calling this twice on the same list appends all
        // five links twice.
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
