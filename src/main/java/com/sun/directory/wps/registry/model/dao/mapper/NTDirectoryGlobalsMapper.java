/*
 * Declares no members, so it uses WindowsDirectoryGlobalsMapper's field and link mappings
 * unchanged.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

public class NTDirectoryGlobalsMapper extends WindowsDirectoryGlobalsMapper {
}
