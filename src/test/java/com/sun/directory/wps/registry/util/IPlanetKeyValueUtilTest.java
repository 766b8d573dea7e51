/*
 * Checks IPlanetKeyValueUtil, which reads the values of an iplanetKeyValue attribute as key=value
 * pairs. The pairs can be read, changed and removed, and an attribute can be rebuilt from what
 * remains. A constructor given any other attribute is refused.
 */
package com.sun.directory.wps.registry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.Arrays;
import java.util.HashSet;

import netscape.ldap.LDAPAttribute;

import org.junit.Test;

/** Job 24: key=value pairs of an iplanetKeyValue attribute. */
public class IPlanetKeyValueUtilTest {

    @Test
    public void readsAndChangesPairs() throws Exception {
        // The url value holds a second '=' and e has an empty value, so a key must end at the
        // first '=' and an empty value must read back as "".
        LDAPAttribute attr = new LDAPAttribute("iplanetKeyValue",
                new String[] {"activeConfig=cfg[0]", "dpwdSalt=s1", "url=ldap://h/?x=y", "e="});
        IPlanetKeyValueUtil util = new IPlanetKeyValueUtil(attr);
        assertEquals("cfg[0]", util.get("activeConfig"));
        assertEquals("ldap://h/?x=y", util.get("url"));
        assertEquals("", util.get("e"));
        util.remove("url");
        util.remove("e");
        util.put("activeConfig", "cfg[1]");
        util.remove("dpwdSalt");
        assertFalse(util.containsKey("dpwdSalt"));
        // Compared as sets so the order of values in the rebuilt attribute does not matter; only
        // the replaced activeConfig pair is left.
        assertEquals(new HashSet(Arrays.asList(new String[] {"activeConfig=cfg[1]"})),
                new HashSet(Arrays.asList(util.asAttribute().getStringValueArray())));
    }

    @Test
    public void rejectsAnotherAttribute() {
        try {
            // The value itself is a well-formed pair; the attribute name alone causes the
            // internal-error refusal.
            new IPlanetKeyValueUtil(new LDAPAttribute("cn", "a=b"));
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INTERNAL_ERROR, e.getId());
        }
    }
}
