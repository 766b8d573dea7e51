package com.sun.directory.wps.registry;

import java.io.PrintStream;

/**
 * The Version class identifies the currently being used version of the product. It prints out the
 * product version together with the Java runtime and VM details.
 */
public class Version {
    public Version() {
    }

    /**
     * Print the version to the print stream (e.g., System.out or System.err).
     *
     * @param ps the indicated print stream.
     */
    public static void print(PrintStream ps) {
        // The product version line always comes first, followed by the Java runtime line and then
        // the VM line.
        printFullVersion(ps);
        // A system property that is not set is printed as the text null, since string
        // concatenation converts null that way.
        ps.println("Name and Build" + System.getProperty("java.runtime.name") +
                System.getProperty("java.runtime.version"));
        ps.println("Name Build and Mode" + System.getProperty("java.vm.name") +
                System.getProperty("java.vm.version") +
                System.getProperty("java.vm.info"));
    }

    /**
     * Print the maintenance release version to the print stream (e.g., System.out or
     * System.err).
     *
     * @param ps the indicated print stream.
     */
    public static void printFullVersion(PrintStream ps) {
        ps.println("ISW version" + isw_version);
    }


    /**
     * Get the maintenance version.
     *
     * @return String containing the version string.
     */
    public static String getVersion() {

        // Returns the same string that printFullVersion prints, without its label.
        return isw_version;
    }

    /**
     * The version of isw.
     */
    private static final String isw_version = "6 2009Q1_SP1 (ISW build id:2010.116.1643 built by svbld)";
}
