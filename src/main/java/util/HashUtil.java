/*
 * Hashes text into an uppercase hex string with one shared MessageDigest created at class load.
 * hash encodes the text as UTF-8, digests it under a class-wide lock, and hex-encodes the result
 * with toHex.
 */
package util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    private HashUtil(){}

    private static final MessageDigest digest = createDigest();
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm lookup fails, digest stays null and every hash call returns an
            // empty string.
            return null;
        }
    }

    public static String hash(String text) {
        if (digest == null || TextUtils.isEmpty(text))
            return "";
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        byte[] hashed;
        // the shared digest instance is not thread-safe
        synchronized (HashUtil.class) {
            hashed = digest.digest(data);
        }
        return toHex(hashed);
    }

    public static String toHex(byte[] raw) {
        // Returns null, not an empty string, for null or empty input.
        if (raw == null || raw.length == 0)
            return null;

        // Each byte becomes two hex characters, so 3 bytes give 6 chars.
        final char[] hex = new char[raw.length << 1];

        int index = 0;
        for (final byte b : raw) {
            // The high nibble comes first. For byte 0xAB (-85), (b & 0xF0) >> 4 is 10, giving 'A',
            // and b & 0xF is 11, giving 'B'. Masking before the shift keeps negative bytes from
            // sign-extending.
            int value = (b & 0xF0) >> 4;
            hex[index++] = HEX_DIGITS[value];
            value = b &  0xF;
            hex[index++] = HEX_DIGITS[value];
        }
        return new String(hex);
    }


}
