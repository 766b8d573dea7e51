package com.sun.directory.wps.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with Triple-DES under a 24 byte key. Until a key is set it uses a
 * key of zero bytes.
 */
public class Encryptor {

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    private SecretKeySpec key;

    public Encryptor() {
        initialize();
    }

    /**
     * Resets the encryptor to its default key.
     */
    public void initialize() {
        setKey(new byte[24]);
    }

    /**
     * @param key the 24 byte key.
     */
    public void setKey(byte[] key) {
        this.key = new SecretKeySpec(key, "DESede");
    }

    public byte[] encryptToBytes(String clearText) {
        return run(Cipher.ENCRYPT_MODE, clearText.getBytes(StandardCharsets.UTF_8));
    }

    public String decryptToString(byte[] bytes) {
        return new String(run(Cipher.DECRYPT_MODE, bytes), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, key);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }
}
