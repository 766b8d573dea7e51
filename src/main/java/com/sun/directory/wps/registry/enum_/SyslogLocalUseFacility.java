package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * The syslog facility used for logging.
 *
 */
public class SyslogLocalUseFacility extends TransformableEnumSyntax {

    /**
     * Facility name for daemon events.
     */
    public final static SyslogLocalUseFacility DAEMON = new SyslogLocalUseFacility(0);

    /**
     * Facility name for LOCAL0 events.
     */
    public final static SyslogLocalUseFacility LOCAL0 = new SyslogLocalUseFacility(1);

    /**
     * Facility name for LOCAL1 events.
     */
    public final static SyslogLocalUseFacility LOCAL1 = new SyslogLocalUseFacility(2);

    /**
     * Facility name for LOCAL2 events.
     */
    public final static SyslogLocalUseFacility LOCAL2 = new SyslogLocalUseFacility(3);

    /**
     * Facility name for LOCAL3 events.
     */
    public final static SyslogLocalUseFacility LOCAL3 = new SyslogLocalUseFacility(4);

    /**
     * Facility name for LOCAL4 events.
     */
    public final static SyslogLocalUseFacility LOCAL4 = new SyslogLocalUseFacility(5);

    /**
     * Facility name for LOCAL5 events.
     */
    public final static SyslogLocalUseFacility LOCAL5 = new SyslogLocalUseFacility(6);

    /**
     * Facility name for LOCAL6 events.
     */
    public final static SyslogLocalUseFacility LOCAL6 = new SyslogLocalUseFacility(7);

    /**
     * Facility name for LOCAL7 events.
     */
    public final static SyslogLocalUseFacility LOCAL7 = new SyslogLocalUseFacility(8);


    protected SyslogLocalUseFacility(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * DAEMON takes value 0, which shifts every LOCALn up by one: LOCAL3 has value 4 and sits at
     * index 4. The int value is therefore not the n in LOCALn.
     */
    private static final String[] stringTable = {
        "DAEMON",
        "LOCAL0",
        "LOCAL1",
        "LOCAL2",
        "LOCAL3",
        "LOCAL4",
        "LOCAL5",
        "LOCAL6",
        "LOCAL7"
    };

    /**
     * Must list the constants in value order and come after their declarations. A facility added
     * here needs its name at the same index in stringTable.
     */
    private static final SyslogLocalUseFacility[] enumValueTable = {
        DAEMON,
        LOCAL0,
        LOCAL1,
        LOCAL2,
        LOCAL3,
        LOCAL4,
        LOCAL5,
        LOCAL6,
        LOCAL7
    };

    /**
     * EnumTransformer instance for mapping this EnumSyntax class to/from string representations. See
     * 'ReflectiveMapper.Transformer' for more details.
     */
    public static final EnumTransformer TRANSFORMER = new EnumTransformer(DAEMON);
}
