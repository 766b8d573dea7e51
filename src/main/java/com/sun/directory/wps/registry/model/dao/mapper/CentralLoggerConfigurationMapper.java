/*
 * Describes the LDAP layout of a central logger configuration bean: thirteen scalar properties and
 * two links, one to a logger configuration bean and one to an MQTopicBean. It builds on
 * SysCmpConfigMapper rather than directly on CROMMapper, and both overrides call the parent first,
 * so the parent's mappings precede the ones declared here.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.enum_.SyslogLocalUseFacility;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of CentralLoggerConfigurationBean to LDAP attributes.
 */
public class CentralLoggerConfigurationMapper extends SysCmpConfigMapper {

    /**
     * Directory location, logger ID and logging selection pass false for both flags; the other ten
     * rows set the last flag to true. LoggingSelection and SyslogLocalUseFacility bring their own
     * TRANSFORMER instead of the shared string, integer or boolean ones.
     */
    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("DirectoryLocation", STRING_XFM, "pswDirectoryLocation", false, false),
        new FieldMapper("CentralLoggerID", STRING_XFM, "pswCentralLoggerID", false, false),
        new FieldMapper("LoggingSelection", LoggingSelection.TRANSFORMER, "pswLoggingSelection", false, false),
        new FieldMapper("DeleteOldLogs", BOOLEAN_XFM, "pswDeleteOldLogs", false, true),
        new FieldMapper("DaysToKeepOldLogs", INTEGER_XFM, "pswDaysToKeepOldLogs", false, true),
        new FieldMapper("SyslogHostname", STRING_XFM, "pswSyslogHostname", false, true),
        new FieldMapper("SyslogPort", INTEGER_XFM, "pswSyslogPort", false, true),
        new FieldMapper("SyslogLocalUseFacility", SyslogLocalUseFacility.TRANSFORMER, "pswSyslogLocalUseFacility", false, true),
        new FieldMapper("MQDurable", BOOLEAN_XFM, "pswMQDurable", false, true),
        new FieldMapper("MQPersistent", BOOLEAN_XFM, "pswMQPersistent", false, true),
        new FieldMapper("ConfigRequestIntervalMS", INTEGER_XFM, "pswConfigRequestIntervalMS", false, true),
        new FieldMapper("MQRetryIntervalMS", INTEGER_XFM, "pswMQRetryIntervalMS", false, true),
        new FieldMapper("DefaultDirectoryLocation", STRING_XFM, "pswDefaultDirectoryLocation", false, true),
    };

    /**
     * Unlike the links in ActiveConfigurationMapper, both links here pass false for the third and
     * last arguments.
     */
    private static final LinkMapper[] LINK_MAPPERS = new LinkMapper[] {
        new LinkMapper(LoggerConfigurationBean.class,
            "LoggerConfiguration", false, "pswLoggerConfigurationRef", false),
        new LinkMapper(MQTopicBean.class,
            "CentralLoggerTopic", false, "pswCentralLoggerTopicRef", false),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.SysCmpConfigMapper#addFieldMappers(List)
     */
    protected void addFieldMappers(List list) {
        super.addFieldMappers(list);
        list.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.SysCmpConfigMapper#addLinkMappers(List)
     */
    protected void addLinkMappers(List list) {
        super.addLinkMappers(list);
        list.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
