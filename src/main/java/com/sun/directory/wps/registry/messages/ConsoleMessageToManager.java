package com.sun.directory.wps.registry.messages;

/**
 * Base class for all messages to the system manager.
 */
public abstract class ConsoleMessageToManager extends Message {
    /**
     * Each instance receives a fresh UID from Message's constructor.
     */
    public ConsoleMessageToManager() {
    }
}
