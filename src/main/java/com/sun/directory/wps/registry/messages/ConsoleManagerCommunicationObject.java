package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.Parameters;

/**
 * Base class for the objects that might be sent between console and manager.
 */
abstract class ConsoleManagerCommunicationObject extends Parameters {
    /**
     * Package-private, so only classes in this package can extend this base.
     */
    ConsoleManagerCommunicationObject() {
    }
}
