package com.sun.directory.wps.registry.ldapfilter;

import com.sun.directory.wps.config.syncscope.And;
import com.sun.directory.wps.config.syncscope.Condition;
import com.sun.directory.wps.config.syncscope.Equals;
import com.sun.directory.wps.config.syncscope.Not;
import com.sun.directory.wps.config.syncscope.Or;
import com.sun.directory.wps.config.syncscope.Presence;
import com.sun.directory.wps.config.syncscope.Substring;
import com.sun.directory.wps.error.ErrorID;

import java.util.HashSet;
import java.util.Set;

/**
 * This util class provides methods for parsing and manipulating an LDAP filter.
 */
public class FilterParser {

    /**
     * Holds no state, so the eagerly created instance is shared.
     */
    private static FilterParser instance = new FilterParser();

    /**
     * Method for creating the only instance of this class.
     * 
     * @return The parser instance.
     */
    public static FilterParser getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private FilterParser() {}

    /**
     * A filter is empty when it is null or when the filter only consists of whitespace
     * (space character, tab etc).
     * 
     * @param ldapFilter The filter.
     * @return True, if the filter is null or an empty string.
     */
    private boolean isEmpty(String ldapFilter) {
        // Matches strings made only of whitespace, including "", so " \t" counts as empty.
        if (ldapFilter != null && !ldapFilter.matches("^\\s*$")) {
            return false;
        }

        return true;
    }

    /**
     * Converts an ldap filter to a SyncScope filter. For a non-valid ldap filter, an exception will be thrown.
     * Filters that have empty string return null.
     * 
     * @return The converted filter
     * @throws FilterParserException
     */
    public Condition parseToSyncScopeFilter(String ldapFilter) throws FilterParserException {

        // An empty filter means no condition. It yields null rather than an error.
        if (isEmpty(ldapFilter)) {
            return null;
        }

        // The LDAPFilter constructor does the syntax checks and throws on malformed or unsupported
        // input.
        LDAPFilter filter = new LDAPFilter(ldapFilter);
        return parseLDAPFilter(filter);
    }

    /**
     * Checks whether a filter is valid. It tries to parse the filter and whether this
     * fails or not denotes its validity.
     * 
     * @param ldapFilter The filter to check.
     * @return True, if the filter is valid.
     */
    public boolean isValid(String ldapFilter) {
        try {
            // A blank or null filter counts as valid because parsing it returns null.
            parseToSyncScopeFilter(ldapFilter);
            return true;
        }
        catch (FilterParserException fpe) {
            return false;
        }
    }

    /**
     * Returns a Set object containing all the attribute names contained in a filter.
     * 
     * @param ldapFilter The filter to parse.
     * @return A set with attribute names.
     * @throws FilterParserException
     */
    public Set getAttributesNamesInFilter(String ldapFilter) throws FilterParserException {

        // An empty or null filter gives an empty set instead of an exception.
        HashSet nameSet = new HashSet();

        if (isEmpty(ldapFilter)) {
            return nameSet;
        }

        LDAPFilter filter = new LDAPFilter(ldapFilter);

        // The recursive call below visits this same node again. The set keeps one copy of the
        // name.
        switch (filter.getFilterType()) {
            case LDAPFilter.FILTER_TYPE_SUBSTRING:
            case LDAPFilter.FILTER_TYPE_EQUALITY:
            case LDAPFilter.FILTER_TYPE_PRESENCE:
                nameSet.add(filter.getAttributeName());
                break;
        }

        getAttributeNamesInFilter(filter, nameSet);

        return nameSet;
    }

    /**
     * Returns a Set object containing all the attribute values contained in an ldap filter.
     * 
     * @param ldapFilter The filter to process
     * @return A set containing the assertion values found in the filter.
     * @throws FilterParserException
     */
    public Set getAttributesValuesInFilter(String ldapFilter) throws FilterParserException {

        HashSet valueSet = new HashSet();

        if (isEmpty(ldapFilter)) {
            return valueSet;
        }

        LDAPFilter filter = new LDAPFilter(ldapFilter);

        switch (filter.getFilterType()) {
            case LDAPFilter.FILTER_TYPE_SUBSTRING:
            case LDAPFilter.FILTER_TYPE_EQUALITY:
            case LDAPFilter.FILTER_TYPE_PRESENCE:
                // Values are stored as written in the filter, escapes included. A presence filter
                // contributes "*", so "(cn=*)" adds "*".
                valueSet.add(filter.getAssertionValue());
                break;
        }

        getAttributeValuesInFilter(filter, valueSet);

        return valueSet;
    }

    /**
     * Parses an LDAPFilter into a SyncScopeFilter. The filter parameter may not be null.
     * 
     * @return the converted filter.
     * @throws FilterParserException
     */
    private Condition parseLDAPFilter(LDAPFilter filter) throws FilterParserException {

        // LDAPFilter rejects >=, <=, ~= and extensible matches, so only these six types reach this
        // point.
        switch (filter.getFilterType()) {
            case LDAPFilter.FILTER_TYPE_AND:
                return createANDFilter(filter);
            case LDAPFilter.FILTER_TYPE_OR:
                return createORFilter(filter);
            case LDAPFilter.FILTER_TYPE_NOT:
                return createNOTFilter(filter);
            case LDAPFilter.FILTER_TYPE_EQUALITY:
                return createEqualityFilter(filter);
            case LDAPFilter.FILTER_TYPE_PRESENCE:
                return createPresenceFilter(filter);
            case LDAPFilter.FILTER_TYPE_SUBSTRING:
                return createSubstringFilter(filter);
            default:
                // We should never reach this default part, the filter is already checked for validity
                // before converting it to a SyncScopeFilter. 
                throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }
    }

    /**
     * Creates an And node with subnodes of type And, Or, Not, Equals, Substring, Presence. The filter
     * must have 1 or more subcomponents. The filter parameter may not be null.
     * 
     * @param filter The ldapFilter to convert.
     * @return The newly created And condition.
     * @throws FilterParserException
     */
    private Condition createANDFilter(LDAPFilter filter) throws FilterParserException {

        LDAPFilter[] filterComps = filter.getSubComponents();

        // An AND needs at least one component. Null is handled too, though LDAPFilter always sets
        // an array.
        if (filterComps == null || filterComps.length == 0) {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        And and = new And();

        for (int i = 0; i < filterComps.length; i++) {
            // Components are converted recursively and keep their order in the filter.
            and.addChild(parseLDAPFilter(filterComps[i]));
        }

        return and;
    }

    /**
     * Creates an Or node with subnodes of type And, Or, Not, Equals, Substring, Presence. The filter
     * must have 1 or more subcomponents. The filter parameter may not be null.
     * 
     * @param filter The ldapFilter to convert.
     * @return The newly created Or condition.
     * @throws FilterParserException
     */
    private Condition createORFilter(LDAPFilter filter) throws FilterParserException {

        LDAPFilter[] filterComps = filter.getSubComponents();

        if (filterComps == null || filterComps.length == 0) {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        Or or = new Or();

        for (int i = 0; i < filterComps.length; i++) {
            or.addChild(parseLDAPFilter(filterComps[i]));
        }

        return or;
    }

    /**
     * Creates a Not node with a subnode of type And, Or, Not, Equals, Substring, Presence. The filter
     * must have 1 subcomponent. The filter parameter may not be null.
     * 
     * @param filter The ldapFilter to convert.
     * @return The newly created Not condition.
     * @throws FilterParserException
     */
    private Condition createNOTFilter(LDAPFilter filter) throws FilterParserException {

        LDAPFilter[] filterComps = filter.getSubComponents();

        // A NOT must have exactly one component.
        if (filterComps == null || filterComps.length != 1) {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        Not not = new Not();
        not.addChild(parseLDAPFilter(filter.getSubComponents()[0]));

        return not;
    }

    /**
     * Creates an Equals node. The filter must have no subcomponents. 
     * The filter parameter may not be null.
     * 
     * @param filter The ldapFilter to convert.
     * @return The newly created Equals condition.
     * @throws FilterParserException
     */
    private Condition createEqualityFilter(LDAPFilter filter) throws FilterParserException {
        String attrName = filter.getAttributeName();
        String attrValue = filter.getAssertionValue();

        Equals equals = new Equals();
        equals.setAttributeName(attrName);
        // Escapes such as "\E8" are turned into real characters before the value is stored.
        String unescapedAttrValue = EscapedStringConverter.getInstance().convertUTF8String(attrValue);
        equals.setAttributeValue(unescapedAttrValue);

        return equals;
    }

    /**
     * Creates a Substring node. The filter must have no subcomponents. 
     * The filter parameter may not be null.
     *
     * @param filter The ldapFilter to convert.
     * @return The newly created Substring condition.
     * @throws FilterParserException
     */
    private Condition createSubstringFilter(LDAPFilter filter) throws FilterParserException {
        String attrName = filter.getAttributeName();
        String attrValue = filter.getAssertionValue();

        Substring substring = new Substring();
        substring.setAttributeName(attrName);
        // Test for valid format
        try {
            // Substring values are checked by Substring and stored without unescaping, unlike
            // Equals. Any failure there is reported as a malformed filter.
            substring.testFilterValidity(attrValue);
        }
        catch (Exception e) {
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }

        substring.setAttributeValue(attrValue);

        return substring;
    }

    /**
     * Creates a Presence node. The filter must have no subcomponents. 
     * The filter parameter may not be null.
     *
     * @param filter The ldapFilter to convert.
     * @return The newly created Presence condition.
     * @throws FilterParserException
     */
    private Condition createPresenceFilter(LDAPFilter filter) throws FilterParserException {
        String attrName = filter.getAttributeName();
        String attrValue = filter.getAssertionValue();

        Presence presence = new Presence();
        presence.setAttributeName(attrName);
        String unescapedAttrValue = EscapedStringConverter.getInstance().convertUTF8String(attrValue);
        // The value of a presence filter is always "*", which conversion leaves as is. The assert
        // only runs when assertions are enabled.
        assert unescapedAttrValue.equals("*");
        presence.setAttributeValue(unescapedAttrValue);
        return presence;
    }

    /**
     * Collects all attribute names inside an LDAPFilter. No values are collected.
     * 
     * @param ldapFilter The LDAPFilter to search in.
     * @param nameSet A set to store the attribute names in.
     */
    private void getAttributeNamesInFilter(LDAPFilter ldapFilter, HashSet nameSet) {

        switch (ldapFilter.getFilterType()) {
            case LDAPFilter.FILTER_TYPE_SUBSTRING:
            case LDAPFilter.FILTER_TYPE_EQUALITY:
            case LDAPFilter.FILTER_TYPE_PRESENCE:
                nameSet.add(ldapFilter.getAttributeName());
                break;
        }

        LDAPFilter[] filterComps = ldapFilter.getSubComponents();

        // Simple filters have an empty component array, which ends the recursion. The array is
        // never null for a constructed LDAPFilter.
        for (int i = 0; i < filterComps.length; i++) {
            getAttributeNamesInFilter(filterComps[i], nameSet);
        }
    }

    /**
     * Collects all attribute values inside an ldapfilter.
     * 
     * @param ldapFilter The ldap filter to parse.
     * @param valueSet A set that contains the assertion values.
     */
    private void getAttributeValuesInFilter(LDAPFilter ldapFilter, HashSet valueSet) {

        switch (ldapFilter.getFilterType()) {
            case LDAPFilter.FILTER_TYPE_SUBSTRING:
            case LDAPFilter.FILTER_TYPE_EQUALITY:
            case LDAPFilter.FILTER_TYPE_PRESENCE:
                valueSet.add(ldapFilter.getAssertionValue());
                break;
        }

        // Covers nested AND, OR and NOT nodes. Values are collected in their raw, still escaped
        // form.
        LDAPFilter[] filterComps = ldapFilter.getSubComponents();

        for (int i = 0; i < filterComps.length; i++) {
            getAttributeValuesInFilter(filterComps[i], valueSet);
        }
    }
}
