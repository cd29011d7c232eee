package com.adventnet.rss.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The reversible encoding of the passwords kept in the feed store.
 */
public class Utils {

    /**
     * Encodes a password for storing: Base64 of its UTF-8 bytes. null gives null.
     */
    public static String convertToNewBase(String value) {
        if (value == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes a stored password back to plain text. null gives null.
     */
    public static String convertFromBase(String value) {
        if (value == null) {
            return null;
        }
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
