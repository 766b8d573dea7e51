package com.sun.directory.wps.registry.model.dao.mapper;

/**
 * Maps properties of ActiveDirectorySourceBean to LDAP attributes.
 */
public class ActiveDirectorySourceMapper extends LDAPDirectorySourceMapper {

    // All the extra functionality is in the parent
}
