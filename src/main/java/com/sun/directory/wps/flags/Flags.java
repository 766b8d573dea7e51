package com.sun.directory.wps.flags;

/**
 * Build-time switches.
 */
public final class Flags {
    /** The debug switch: when false the compiler drops the debug code. */
    public static final boolean DBG = false;

    private Flags() {
    }
}
