/*
 * Adds no fields; appends two links after IdentifiableCROMMapper's, one to a
 * SyncScopeDefinitionSetBean and one to an MQTopicBean, each stored through a psw-prefixed Ref
 * name.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;

import java.util.Arrays;
import java.util.List;

public class SynchronizationUserListMapper extends IdentifiableCROMMapper {
	private static final LinkMapper[] LINK_MAPPERS = {
		new LinkMapper(SyncScopeDefinitionSetBean.class, "SyncScopeDefinitionSet", true, "pswSyncScopeDefinitionSetRef", false),
		new LinkMapper(MQTopicBean.class, "SULTopic", false, "pswSULTopicRef", false)
	};

	protected void addLinkMappers(List mappers){
		super.addLinkMappers(mappers);
		mappers.addAll(Arrays.asList(LINK_MAPPERS));
	}
}
