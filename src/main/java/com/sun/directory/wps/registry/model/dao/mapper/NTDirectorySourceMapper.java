/*
 * Declares no members and behaves exactly like DirectorySourceMapper.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

public class NTDirectorySourceMapper extends DirectorySourceMapper {
}
