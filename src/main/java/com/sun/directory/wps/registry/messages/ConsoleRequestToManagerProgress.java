package com.sun.directory.wps.registry.messages;

/**
 * An interface for progress updates that are sent by the manager to the console. 
 */
public interface ConsoleRequestToManagerProgress {
    
}
