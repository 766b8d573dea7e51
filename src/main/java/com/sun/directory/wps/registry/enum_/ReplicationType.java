package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * ReplicationType
 */
public class ReplicationType extends EnumSyntax {

    /**
     * No replication.
     */
    public static final ReplicationType NONE = new ReplicationType(0);

    /**
     * The directory records changes in the replication change log and executes replicated change
     * actions received from other suppliers.
     */
    public static final ReplicationType LOG_CHANGES = new ReplicationType(1);

    /**
     * The directory does not record changes in the replication change log, and the directory will
     * refuse changes from an administration point that requests such changes. Changes received from
     * other suppliers will be executed when received.
     */
    public static final ReplicationType READ_ONLY = new ReplicationType(2);

    /**
     * The directory records changes in the replication change log and executes replicated change
     * actions received from other suppliers.
     */
    public static final ReplicationType UPDATEABLE = new ReplicationType(3);

    protected ReplicationType(int value) {
        super(value);
    }

    /**
     * Get the ReplicationType object corresponding to an int value. The value parameter should be
     * positive and less than or equal to the highest value defined for the enum.
     *
     * @param value an int value between zero and one less than the next enum value.
     * @return the corresponding ReplicationType object.
     */
    public static ReplicationType getReplicationTypeByValue(int value) {
        ReplicationType ret = null;
        // Only the upper bound is checked. For example, 2 yields READ_ONLY and 4 or more yields
        // null, while a negative value throws ArrayIndexOutOfBoundsException.
        if (value < enumValueTable.length) {
            ret = enumValueTable[value];
        }
        return ret;
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * These labels, with spaces and mixed case, are what toString returns. This class extends
     * EnumSyntax directly, so it has no fromString and no TRANSFORMER.
     */
    private static final String[] stringTable = {
            "None",
            "Log Changes",
            "Read only",
            "Updateable"
    };

    private static final ReplicationType[] enumValueTable = {
            NONE,
            LOG_CHANGES,
            READ_ONLY,
            UPDATEABLE
    };

}
