/*
 * Abstract base holding mappings for directory-wide settings. It has fifteen fields, mostly
 * BOOLEAN_XFM switches for creates, modifies and deletes flowing inbound and outbound. It also has
 * seven links, to attribute descriptions and topology hosts. Each override appends these after the
 * CROMMapper entries, so a subclass that appends its own afterwards ends up with the order
 * CROMMapper, this class, then the subclass.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.TopologyHostBean;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public abstract class DirectoryGlobalsMapper extends CROMMapper {

    /**
     * The array holds nine BOOLEAN_XFM entries, five STRING_XFM entries and one INTEGER_XFM entry.
     * OtherObjectClass and RemoteRepositoryKey are the only entries with the first flag set.
     * OtherObjectClass is the only one with both flags set.
     */
    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("UserObjectClass", STRING_XFM, "pswUserObjectClass", false, false),
        new FieldMapper("OtherObjectClass", STRING_XFM, "pswOtherObjectClass", true, true),
        new FieldMapper("NumOutboundConnectorThreads", INTEGER_XFM,
            "pswNumOutboundConnectorThreads", false, true),
        new FieldMapper("FlowInboundCreates", BOOLEAN_XFM, "pswFlowInboundCreates", false, false),
        new FieldMapper("FlowInboundModifies", BOOLEAN_XFM, "pswFlowInboundModifies", false, false),
        new FieldMapper("FlowInboundDeletes", BOOLEAN_XFM, "pswFlowInboundDeletes", false, true),
        new FieldMapper("FlowOutboundCreates", BOOLEAN_XFM, "pswFlowOutboundCreates", false, false),
        new FieldMapper("FlowOutboundModifies", BOOLEAN_XFM, "pswFlowOutboundModifies", false, false),
        new FieldMapper("FlowOutboundDeletes", BOOLEAN_XFM, "pswFlowOutboundDeletes", false, true),
        new FieldMapper("CreatesAsModifies", BOOLEAN_XFM, "pswCreatesAsModifies", false, false),
        new FieldMapper("ModifiesAsCreates", BOOLEAN_XFM, "pswModifiesAsCreates", false, false),
        new FieldMapper("PasswordAttributeName", STRING_XFM, "pswPasswordAttributeName", false, false),
        new FieldMapper("LocalRepositoryKey", STRING_XFM, "pswLocalRepositoryKey", false, false),
        new FieldMapper("RemoteRepositoryKey", STRING_XFM, "pswRemoteRepositoryKey", true, false),
        new FieldMapper("SynchronizeDisables", BOOLEAN_XFM, "pswSynchronizeDisables", false, true),
    };

    /**
     * Several links share a bean class and differ only in name and attribute.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(AttributeDescriptionBean.class,
            "MetaAttributeDefault", true, "pswMetaAttributeDefaultRef", false),
        new LinkMapper(AttributeDescriptionBean.class,
            "SignificantAttribute", true, "pswSignificantAttributeRef", true),
        new LinkMapper(AttributeDescriptionBean.class,
            "CreationAttributeDefault", true, "pswCreationAttributeDefaultRef", true),
        new LinkMapper(AttributeDescriptionBean.class,
            "CreationAttribute", true, "pswCreationAttributeRef", true),
        new LinkMapper(TopologyHostBean.class,
            "HostsTopologyConfiguration", true, "pswHostsTopologyConfigurationRef", true),
        new LinkMapper(TopologyHostBean.class,
            "SchemaLocation", false, "pswSchemaLocationRef", true),
        new LinkMapper(AttributeDescriptionBean.class,
            "SignificantAttributeDefault", true, "pswSignificantAttributeDefaultRef", true),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        // The fifteen fields keep their array order, so UserObjectClass directly follows the last
        // inherited field.
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        // Of the seven links, SchemaLocation is the only one with the first flag false, and
        // MetaAttributeDefault is the only one with the last flag false.
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
