package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * An enum representing the state of the subcomponent.
 */
public class StatusState extends TransformableEnumSyntax {

    /**
     *
     * Value of status state specifying that the subcomponent has not been installed in the directory
     * service
     */
    public static final StatusState UNINSTALLED = new StatusState(0);

    /**
     *
     * Value of status state specifying that the subcomponent has been installed in the directory
     * service, but no synchronization has occurred yet
     */
    public static final StatusState INSTALLED = new StatusState(1);

    /**
     *
     * Value of status state specifying that the subcomponent has been installed and that synchronization
     * has occurred
     */
    public static final StatusState READY = new StatusState(2);

    /**
     *
     * Value of status state specifying that the subcomponent is currently synchronizing with the directory
     * service
     */
    public static final StatusState SYNCING = new StatusState(3);

    protected StatusState(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * Names match the constants exactly, so fromString("READY") returns READY. Lookup is case
     * sensitive, so "ready" is rejected.
     */
    private static final String[] stringTable = {
            "UNINSTALLED",
            "INSTALLED",
            "READY",
            "SYNCING"
    };

    /**
     * Order follows the int values 0 to 3. A new state must take the next value and go at the same
     * position in both tables, after its constant is declared.
     */
    private static final StatusState[] enumValueTable = {
            UNINSTALLED,
            INSTALLED,
            READY,
            SYNCING
    };

    /**
     * EnumTransformer instance for mapping this EnumSyntax class to/from string representations. See
     * 'ReflectiveMapper.Transformer' for more details.
     */
    public static final EnumTransformer TRANSFORMER = new EnumTransformer(UNINSTALLED);
}
