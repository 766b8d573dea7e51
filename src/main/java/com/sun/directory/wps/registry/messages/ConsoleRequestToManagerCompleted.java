package com.sun.directory.wps.registry.messages;

/**
 * This interface is used for sending on the results of a request. This allows
 * the caller of the request to either sleep until the request is completed or
 * to be notified in some other way. For instance, the caller could be notified
 * via an event when the request is completed.
 */
public interface ConsoleRequestToManagerCompleted {

}
