package com.sun.directory.wps.logging;

import java.util.logging.LogManager;

/**
 * A named java.util.logging logger of the product.
 */
public class Logger extends java.util.logging.Logger {

    protected Logger(String name) {
        super(name, null);
    }

    /**
     * Gets the product logger of the given name, creating and registering it the first time. When
     * a caller's logger already holds the name, the new one hands its records to that logger.
     *
     * @param name the logger name, one of the LoggerName values.
     * @return the logger.
     */
    public static synchronized Logger getWPSLogger(String name) {
        LogManager manager = LogManager.getLogManager();
        java.util.logging.Logger logger = manager.getLogger(name);
        if (!(logger instanceof Logger)) {
            logger = new Logger(name);
            if (!manager.addLogger(logger)) {
                // A caller took the name first: its logger gets this one's records.
                logger.setParent(manager.getLogger(name));
            }
        }
        return (Logger) logger;
    }
}
