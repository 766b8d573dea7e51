/*
 * Parses an LDAP filter string into a tree of LDAPFilter nodes, where each node holds a type code
 * and either an attribute name and assertion value or an array of child filters. The constructor
 * checks the parentheses and strips one outer pair. It then splits a simple "name=value"
 * expression, or dispatches on a leading &, | or ! and builds the children recursively. The static
 * getSubComponents cuts a run of parenthesized filters into pieces, each of which goes back
 * through the constructor. Any rejected input surfaces as a FilterParserException, reported as
 * either malformed or unsupported.
 */
package com.sun.directory.wps.registry.ldapfilter;

import com.sun.directory.wps.error.ErrorID;

import java.util.Vector;

/**
 * A class for handling an LDAP filter
 */
class LDAPFilter {

    /**
     * Type codes returned by getFilterType, which FilterParser switches on to pick the condition
     * node to build.
     */
    public static final int FILTER_TYPE_AND = 0;
    public static final int FILTER_TYPE_OR = 1;
    public static final int FILTER_TYPE_NOT = 2;
    public static final int FILTER_TYPE_EQUALITY = 3;
    public static final int FILTER_TYPE_SUBSTRING = 4;
    public static final int FILTER_TYPE_PRESENCE = 5;
    public static final int FILTER_TYPE_GREATER_OR_EQUAL = 6;
    public static final int FILTER_TYPE_LESS_OR_EQUAL = 7;

    // Marks a simple filter whose exact subtype (EQUALITY, SUBSTRING or PRESENCE)
    // is not yet known.
    private static final int FILTER_TYPE_EQ_SUB_OR_PRES = -1;

    int filterType;
    String name;
    String value;
    /**
     * Simple filters get an empty array, and AND, OR and NOT get their parsed children, so
     * recursive walkers can loop without a null check; name and value stay null for composites.
     */
    LDAPFilter[] filterComponents;

    /**
     * Creates a new LDAPFilter from a String object, representing the ldap filter.
     */
    public LDAPFilter(String filter) throws FilterParserException {

        if (filter == null || filter.length() == 0) {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }
        else if (filter.indexOf("((") >= 0) {
            // Any doubled opening parenthesis is rejected outright, so "((a=1))" fails here before
            // any stripping.
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        // Only one outer pair is removed: "(cn=x)" becomes "cn=x", and "(&(a=1)(b=2))" becomes
        // "&(a=1)(b=2)".
        if (filter.charAt(0) == '(' && filter.charAt(filter.length() - 1) == ')') {
            filter = filter.substring(1, filter.length() - 1);
        }
        else if (filter.charAt(0) == '&' || filter.charAt(0) == '|' || filter.charAt(0) == '!') {
            // An unwrapped operator such as "&(a=1)" is refused, because composite filters must
            // arrive inside parentheses.
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        int numOpen = 0;
        int numClose = 0;
        char[] filterChars = filter.toCharArray();
        // A closing parenthesis before its matching open, as in "a=1)(", fails at once, and any
        // leftover imbalance fails after the loop.
        for (int i = 0; i < filterChars.length; i++) {
            if (filterChars[i] == '(') {
                numOpen++;
            }
            else if (filterChars[i] == ')') {
                numClose++;
                if (numClose > numOpen)
                    throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
            }
        }

        if (numOpen != numClose) {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        if (numOpen == 0 || numOpen == 1 && filterChars[0] == '(' && filterChars[filterChars.length - 1] == ')') {
            int equalPos = filter.indexOf('=');
            // A position of -1 means there is no '=', and 0 means the attribute name is empty.
            if (equalPos <= 0) {
                throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
            }
            if (equalPos == filter.length() - 1) {
                throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
            }
            value = filter.substring(equalPos + 1);
            filterComponents = new LDAPFilter[0];

            // The character before '=' marks >=, <=, ~= and extensible matches, which are reported
            // as unsupported rather than malformed.
            switch (filter.charAt(equalPos - 1)) {
                case '>':
                case '<':
                case '~':
                case ':':
                    throw new FilterParserException(ErrorID.UNSUPPORTED_LDAP_FILTER_EXPRESSION);

                default:
                    filterType = FILTER_TYPE_EQ_SUB_OR_PRES;
                    name = filter.substring(0, equalPos);

                    if (filterType == FILTER_TYPE_EQ_SUB_OR_PRES) {
                        // For "cn=ab*", name is "cn" and value is "ab*", which contains '*' but is
                        // not exactly "*", so the type is SUBSTRING; "cn=*" gives PRESENCE.
                        if (value.equals("*")) {
                            filterType = FILTER_TYPE_PRESENCE;
                        }
                        else if (value.indexOf("*") >= 0) {
                            filterType = FILTER_TYPE_SUBSTRING;
                        }
                        else {
                            filterType = FILTER_TYPE_EQUALITY;

                            // Catches an operator that ended up in a simple expression, e.g.
                            // "(&a=1)", which strips to "&a=1" with no parentheses.
                            if (name.startsWith("&") || name.startsWith("|") || name.startsWith("!")) {
                                throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
                            }
                        }
                    }
            }
        }
        else {
            switch (filter.charAt(0)) {
                case '&':
                    filterType = FILTER_TYPE_AND;
                    filterComponents = getSubComponents(filter.substring(1));
                    break;

                case '|':
                    filterType = FILTER_TYPE_OR;
                    filterComponents = getSubComponents(filter.substring(1));
                    break;

                case '!':
                    filterType = FILTER_TYPE_NOT;
                    filterComponents = new LDAPFilter[1];
                    // Everything after '!' must form a single filter: "!(a=1)(b=2)" fails in the
                    // child, because stripping leaves "a=1)(b=2" and its first ')' comes before
                    // any '('.
                    filterComponents[0] = new LDAPFilter(filter.substring(1));
                    break;

                default:
                    throw new FilterParserException(ErrorID.UNSUPPORTED_LDAP_FILTER_EXPRESSION);
            }
        }
    }

    /**
     * Returns the filter type
     */
    public int getFilterType() {
        return filterType;
    }

    /**
     * Returns the name of the attribute. Only for SUBSTRING, EQUALITY and PRESENCE filters.
     */
    public String getAttributeName() {
        return name;
    }

    /**
     * Returns the right hand side of a simple filter expression.
     */
    public String getAssertionValue() {
        return value;
    }

    /**
     * Returns an array of LDAPFilter objects, representing the subcomponents of the filter. This is allowed only for
     * AND, OR and NOT filters.
     */
    public LDAPFilter[] getSubComponents() {
        return filterComponents;
    }

    /**
     * Splits a sequence of parenthesized filters into their components.
     */
    private static LDAPFilter[] getSubComponents(String filterString) throws FilterParserException {

        Vector filterCompVector = new Vector();

        // The component list must both start with '(' and end with ')'; anything else is
        // malformed.
        if (filterString.charAt(0) == '(' && filterString.charAt(filterString.length() - 1) == ')') {
            char[] filterChars = filterString.toCharArray();

            int startPos = 0;

            int numOpen = 0;
            int numClose = 0;
            for (int i = 0; i < filterChars.length; i++) {
                if (filterChars[i] == '(') {
                    numOpen++;
                }
                else if (filterChars[i] == ')') {
                    numClose++;

                    // The counters are cumulative, so they become equal exactly at the close of
                    // each top-level component: "(a=1)(b=2)" is cut at index 4 into "(a=1)" and at
                    // index 9 into "(b=2)".
                    if (numClose == numOpen) {
                        char[] filterCompChars = new char[i - startPos + 1];

                        System.arraycopy(filterChars, startPos, filterCompChars, 0, filterCompChars.length);

                        String filterCompStr = new String(filterCompChars);
                        filterCompVector.addElement(new LDAPFilter(filterCompStr));

                        startPos = i + 1;
                    }
                }
            }
        }
        else {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        // Copies the components into a typed array in the order they were found.
        LDAPFilter[] filterComponents = new LDAPFilter[filterCompVector.size()];
        for (int i = 0; i < filterComponents.length; i++) {
            filterComponents[i] = (LDAPFilter) filterCompVector.elementAt(i);
        }
        return filterComponents;
    }
}
