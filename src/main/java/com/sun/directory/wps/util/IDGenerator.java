package com.sun.directory.wps.util;

import java.util.HashMap;

/**
 * Makes identifiers from a prefix, made of letters, digits and underscores so that they serve
 * as topic names and RDN values.
 */
public class IDGenerator {

    private static long counter = 0;

    /**
     * @return a new identifier starting with the prefix, different on every call.
     */
    public static synchronized String getUniqueID(String prefix) {
        return prefix + Long.toString(System.currentTimeMillis(), 36) + "_" + (++counter);
    }

    /**
     * A set of counters, one per prefix: each identifier is the prefix followed by the next
     * number of its counter (CNN1, CNN2, ...).
     */
    public static class Map {

        private final java.util.Map counters = new HashMap();

        public synchronized String getUniqueID(String prefix) {
            Integer last = (Integer) counters.get(prefix);
            int next = (last == null) ? 1 : last.intValue() + 1;
            counters.put(prefix, Integer.valueOf(next));
            return prefix + next;
        }
    }
}
