package com.sun.directory.wps.config.syncscope;

/**
 * The attribute matches a substring pattern such as <code>ab*c*</code>.
 */
public class Substring extends Condition {

    /**
     * Checks a substring pattern: it has at least one <code>*</code>, at least one other
     * character, and no two <code>*</code> side by side.
     *
     * @throws IllegalArgumentException when the pattern is not valid.
     */
    public void testFilterValidity(String value) {
        if (value == null || value.indexOf('*') < 0 || value.replace("*", "").length() == 0
                || value.indexOf("**") >= 0) {
            throw new IllegalArgumentException("Invalid substring pattern: " + value);
        }
    }
}
