package com.google.android.exoplayer2.upstream;

import com.google.common.collect.ImmutableMap;

/**
 * Helpers for {@link CmcdConfiguration.RequestConfig}.
 */
public final class jf_2 {

  /** Always returns the unset rate value. */
  public static int MC(CmcdConfiguration.RequestConfig requestConfig, int value) {
    // Ignores both arguments; this value is one above Integer.MIN_VALUE.
    return -2147483647;
  }

  /** Allows every key. */
  public static boolean WsF(CmcdConfiguration.RequestConfig requestConfig, String key) {
    // The key is not checked, so no key is ever filtered out.
    return true;
  }

  /** Returns no custom data. */
  public static ImmutableMap JcIad(
      CmcdConfiguration.RequestConfig requestConfig) {
    // An empty immutable map, shared and never null.
    return ImmutableMap.of();
  }
}
