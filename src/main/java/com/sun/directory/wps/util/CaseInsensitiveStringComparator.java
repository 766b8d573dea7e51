/*
 * Orders strings as String.CASE_INSENSITIVE_ORDER does, casting both arguments, so an argument
 * that is not a String fails with ClassCastException.
 */
package com.sun.directory.wps.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares strings without regard to case.
 */
public class CaseInsensitiveStringComparator implements Comparator, Serializable {

    public int compare(Object o1, Object o2) {
        return String.CASE_INSENSITIVE_ORDER.compare((String) o1, (String) o2);
    }
}
