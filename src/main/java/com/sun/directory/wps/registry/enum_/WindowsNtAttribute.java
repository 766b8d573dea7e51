package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * WindowsNtAttribute
 *
 */
public class WindowsNtAttribute extends TransformableEnumSyntax implements Comparable {

    /**
     *
     * Value of window NT attribute specifying User Name
     */
    public static final WindowsNtAttribute USER_NAME = new WindowsNtAttribute(0);

    /**
     *
     * Value of window NT attribute specifying User Password
     */
    public static final WindowsNtAttribute USER_PASSWORD = new WindowsNtAttribute(1);

    /**
     *
     * Value of window NT attribute specifying User Password Age
     */
    public static final WindowsNtAttribute USER_PASSWORD_AGE = new WindowsNtAttribute(2);

    /**
     *
     * Value of window NT attribute specifying User Privilege
     */
    public static final WindowsNtAttribute USER_PRIV = new WindowsNtAttribute(3);

    /**
     *
     * Value of window NT attribute specifying User Home Directory
     */
    public static final WindowsNtAttribute USER_HOME_DIR = new WindowsNtAttribute(4);

    /**
     *
     * Value of window NT attribute specifying User Comment
     */
    public static final WindowsNtAttribute USER_COMMENT = new WindowsNtAttribute(5);

    /**
     *
     * Value of window NT attribute specifying User Flags
     */
    public static final WindowsNtAttribute USER_FLAGS = new WindowsNtAttribute(6);

    /**
     *
     * Value of window NT attribute specifying User Script Path
     */
    public static final WindowsNtAttribute USER_SCRIPT_PATH = new WindowsNtAttribute(7);

    /**
     *
     * Value of window NT attribute specifying User Auth Flags
     */
    public static final WindowsNtAttribute USER_AUTH_FLAGS = new WindowsNtAttribute(8);

    /**
     *
     * Value of window NT attribute specifying User Full Name
     */
    public static final WindowsNtAttribute USER_FULL_NAME = new WindowsNtAttribute(9);

    /**
     *
     * Value of window NT attribute specifying User Usr Comment
     */
    public static final WindowsNtAttribute USER_USR_COMMENT = new WindowsNtAttribute(10);

    /**
     *
     * Value of window NT attribute specifying User Parms
     */
    public static final WindowsNtAttribute USER_PARMS = new WindowsNtAttribute(11);

    /**
     *
     * Value of window NT attribute specifying User Workstations
     */
    public static final WindowsNtAttribute USER_WORKSTATIONS = new WindowsNtAttribute(12);

    /**
     *
     * Value of window NT attribute specifying User Last Logon
     */
    public static final WindowsNtAttribute USER_LAST_LOGON = new WindowsNtAttribute(13);

    /**
     *
     * Value of window NT attribute specifying User Last Logoff
     */
    public static final WindowsNtAttribute USER_LAST_LOGOFF = new WindowsNtAttribute(14);

    /**
     *
     * Value of window NT attribute specifying User Account Expires
     */
    public static final WindowsNtAttribute USER_ACCT_EXPIRES = new WindowsNtAttribute(15);

    /**
     *
     * Value of window NT attribute specifying User Max Storage
     */
    public static final WindowsNtAttribute USER_MAX_STORAGE = new WindowsNtAttribute(16);

    /**
     *
     * Value of window NT attribute specifying User Units Per Week
     */
    public static final WindowsNtAttribute USER_UNITS_PER_WEEK = new WindowsNtAttribute(17);

    /**
     *
     * Value of window NT attribute specifying User Logon Hours
     */
    public static final WindowsNtAttribute USER_LOGON_HOURS = new WindowsNtAttribute(18);

    /**
     *
     * Value of window NT attribute specifying User Bad Password Count
     */
    public static final WindowsNtAttribute USER_BAD_PW_COUNT = new WindowsNtAttribute(19);

    /**
     *
     * Value of window NT attribute specifying User Number of Logons
     */
    public static final WindowsNtAttribute USER_NUM_LOGONS = new WindowsNtAttribute(20);

    /**
     *
     * Value of window NT attribute specifying User Logon Server
     */
    public static final WindowsNtAttribute USER_LOGON_SERVER = new WindowsNtAttribute(21);

    /**
     *
     * Value of window NT attribute specifying User Country Code
     */
    public static final WindowsNtAttribute USER_COUNTRY_CODE = new WindowsNtAttribute(22);

    /**
     *
     * Value of window NT attribute specifying User Code Page
     */
    public static final WindowsNtAttribute USER_CODE_PAGE = new WindowsNtAttribute(23);

    /**
     *
     * Value of window NT attribute specifying User Primary Group Id
     */
    public static final WindowsNtAttribute USER_PRIMARY_GROUP_ID = new WindowsNtAttribute(24);

    /**
     *
     * Value of window NT attribute specifying User Profile
     */
    public static final WindowsNtAttribute USER_PROF = new WindowsNtAttribute(25);

    /**
     *
     * Value of window NT attribute specifying User Home Directory Drive
     */
    public static final WindowsNtAttribute USER_HOME_DIR_DRIVE = new WindowsNtAttribute(27);

    /**
     *
     * Value of window NT attribute specifying User Password Expired
     */
    public static final WindowsNtAttribute USER_PASSWORD_EXPIRED = new WindowsNtAttribute(28);

    /**
     *
     * Value of window NT attribute specifying User Local Groups
     */
    public static final WindowsNtAttribute USER_LOCAL_GROUPS = new WindowsNtAttribute(29);

    /**
     *
     * Value of window NT attribute specifying User Global Groups
     */
    public static final WindowsNtAttribute USER_GLOBAL_GROUPS = new WindowsNtAttribute(30);


    /**
     * Values run from 0 to 25 and from 27 to 30; 26 belongs to the USER_RID slot.
     */
    protected WindowsNtAttribute(int value) {
        super(value);
    }

    /**
     * toString uses the value as an index into this table, so the name for USER_HOME_DIR_DRIVE
     * comes from index 27.
     */
    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * Index 26 holds USER_RID, which has no constant. USER_HOME_DIR_DRIVE therefore has value 27,
     * not 26, and every later constant's value equals its index here. Removing this entry would
     * shift all following names by one.
     */
    private static final String[] stringTable = {
        "USER_NAME",
        "USER_PASSWORD",
        "USER_PASSWORD_AGE",
        "USER_PRIV",
        "USER_HOME_DIR",
        "USER_COMMENT",
        "USER_FLAGS",
        "USER_SCRIPT_PATH",
        "USER_AUTH_FLAGS",
        "USER_FULL_NAME",
        "USER_USR_COMMENT",
        "USER_PARMS",
        "USER_WORKSTATIONS",
        "USER_LAST_LOGON",
        "USER_LAST_LOGOFF",
        "USER_ACCT_EXPIRES",
        "USER_MAX_STORAGE",
        "USER_UNITS_PER_WEEK",
        "USER_LOGON_HOURS",
        "USER_BAD_PW_COUNT",
        "USER_NUM_LOGONS",
        "USER_LOGON_SERVER",
        "USER_COUNTRY_CODE",
        "USER_CODE_PAGE",
        "USER_PRIMARY_GROUP_ID",
        "USER_PROF",
        "USER_RID",
        "USER_HOME_DIR_DRIVE",
        "USER_PASSWORD_EXPIRED",
        "USER_LOCAL_GROUPS",
        "USER_GLOBAL_GROUPS"
    };

    /**
     * Holds 31 slots for 30 constants. fromString("USER_RID") returns null without throwing,
     * getNumberOfValues reports 31, and getEnumValues includes a null element, so their callers
     * must handle null.
     */
    private static final WindowsNtAttribute[] enumValueTable = {
            USER_NAME,
            USER_PASSWORD,
            USER_PASSWORD_AGE,
            USER_PRIV,
            USER_HOME_DIR,
            USER_COMMENT,
            USER_FLAGS,
            USER_SCRIPT_PATH,
            USER_AUTH_FLAGS,
            USER_FULL_NAME,
            USER_USR_COMMENT,
            USER_PARMS,
            USER_WORKSTATIONS,
            USER_LAST_LOGON,
            USER_LAST_LOGOFF,
            USER_ACCT_EXPIRES,
            USER_MAX_STORAGE,
            USER_UNITS_PER_WEEK,
            USER_LOGON_HOURS,
            USER_BAD_PW_COUNT,
            USER_NUM_LOGONS,
            USER_LOGON_SERVER,
            USER_COUNTRY_CODE,
            USER_CODE_PAGE,
            USER_PRIMARY_GROUP_ID,
            USER_PROF,
            // no constant for USER_RID; keeps the table aligned with stringTable
            null,
            USER_HOME_DIR_DRIVE,
            USER_PASSWORD_EXPIRED,
            USER_LOCAL_GROUPS,
            USER_GLOBAL_GROUPS
    };

    /**
     * True only for the local and global group lists, password age, privilege, auth flags, last
     * logon, units per week, bad password count, logon server and logon hours. Every other value,
     * including USER_PASSWORD_EXPIRED and USER_LAST_LOGOFF, returns false.
     */
    public boolean isReadOnly() {
        // EnumSyntax resolves deserialized values back to the entries of enumValueTable, so
        // comparing against the constants still matches after serialization.
        return equals(USER_LOCAL_GROUPS) ||
                equals(USER_GLOBAL_GROUPS) ||
                equals(USER_PASSWORD_AGE) ||
                equals(USER_PRIV) ||
                equals(USER_AUTH_FLAGS) ||
                equals(USER_LAST_LOGON) ||
                equals(USER_UNITS_PER_WEEK) ||
                equals(USER_BAD_PW_COUNT) ||
                equals(USER_LOGON_SERVER) ||
                equals(USER_LOGON_HOURS);
    }

    /**
     * Orders by name, not by int value: USER_ACCT_EXPIRES sorts before USER_NAME even though their
     * values are 15 and 0.
     */
    public int compareTo(Object o) {
        // Any object is accepted and compared through its toString; a null argument throws
        // NullPointerException.
        return this.toString().compareTo(o.toString());
    }
}
