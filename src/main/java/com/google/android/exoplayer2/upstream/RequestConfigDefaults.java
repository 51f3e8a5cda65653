package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;
import com.google.common.collect.ImmutableMap;

/**
 * Helpers for {@link CmcdConfiguration.RequestConfig}.
 */
public final class RequestConfigDefaults {

  /** Always returns the unset rate value. */
  public static int getRequestedMaximumThroughputKbps(CmcdConfiguration.RequestConfig requestConfig, int value) {
    // RATE_UNSET_INT is a sentinel meaning no cap is asked for. The value argument is never read,
    // so any input gives the same answer.
    return C.RATE_UNSET_INT;
  }

  /** Allows every key. */
  public static boolean isKeyAllowed(CmcdConfiguration.RequestConfig requestConfig, String key) {
    // The key is not checked, so no key is ever filtered out.
    return true;
  }

  /** Returns no custom data. */
  public static ImmutableMap getCustomData(
      CmcdConfiguration.RequestConfig requestConfig) {
    // An empty immutable map, shared and never null.
    return ImmutableMap.of();
  }
}
