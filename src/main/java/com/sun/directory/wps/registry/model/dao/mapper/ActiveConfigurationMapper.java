/*
 * Describes how an active configuration bean is stored in LDAP: one string property plus five
 * links, each naming the bean class it points to, the bean property holding it and the attribute
 * storing the reference. Both overrides let CROMMapper fill the caller's list before appending
 * this class's static arrays, so inherited mappings always precede these.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;

import java.util.Arrays;
import java.util.List;

/**
 * Maps properties of ActiveConfigurationBean to LDAP attributes.
 */
public class ActiveConfigurationMapper extends CROMMapper {

    private static final FieldMapper[] FIELD_MAPPERS = new FieldMapper[] {
        new FieldMapper("UniqueName", STRING_XFM, "pswUniqueName", false, false),
    };

    /**
     * The third argument is true for Connector, DirectoryGlobals and SynchronizationUserList and
     * false for GroupSynchronization and AccountLockoutParam, while the last argument is true for
     * all five links.
     */
    private static final LinkMapper[] LINK_MAPPERS = new LinkMapper[] {
        new LinkMapper(ConnectorBean.class,
            "Connector", true, "pswConnectorRef", true),
        new LinkMapper(DirectoryGlobalsBean.class,
            "DirectoryGlobals", true, "pswDirectoryGlobalsRef", true),
        new LinkMapper(SynchronizationUserListBean.class,
            "SynchronizationUserList", true, "pswSynchronizationUserListRef", true),
        new LinkMapper(GroupSynchronizationBean.class,
            "GroupSynchronization", false, "pswGroupSynchronizationRef", true),
        new LinkMapper(AccountLockoutParamBean.class,
            "AccountLockoutParam", false, "pswAccountLockoutParamRef", true),
    };

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addFieldMappers(List)
     */
    protected void addFieldMappers(List list) {
        super.addFieldMappers(list);
        list.addAll(Arrays.asList(FIELD_MAPPERS));
    }

    /**
     * @see com.sun.directory.wps.registry.model.dao.mapper.CROMMapper#addLinkMappers(List)
     */
    protected void addLinkMappers(List list) {
        super.addLinkMappers(list);
        list.addAll(Arrays.asList(LINK_MAPPERS));
    }

}
