package com.sun.directory.wps.registry;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * The Logger is the interface to the cross module logging unit. This is because this class is
 * intended to be used frequently.
 */
public class Log {
    /**
     * An instance of the audit logger.
     */
    public static final Logger audit = Logger.getWPSLogger(LoggerName.CROM_AUDIT
            .getStringValue());

    /**
     * An instance of the debug logger.
     */
    public static final Logger debug = Logger.getWPSLogger(LoggerName.CROM_DEBUG
            .getStringValue());
}
