/*
 * Maps a status bean's six properties to psw-prefixed names, appended after CROMMapper's mappings.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.enum_.StatusState;

import java.util.Arrays;
import java.util.List;

public class StatusMapper extends CROMMapper {
	private static final FieldMapper[] FIELD_MAPPERS = {
		new FieldMapper("Active", BOOLEAN_XFM, "pswActive", false, false),
		new FieldMapper("State", StatusState.TRANSFORMER, "pswState", false, false),
		new FieldMapper("Timestamp", STRING_XFM, "pswTimestamp", false, false),
		new FieldMapper("AutoStartSyncing", BOOLEAN_XFM, "pswAutoStartSyncing", false, false),
		new FieldMapper("RequiresUserLinking", BOOLEAN_XFM, "pswRequiresUserLinking", false, false),
		new FieldMapper("InstalledSubcomponentInfo", STRING_XFM, "pswInstalledSubcomponentInfo", true, true)
	};
	
	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
}
