package com.sun.directory.wps.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

import java.util.Base64;

/**
 * Static helpers shared by the product.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Turns two hexadecimal digits into the byte they spell, e.g. 'E','8' into 0xE8.
     *
     * @throws WPSyncException when a character is not a hexadecimal digit.
     */
    public static byte getByteValue(char hi, char lo) throws WPSyncException {
        int h = Character.digit(hi, 16);
        int l = Character.digit(lo, 16);
        if (h < 0 || l < 0) {
            throw new WPSyncException(ErrorID.MALFORMED_LDAP_FILTER, new Object[] {"" + hi + lo});
        }
        return (byte) ((h << 4) | l);
    }

    /**
     * @return the base 64 form of the bytes, on one line.
     */
    public static String base64EncodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * @return the bytes of a base 64 string.
     */
    public static byte[] base64Decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    /**
     * @return the elements of the array, comma separated in brackets, or "null".
     */
    public static String toString(Object[] array) {
        if (array == null) {
            return "null";
        }
        StringBuffer buffer = new StringBuffer("[");
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(array[i]);
        }
        return buffer.append(']').toString();
    }
}
