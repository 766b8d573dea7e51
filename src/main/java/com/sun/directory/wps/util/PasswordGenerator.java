/*
 * Builds 16-character passwords, drawing each character independently and uniformly from 62
 * letters and digits with one shared SecureRandom.
 */
package com.sun.directory.wps.util;

import java.security.SecureRandom;

/**
 * Makes random passwords.
 */
public class PasswordGenerator {

    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom random = new SecureRandom();

    /**
     * @return a random alphanumeric password of 16 characters.
     */
    public static String getRandomPassword() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            // nextInt(62) returns 0 to 61, always a valid index into CHARACTERS.
            buffer.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return buffer.toString();
    }
}
