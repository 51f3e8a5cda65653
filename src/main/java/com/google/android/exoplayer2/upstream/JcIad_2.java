package com.google.android.exoplayer2.upstream;

/**
 * Helper for {@link BandwidthMeter}.
 */
public final class JcIad_2 {

  /** Always returns the unset time value. */
  public static long JcIad(BandwidthMeter bandwidthMeter) {
    // Ignores the meter; this value is one above Long.MIN_VALUE.
    return -9223372036854775807L;
  }
}
