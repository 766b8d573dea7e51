/*
 * Tests the rules behind the preparation checks without a server: completing the retro changelog
 * plugin's deletedentryattributes argument, and accepting a directory version.
 */
package com.sun.directory.wps.registry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Job 20, and the rules of the directory preparation checks (job 19). */
public class SunDirectorySourceUtilTest {

    @Test
    public void completesTheRetroChangelogPluginArgument() {
        // The update keeps the existing cn and adds objectclass, dspswuserlink and nsuniqueid;
        // comparing sets leaves their order free.
        String updated = SunDirectorySourceUtil.getUpdatedRCLPluginArg("deletedentryattributes=cn");
        assertTrue(updated.startsWith("deletedentryattributes="));
        assertEquals(new HashSet(Arrays.asList(new String[] {
                "cn", "objectclass", "dspswuserlink", "nsuniqueid"})),
                new HashSet(Arrays.asList(updated.substring(updated.indexOf('=') + 1).split(","))));
        assertTrue(SunDirectorySourceUtil.isRCLPluginAttrSetComplete(updated));
        assertFalse(SunDirectorySourceUtil.isRCLPluginAttrSetComplete("deletedentryattributes=cn"));
        // Values under another key are dropped.
        assertFalse(SunDirectorySourceUtil.isRCLPluginKeyAttrValid("other=cn"));
        // Under an unknown key the old value cn is lost, and only the three required names follow
        // the '='.
        String replaced = SunDirectorySourceUtil.getUpdatedRCLPluginArg("other=cn");
        assertEquals(new HashSet(Arrays.asList(new String[] {
                "objectclass", "dspswuserlink", "nsuniqueid"})),
                new HashSet(Arrays.asList(replaced.substring(replaced.indexOf('=') + 1).split(","))));
    }

    @Test
    public void checksTheDirectoryVersion() {
        // The cases put the threshold above 5.2: 6.0 and 5.2.5 pass, 5.2 fails, and null returns
        // false rather than throwing.
        assertTrue(SunDirectorySourceUtil.isDirectoryVersionValid("Vendor/6.0"));
        assertTrue(SunDirectorySourceUtil.isDirectoryVersionValid("Vendor/5.2.5"));
        assertFalse(SunDirectorySourceUtil.isDirectoryVersionValid("Vendor/5.2"));
        // The cast selects the String overload.
        assertFalse(SunDirectorySourceUtil.isDirectoryVersionValid((String) null));
    }
}
