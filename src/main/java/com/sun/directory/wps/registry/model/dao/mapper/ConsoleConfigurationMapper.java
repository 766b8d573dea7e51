/*
 * Adds two INTEGER_XFM fields and a single MQTopicBean link to the mappings it inherits through
 * CredentialedSysCmpConfigMapper.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public class ConsoleConfigurationMapper extends CredentialedSysCmpConfigMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("SysMgrAckRetryIntervalMS", INTEGER_XFM,
            "pswSysMgrAckRetryIntervalMS", false, false),
        new FieldMapper("SysMgrAckIntervalMS", INTEGER_XFM,
            "pswSysMgrAckIntervalMS", false, false),
    };

    /**
     * This is the only link here.
     */
    private static final LinkMapper[] LINK_MAPPERS = {
        new LinkMapper(MQTopicBean.class,
            "ConsoleTopic", false, "pswConsoleTopicRef", false)
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        // Both interval fields land after every field that SysCmpConfigMapper contributes.
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    protected void addLinkMappers(List pLinkMappers) {
        super.addLinkMappers(pLinkMappers);
        // The resulting link order is whatever SysCmpConfigMapper supplies, then Credentials from
        // the intermediate class, then ConsoleTopic.
        pLinkMappers.addAll(Arrays.asList(LINK_MAPPERS));
    }
}
