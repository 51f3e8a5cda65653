/*
 * Computes a message digest of a byte array and renders it as lowercase hex text. digestDefaultHex
 * is the only public entry and chains getDigest, digestBytes, bytesToHex and the String
 * conversion. Each call asks MessageDigest for a fresh instance, so no digest state is shared
 * between calls.
 */
package app.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HexDigest
{
    private static final char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static byte[] digestBytes(final String algorithmName, final byte[] bytes)
    {
        return getDigest(algorithmName).digest(bytes);
    }

    private static char[] digestToHexChars(final String algorithmName, final byte[] bytes)
    {
        return bytesToHex(digestBytes(algorithmName, bytes));
    }

    private static String digestToHexString(final String algorithmName, final byte[] bytes)
    {
        return new String(digestToHexChars(algorithmName, bytes));
    }

    /**
     * Turns the checked NoSuchAlgorithmException into an unchecked IllegalStateException that
     * names the algorithm, so callers need no throws clause.
     */
    private static MessageDigest getDigest(final String algorithmName)
    {
        try
        {
            return MessageDigest.getInstance(algorithmName);
        }
        catch (final NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithmName + "\"", e);
        }
    }

    private static char[] bytesToHex(final byte[] bytes)
    {
        // Only the first 16 bytes are encoded, giving 32 hex characters.
        final char[] hexChars = new char[32];
        // j walks the output two characters at a time and j / 2 picks the source byte, so the
        // input must hold at least 16 bytes or the array read throws.
        for (int j = 0; j < hexChars.length; j += 2)
        {
            // The byte is sign-extended into v, and the 0x0F masks keep one nibble each; for byte
            // 0xAB (-85), (v >>> 4) & 0x0F is 10 and v & 0x0F is 11, giving "ab".
            final int v = bytes[j / 2];
            hexChars[j] = HEX_DIGITS[(v >>> 4) & 0x0F];
            hexChars[j + 1] = HEX_DIGITS[v & 0x0F];
        }
        return hexChars;
    }

    public static String digestDefaultHex(byte[] input){
        return digestToHexString("", input);
    }
}
