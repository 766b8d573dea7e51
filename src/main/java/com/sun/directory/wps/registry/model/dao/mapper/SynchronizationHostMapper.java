/*
 * Adds HostOrderOfSignificance and SubcomponentID mappings after those inherited from
 * BasicHostMapper, which TopologyHostMapper uses unchanged.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

public class SynchronizationHostMapper extends BasicHostMapper {
	private static final FieldMapper[] FIELD_MAPPERS = {
		new FieldMapper("HostOrderOfSignificance", INTEGER_XFM, "pswHostOrderOfSignificance", false, false),
		new FieldMapper("SubcomponentID", STRING_XFM, "pswSubcomponentID", true, true)
	};
	
	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
}
