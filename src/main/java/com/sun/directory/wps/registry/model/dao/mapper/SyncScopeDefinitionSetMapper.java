/*
 * Maps a sync scope definition set's integer Index and its Location, Filter and CreationExpression
 * strings to psw-prefixed names, after CROMMapper's mappings.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

public class SyncScopeDefinitionSetMapper extends CROMMapper {
	private static final FieldMapper[] FIELD_MAPPERS =  {
		new FieldMapper("Index", INTEGER_XFM, "pswIndex", false, false),
		new FieldMapper("Location", STRING_XFM, "pswLocation", false, true),
		new FieldMapper("Filter", STRING_XFM, "pswFilter", false, true),
		new FieldMapper("CreationExpression", STRING_XFM, "pswCreationExpression", false, true)
	};

	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
 }
