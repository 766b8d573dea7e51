/*
 * Abstract base that appends a link from the MQBrokerConfiguration property to an
 * MQBrokerConfigurationBean, via pswMQBrokerConfigurationRef, after CROMMapper's links; it adds no
 * fields.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;

import java.util.Arrays;
import java.util.List;

public abstract class SysCmpConfigMapper extends CROMMapper {
	private static final LinkMapper[] LINK_MAPPERS = {
		new LinkMapper(MQBrokerConfigurationBean.class, "MQBrokerConfiguration", true, "pswMQBrokerConfigurationRef", false)
	};

	protected void addLinkMappers(List mappers){
		super.addLinkMappers(mappers);
		mappers.addAll(Arrays.asList(LINK_MAPPERS));
	}
}
