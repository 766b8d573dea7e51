package com.sun.directory.wps.registry.messages;

/**
 *  Requests that the central logging configuration be migrated to a new version.
 */
public class MigrateToNewCentralLoggerConfig extends ConsoleRequestMessageToManager {}
