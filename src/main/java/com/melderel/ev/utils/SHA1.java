package com.melderel.ev.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The SHA-1 digest of the text's UTF-8 bytes as 40 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes sign extension of the byte. For example, 0xAB (-85) gives 'a'
                // then 'b'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen. A null
            // text throws before this point.
            throw new IllegalStateException("SHA-1 is not available", e);
        }
    }
}
