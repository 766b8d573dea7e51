/*
 * Checks the version banner and how LDAPOverSSLSocketFactory.CertDBPathComponents splits a
 * certificate database path into a directory and a file prefix.
 */
package com.sun.directory.wps.registry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.registry.Version;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 41, and the path splitting of job 23. */
public class VersionAndCertDBPathTest {

    @Test
    public void printsTheVersion() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Version.print(new PrintStream(out, true));
        // The version follows the label with no space between them.
        assertTrue(out.toString().startsWith("ISW version" + Version.getVersion()));
    }

    @Test
    public void splitsCertificateDatabasePaths() {
        // For a file, the text before cert8.db becomes the prefix and the directory keeps its
        // trailing slash, so /a/b/pfxcert8.db gives /a/b/ and pfx.
        LDAPOverSSLSocketFactory.CertDBPathComponents file =
                new LDAPOverSSLSocketFactory.CertDBPathComponents("/a/b/pfxcert8.db");
        assertEquals("/a/b/", file.getCertDBPath());
        assertEquals("pfx", file.getCertPrefix());
        // A bare directory gets a slash appended and no prefix.
        LDAPOverSSLSocketFactory.CertDBPathComponents dir =
                new LDAPOverSSLSocketFactory.CertDBPathComponents("/a/b");
        assertEquals("/a/b/", dir.getCertDBPath());
        assertEquals(null, dir.getCertPrefix());
    }
}
