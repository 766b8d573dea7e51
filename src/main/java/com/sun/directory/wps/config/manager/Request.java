package com.sun.directory.wps.config.manager;

/**
 * Marks a message that asks the system manager to perform an operation.
 */
public interface Request {
}
