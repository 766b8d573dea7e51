/*
 * Declares no members and uses BasicHostMapper's mappings unchanged.
 */
package com.sun.directory.wps.registry.model.dao.mapper;

public class TopologyHostMapper extends BasicHostMapper {
}
