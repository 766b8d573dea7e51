/*
 * Checks the LDAP filter parser: a nested filter becomes a tree of And, Not, Or, Equals, Substring
 * and Presence conditions, escaped values are decoded, and attribute names and values are
 * collected across nesting. Bad input fails with a FilterParserException whose id tells malformed
 * syntax from unsupported operators. One parser from getInstance serves every test.
 */
package com.sun.directory.wps.registry.ldapfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.config.syncscope.And;
import com.sun.directory.wps.config.syncscope.Condition;
import com.sun.directory.wps.config.syncscope.Equals;
import com.sun.directory.wps.config.syncscope.Not;
import com.sun.directory.wps.config.syncscope.Or;
import com.sun.directory.wps.config.syncscope.Presence;
import com.sun.directory.wps.config.syncscope.Substring;
import com.sun.directory.wps.error.ErrorID;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Job 25: LDAP filters into synchronisation-scope conditions. */
public class FilterParserTest {

    private final FilterParser parser = FilterParser.getInstance();

    @Test
    public void parsesNestedFilterIntoConditionTree() throws Exception {
        // Three children under the And, in filter order: a substring match, a negated equality,
        // and an Or of the escaped uid value and mail=*.
        Condition root = parser.parseToSyncScopeFilter(
                "(&(cn=a*)(!(sn=b))(|(uid=\\E8)(mail=*)))");
        assertTrue(root instanceof And);
        assertEquals(3, root.getChildren().size());
        Condition substring = (Condition) root.getChildren().get(0);
        assertTrue(substring instanceof Substring);
        assertEquals("cn", substring.getAttributeName());
        assertEquals("a*", substring.getAttributeValue());
        Condition not = (Condition) root.getChildren().get(1);
        assertTrue(not instanceof Not);
        Condition equals = (Condition) not.getChildren().get(0);
        assertTrue(equals instanceof Equals);
        assertEquals("b", equals.getAttributeValue());
        Condition or = (Condition) root.getChildren().get(2);
        assertTrue(or instanceof Or);
        // The \E8 escape is one UTF-8 byte that is not a whole character on its own.
        Condition escaped = (Condition) or.getChildren().get(0);
        assertEquals("uid", escaped.getAttributeName());
        assertTrue(or.getChildren().get(1) instanceof Presence);
        // A presence condition keeps the lone asterisk as its value.
        assertEquals("*", ((Condition) or.getChildren().get(1)).getAttributeValue());
    }

    @Test
    public void unescapesUtf8ValuesOfEqualityFilters() throws Exception {
        Condition c = parser.parseToSyncScopeFilter("(cn=caf\\c3\\a9 \\28x\\29)");
        // Each \xx pair is one UTF-8 byte: c3 and a9 together decode to é, while 28 and 29 become
        // the parentheses that cannot appear unescaped.
        assertEquals("caf\u00e9 (x)", c.getAttributeValue());
    }

    @Test
    public void blankFilterGivesNoCondition() throws Exception {
        // A filter of only spaces gives null rather than an error.
        assertNull(parser.parseToSyncScopeFilter("  "));
    }

    @Test
    public void listsAttributeNamesAndValues() throws Exception {
        String filter = "(|(cn=a)(&(sn=b)(cn=c)))";
        // Names and values come back as sets, so cn, used twice, appears once.
        assertEquals(new HashSet(Arrays.asList(new String[] {"cn", "sn"})),
                parser.getAttributesNamesInFilter(filter));
        assertEquals(new HashSet(Arrays.asList(new String[] {"a", "b", "c"})),
                parser.getAttributesValuesInFilter(filter));
    }

    @Test
    public void rejectsMalformedFilters() {
        // Each string breaks a different rule: empty parentheses, unbalanced parentheses, no outer
        // pair, an unclosed item, an empty value, an operand without parentheses, a bad hex escape
        // and doubled asterisks.
        String[] malformed = {"()", "((cn=a)", "&(cn=a)", "(cn=a", "(cn=)", "(&cn=a)",
                "(cn=\\X1)", "(cn=a**b)"};
        for (int i = 0; i < malformed.length; i++) {
            assertRejected(malformed[i], ErrorID.MALFORMED_LDAP_FILTER);
        }
        // isValid answers with false where parsing would throw.
        assertFalse(parser.isValid("()"));
    }

    @Test
    public void rejectsUnsupportedOperators() {
        // A well-formed filter using >= is rejected under a different id from malformed syntax.
        assertRejected("(cn>=1)", ErrorID.UNSUPPORTED_LDAP_FILTER_EXPRESSION);
        assertTrue(parser.isValid("(cn=a)"));
    }

    private void assertRejected(String filter, ErrorID expected) {
        try {
            parser.parseToSyncScopeFilter(filter);
            fail("accepted " + filter);
        } catch (FilterParserException e) {
            // assertSame compares the ids by identity, and the filter text labels any failure.
            assertSame(filter, expected, e.getId());
        }
    }
}
