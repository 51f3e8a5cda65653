package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

/**
 * Helper for {@link BandwidthMeter}.
 */
public final class BandwidthMeterDefaults {

  /** Always returns the unset time value. */
  public static long getTimeToFirstByteEstimateUs(BandwidthMeter bandwidthMeter) {
    // C.TIME_UNSET is a sentinel, not a duration, so check for it before any arithmetic.
    return C.TIME_UNSET;
  }
}
