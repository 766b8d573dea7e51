/*
 * Extends the directory-globals mapping with eleven field mappings and one link to an
 * AttributeDescriptionBean; each add method first lets DirectoryGlobalsMapper fill the list, then
 * appends its own entries, so inherited mappers always come first.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.AttributeDescriptionBean;

import java.util.Arrays;
import java.util.List;

public class SunDirectoryGlobalsMapper extends DirectoryGlobalsMapper {
	/**
	 * Every entry passes false then true as its flags, except the two ValueMeaning entries, which
	 * pass true, true.
	 */
	private static final FieldMapper[] FIELD_MAPPERS = {
		new FieldMapper("PasswordKey", STRING_XFM, "pswPasswordKey", false, true),
		new FieldMapper("PasswordIV", STRING_XFM, "pswPasswordIV", false, true),
		new FieldMapper("NoValueMeansEnabledInbound", BOOLEAN_XFM, "pswNoValueMeansEnabledInbound", false, true),
		new FieldMapper("OtherValuesMeanEnabledInbound", BOOLEAN_XFM, "pswOtherValuesMeanEnabledInbound", false, true),
		new FieldMapper("ValueMeaningEnabledInbound", STRING_XFM, "pswValueMeaningEnabledInbound", true, true),
		new FieldMapper("ValueMeaningDisabledInbound", STRING_XFM, "pswValueMeaningDisabledInbound", true, true),
		new FieldMapper("DisableAttributeIdentifier", STRING_XFM, "pswDisableAttributeIdentifier", false, true),
		new FieldMapper("DisabledRoleRDN", STRING_XFM, "pswDisabledRoleRDN", false, true),
		new FieldMapper("ValueToSetForEnabled", STRING_XFM, "pswValueToSetForEnabled", false, true),
		new FieldMapper("ValueToSetForDisabled", STRING_XFM, "pswValueToSetForDisabled", false, true),
		new FieldMapper("DisableMode", STRING_XFM, "pswDisableMode", false, true)
	};
	/**
	 * Links the LinkAttribute property to an AttributeDescriptionBean through the
	 * pswLinkAttributeRef name.
	 */
	private static final LinkMapper[] LINK_MAPPERS = {
		new LinkMapper(AttributeDescriptionBean.class, "LinkAttribute", true, "pswLinkAttributeRef", false)
	};

	/**
	 * The mappers list must accept additions; Arrays.asList only wraps the static array, and
	 * addAll copies its elements into mappers.
	 */
	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}

	protected void addLinkMappers(List mappers){
		super.addLinkMappers(mappers);
		mappers.addAll(Arrays.asList(LINK_MAPPERS));
	}
}
