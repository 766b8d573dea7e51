package com.sun.directory.wps.registry.messages;

/**
 *  Requests that the connector logging configuration be migrated to a new version.
 */
public class MigrateToNewConnectorLoggerConfig extends ConsoleRequestMessageToManager {}
