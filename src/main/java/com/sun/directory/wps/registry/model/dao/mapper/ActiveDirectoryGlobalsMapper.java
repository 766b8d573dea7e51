package com.sun.directory.wps.registry.model.dao.mapper;

/**
 * Maps properties of ActiveDirectoryGlobalsBean to LDAP attributes.
 */
public class ActiveDirectoryGlobalsMapper extends WindowsDirectoryGlobalsMapper {

    // All the extra functionality is in the parent
}
