package com.sun.directory.wps.util;

import java.security.SecureRandom;

/**
 * Makes random symmetric keys.
 */
public class KeyGenerator {

    private static final SecureRandom random = new SecureRandom();

    /**
     * @return a random 24 byte key.
     */
    public static byte[] generateKey() {
        byte[] key = new byte[24];
        random.nextBytes(key);
        return key;
    }
}
