/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lower-case
 * hexadecimal digits, two per byte, high nibble first.
 */
package com.sun.directory.wps.saint;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5 {

    /**
     * @return the MD5 digest of the UTF-8 bytes of the text, as lower-case hexadecimal.
     */
    public static String getHashString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // The shift keeps the sign of a negative byte, so the mask is needed: for 0xE8
                // (-24), -24 >> 4 is -2, and & 0xf gives 14, the digit 'e'.
                hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16))
                        .append(Character.forDigit(digest[i] & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
