package com.sun.directory.wps.registry.messages;

/**
 *  Requests that the connector configuration be migrated to a new version.
 */
public class MigrateToNewConnectorConfig extends ConsoleRequestMessageToManager {}
