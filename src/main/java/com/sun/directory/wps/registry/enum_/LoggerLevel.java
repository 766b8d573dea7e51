/*
 * Fixed set of four logger levels: the inherited fromString matches a string exactly, case
 * included, against stringTable and returns the entry at the same index in enumValueTable, and
 * TRANSFORMER hands that lookup to ReflectiveMapper.
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * An enum for logger levels.
 */
public class LoggerLevel extends TransformableEnumSyntax {

    public static final LoggerLevel INFO = new LoggerLevel(0);

    public static final LoggerLevel FINE = new LoggerLevel(1);

    public static final LoggerLevel FINER = new LoggerLevel(2);

    public static final LoggerLevel FINEST = new LoggerLevel(3);

    protected LoggerLevel(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * Positions must line up with enumValueTable, so "FINER" at index 2 yields FINER.
     */
    private static final String[] stringTable = {
            "INFO",
            "FINE",
            "FINER",
            "FINEST"
    };

    private static final LoggerLevel[] enumValueTable = {
            INFO,
            FINE,
            FINER,
            FINEST
    };

    public static final EnumTransformer TRANSFORMER = new EnumTransformer(INFO);
}
