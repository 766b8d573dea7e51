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
     * Gets the product logger of the given name, creating and registering it the first time.
     *
     * @param name the logger name, one of the LoggerName values.
     * @return the logger.
     */
    public static synchronized Logger getWPSLogger(String name) {
        LogManager manager = LogManager.getLogManager();
        java.util.logging.Logger logger = manager.getLogger(name);
        if (!(logger instanceof Logger)) {
            logger = new Logger(name);
            manager.addLogger(logger);
        }
        return (Logger) logger;
    }
}
