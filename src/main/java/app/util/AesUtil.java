package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the SDK's server replies and stored values: Base64 text, a key of 16 bytes (the key's text,
 * cut or filled with zeros), CBC with the given IV, or ECB when there is none.
 */
public class AesUtil {
    /**
     * This is sixteen ASCII characters, so 16 bytes, the IV length that AES in CBC mode needs.
     */
    private static final String DEFAULT_IV = "0000000000000000";

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // The key's UTF-8 bytes are cut or zero-filled to 16, so this is always AES-128. For
        // example, a 20-byte key keeps its first 16 bytes.
        byte[] keyBytes = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 16);
        // A null IV selects ECB, which takes no IV.
        Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
        if (iv == null) {
            cipher.init(mode, spec);
        } else {
            // The IV's UTF-8 bytes must be exactly 16 long, or init throws.
            cipher.init(mode, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher;
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure comes out as IllegalArgumentException, whether from bad Base64, a
            // wrong key or bad padding.
            throw new IllegalArgumentException("AES decrypt failed", e);
        }
    }

    public static String encrypt(String value, String key) {
        try {
            // Encryption always uses CBC with DEFAULT_IV, so decrypting the result needs that same
            // IV.
            byte[] secret = cipher(Cipher.ENCRYPT_MODE, key, DEFAULT_IV).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(secret, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES encrypt failed", e);
        }
    }

    /** The Base64 text's bytes. */
    public static byte[] decrypt(String data) {
        // This only decodes Base64. No cipher runs.
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /** The given key, or the fallback when the key is empty. */
    public static String resolveKey(String key, String fallback, String salt) {
        return TextUtils.isEmpty(key) ? fallback : key;
    }
}
