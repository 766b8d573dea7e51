package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.manager.Request;

/**
 * Base class for console messages that are requests. All requests must be
 * processed by a single central thread and consequently requests may be turned
 * down if the system manager is already performing a request operation. The
 * request message must indicate which operation it is requesting.
 * 
 * getActionType returns the request actionType which is required for all
 * requests.
 * 
 * Subclasses of this class should support other methods in order to facilitate
 * the action. These methods will usually be defined by an interface.
 */
public abstract class ConsoleRequestMessageToManager extends ConsoleMessageToManager
                                            implements Request {
}
