/*
 * Extends the credentialed configuration mapping with three integer interval properties and a
 * ManagerTopic link to an MQTopicBean; both add methods call the superclass first, so these
 * entries follow every inherited one.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.MQTopicBean;

import java.util.Arrays;
import java.util.List;

public class SystemManagerConfigurationMapper extends CredentialedSysCmpConfigMapper {
	private static final FieldMapper[] FIELD_MAPPERS = {
		new FieldMapper("HeartbeatIntervalMS", INTEGER_XFM, "pswHeartbeatIntervalMS", false, false),
		new FieldMapper("MQRetryIntervalMS", INTEGER_XFM, "pswMQRetryIntervalMS", false, false),
		new FieldMapper("CRRetryIntervalMS", INTEGER_XFM, "pswCRRetryIntervalMS", false, false)
	};
	private static final LinkMapper[] LINK_MAPPERS = {
		new LinkMapper(MQTopicBean.class, "ManagerTopic", false, "pswManagerTopicRef", false)
	};

	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}

	protected void addLinkMappers(List mappers){
		super.addLinkMappers(mappers);
		mappers.addAll(Arrays.asList(LINK_MAPPERS));
	}
}
