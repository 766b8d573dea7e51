/*
 * Maps an attribute map bean purely through links; it declares no fields, so its field mappings
 * are only those inherited from CROMMapper.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.AttributeDescriptionBean;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of AttributeMapBean to LDAP attributes.
 */
public class AttributeMapMapper extends CROMMapper {

    /**
     * Both links target AttributeDescriptionBean and are told apart only by property name,
     * SunAttribute or WindowsAttribute, and by reference attribute.
     */
    private static final LinkMapper[] LINK_MAPPERS = new LinkMapper[] {
        new LinkMapper(AttributeDescriptionBean.class,
            "SunAttribute", false, "pswSunAttributeRef", false),
        new LinkMapper(AttributeDescriptionBean.class,
            "WindowsAttribute", false, "pswWindowsAttributeRef", false),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addLinkMappers(List)
     */
    protected void addLinkMappers(List list) {
        super.addLinkMappers(list);
        list.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
