/*
 * Offers static helpers that each pass one value to the Hasher's matching put method. They return
 * that Hasher as a PrimitiveSink, so calls can still be chained. No state is kept here; the Hasher
 * holds all data fed in, and the order of calls sets the order the hash sees it.
 * CanIgnoreReturnValue marks that callers may drop the returned sink.
 */
package com.google.common.hash;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HasherSinks {
  @CanIgnoreReturnValue
  public static PrimitiveSink putBoolean(Hasher hasher, boolean value) {
    return hasher.putBoolean(value);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putChar(Hasher hasher, char c) {
    return hasher.putChar(c);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putByte(Hasher hasher, byte b) {
    return hasher.putByte(b);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putBytes(
      Hasher hasher, byte[] bytes, int off, int len) {
    // Feeds only bytes[off, off + len); the range check is left to putBytes.
    return hasher.putBytes(bytes, off, len);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putBytes(Hasher hasher, byte[] bytes) {
    // Feeds the whole array, the same bytes as the off/len overload with off 0 and len
    // bytes.length.
    return hasher.putBytes(bytes);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putBytes(Hasher hasher, ByteBuffer buffer) {
    // The bytes taken from the buffer and whether its position moves are up to putBytes.
    return hasher.putBytes(buffer);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putDouble(Hasher hasher, double value) {
    return hasher.putDouble(value);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putFloat(Hasher hasher, float value) {
    return hasher.putFloat(value);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putInt(Hasher hasher, int value) {
    return hasher.putInt(value);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putLong(Hasher hasher, long value) {
    return hasher.putLong(value);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putShort(Hasher hasher, short value) {
    return hasher.putShort(value);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putUnencodedChars(Hasher hasher, CharSequence charSequence) {
    // Feeds the chars with no charset encoding, unlike putString.
    return hasher.putUnencodedChars(charSequence);
  }

  @CanIgnoreReturnValue
  public static PrimitiveSink putString(
      Hasher hasher, CharSequence charSequence, Charset charset) {
    // The charset decides which bytes are fed, so the same text under two charsets can give
    // different hashes.
    return hasher.putString(charSequence, charset);
  }
}
