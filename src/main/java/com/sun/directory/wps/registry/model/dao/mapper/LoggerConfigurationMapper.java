/*
 * Maps a logger configuration entry as a STRING_XFM logger name plus a level. The level value goes
 * through LoggerLevel.TRANSFORMER, which comes from that enum class, rather than one of the
 * generic transformers.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.enum_.LoggerLevel;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.util.Arrays;
import java.util.List;

public class LoggerConfigurationMapper extends CROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = {
        new FieldMapper("Logger", STRING_XFM, "pswLogger", false, false),
        new FieldMapper("Level", LoggerLevel.TRANSFORMER, "pswLevel", false, false),
    };

    protected void addFieldMappers(List pFieldMappers) {
        super.addFieldMappers(pFieldMappers);
        // No links are declared here, so addLinkMappers keeps its inherited behaviour.
        pFieldMappers.addAll(Arrays.asList(FIELD_MAPPERS));
    }

}
