package com.sun.directory.wps.logging;

/**
 * The names of the product's loggers.
 */
public final class LoggerName {
    /** The audit logger of the configuration registry. */
    public static final LoggerName CROM_AUDIT =
            new LoggerName("com.sun.directory.wps.logging.AuditLogger.crom");

    /** The debug logger of the configuration registry. */
    public static final LoggerName CROM_DEBUG =
            new LoggerName("com.sun.directory.wps.logging.DebugLogger.crom");

    private final String value;

    private LoggerName(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
