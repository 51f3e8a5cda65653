package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's hidden-string decoder: every hidden constant goes through it. It gives the bytes back as
 * text; the key is not applied.
 */
public class StringDecoder {
    /**
     * data must not be null; key is never read.
     */
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
