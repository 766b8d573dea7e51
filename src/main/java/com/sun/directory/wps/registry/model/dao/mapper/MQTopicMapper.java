/*
 * Maps an MQ topic bean's TopicKey and TopicName string properties to psw-prefixed names, after
 * the mappings inherited from CROMMapper.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

public class MQTopicMapper extends CROMMapper {
	private static final FieldMapper[] FIELD_MAPPERS =  {
		new FieldMapper("TopicKey", STRING_XFM, "pswTopicKey", false, false),
		new FieldMapper("TopicName", STRING_XFM, "pswTopicName", false, false)
	};

	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
}
