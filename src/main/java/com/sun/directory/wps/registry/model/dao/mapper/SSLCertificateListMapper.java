/*
 * Maps the single Certificate string property to pswCertificate, appending it after CROMMapper's
 * mappings, with both of its flags set to true.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import java.util.Arrays;
import java.util.List;

public class SSLCertificateListMapper extends CROMMapper {
	private static final FieldMapper[] FIELD_MAPPERS =  {
		new FieldMapper("Certificate", STRING_XFM, "pswCertificate", true, true)
	};

	protected void addFieldMappers(List mappers){
		super.addFieldMappers(mappers);
		mappers.addAll(Arrays.asList(FIELD_MAPPERS));
	}
}
