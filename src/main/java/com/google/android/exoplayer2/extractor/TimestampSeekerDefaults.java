package com.google.android.exoplayer2.extractor;

/**
 * Helpers for {@link BinarySearchSeeker}.
 */
public final class TimestampSeekerDefaults {

  /** Does nothing with the given seeker. */
  public static void onSeekFinished(BinarySearchSeeker.TimestampSeeker seeker) {
  }
}
