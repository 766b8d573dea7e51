/*
 * Fixed set of three logging destinations, parsed from configuration strings through TRANSFORMER
 * by the inherited fromString; a string with no match raises WPSyncConfigurationException.
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * An enum for logging destinations.
 */
public class LoggingSelection extends TransformableEnumSyntax {
    public static final LoggingSelection FILES = new LoggingSelection(0);

    public static final LoggingSelection SYSLOG = new LoggingSelection(1);

    public static final LoggingSelection BOTH = new LoggingSelection(2);

    protected LoggingSelection(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * Index-aligned with enumValueTable, so "SYSLOG" at index 1 resolves to SYSLOG; matching is
     * exact and case-sensitive.
     */
    private static final String[] stringTable = {
            "FILES",
            "SYSLOG",
            "BOTH"
    };

    private static final LoggingSelection[] enumValueTable = {
            FILES,
            SYSLOG,
            BOTH
    };

    /**
     * FILES only supplies the class for getPropertyType and the lookup tables used by transform.
     */
    public static final EnumTransformer TRANSFORMER = new EnumTransformer(FILES);
}
