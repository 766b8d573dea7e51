package com.sun.directory.wps.config;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable whose keys hold a Vector of values.
 */
public class MultiValuedHashtable extends Hashtable {

    /**
     * Appends a value to the key's values. A null value is not stored, but the key is kept.
     */
    public synchronized void add(Object key, Object value) {
        Vector values = (Vector) get(key);
        if (values == null) {
            values = new Vector();
            put(key, values);
        }
        if (value != null) {
            values.add(value);
        }
    }

    /**
     * @return the values of the key, or null when the key is absent.
     */
    public synchronized Vector getAsVector(Object key) {
        return (Vector) get(key);
    }
}
