package com.google.android.exoplayer2.extractor;

/**
 * Helpers for {@link BinarySearchSeeker}.
 */
public final class JcIad_2 {

  /** Does nothing with the given seeker. */
  public static void JcIad(BinarySearchSeeker.TimestampSeeker seeker) {
  }
}
