package com.sun.directory.wps.registry.messages;

/**
 * A request to the system manager asking the system manager to start a synchronization between
 * one or all of the existing connectors.
 */
public class StartSynchronization extends ConsoleConnectorRequestMessageToManager {}
