/*
 * Abstract base for Windows directory globals: appends two string fields and two links to
 * AttributeMapBean after DirectoryGlobalsMapper's, and NTDirectoryGlobalsMapper uses it unchanged.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.AttributeMapBean;

import java.util.Arrays;
import java.util.List;

public abstract class WindowsDirectoryGlobalsMapper extends DirectoryGlobalsMapper {
	private static final FieldMapper[] FIELD_MAPPERS = {
		new FieldMapper("ObjectCacheParamsFile", STRING_XFM, "pswObjectCacheParamsFile", false, true),
		new FieldMapper("ObjectCacheType", STRING_XFM, "pswObjectCacheType", false, false)
	};
	private static final LinkMapper[] LINK_MAPPERS = {
		new LinkMapper(AttributeMapBean.class, "AttributeMap", true, "pswAttributeMapRef", true),
		new LinkMapper(AttributeMapBean.class, "DefaultAttributeMap", true, "pswDefaultAttributeMapRef", false)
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
