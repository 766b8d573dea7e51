package com.sun.directory.wps.registry.messages;

/**
 * This class represents a micro-iteration request to
 * create and link a destination entry.
 *
 */
abstract class UserRefreshIterationRequestMessage
            extends ConsoleRequestMessageToManager {
    // Intentionally empty at this time
}
