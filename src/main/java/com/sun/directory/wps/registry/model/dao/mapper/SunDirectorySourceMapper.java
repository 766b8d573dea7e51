/*
 * Adds one boolean mapping, OnDemandSSLOption, after the mappings inherited from
 * LDAPDirectorySourceMapper.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

public class SunDirectorySourceMapper extends LDAPDirectorySourceMapper {
	private static final FieldMapper[] FIELD_MAPPERS = {
		new FieldMapper("OnDemandSSLOption", BOOLEAN_XFM, "pswOnDemandSSLOption", false, true),
	};

	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
}
