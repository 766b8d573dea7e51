/*
 * Declares how an MQ broker configuration bean is stored: nine properties, each paired with a
 * string, integer or boolean transformer and a psw-prefixed stored name, are appended after
 * whatever mappings CROMMapper contributes.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

public class MQBrokerConfigurationMapper extends CROMMapper {
	/**
	 * Static, so every instance shares one array; each entry gives property name, transformer,
	 * stored name and two flags, all false here.
	 */
	private static final FieldMapper[] FIELD_MAPPERS =  {
		new FieldMapper("BrokerHost", STRING_XFM, "pswBrokerHost", false, false),
		new FieldMapper("BrokerPort", INTEGER_XFM, "pswBrokerPort", false, false),
		new FieldMapper("BrokerPortSSLOption", BOOLEAN_XFM, "pswBrokerPortSSLOption", false, false),
		new FieldMapper("MaxInprocessOutboundActions", INTEGER_XFM, "pswMaxInprocessOutboundActions", false, false),
		new FieldMapper("FlowControlCount", INTEGER_XFM, "pswFlowControlCount", false, false),
		new FieldMapper("FlowControlLimit", INTEGER_XFM, "pswFlowControlLimit", false, false),
		new FieldMapper("OutboundTaskInterval", INTEGER_XFM, "pswOutboundTaskInterval", false, false),
		new FieldMapper("MQDurable", BOOLEAN_XFM, "pswMQDurable", false, false),
		new FieldMapper("MQPersistent", BOOLEAN_XFM, "pswMQPersistent", false, false)
	};

	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
}
