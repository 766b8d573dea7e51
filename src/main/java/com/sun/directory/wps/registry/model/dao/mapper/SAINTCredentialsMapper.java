/*
 * Declares no members and behaves exactly like CredentialsMapper.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

public class SAINTCredentialsMapper extends CredentialsMapper {
}
