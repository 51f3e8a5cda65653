package com.google.android.exoplayer2.upstream;

/**
 * Helpers for {@link LoadErrorHandlingPolicy}.
 */
public final class DlFF_2 {

  /** Does nothing with the given policy and value. */
  public static void JcIad(LoadErrorHandlingPolicy errorHandlingPolicy,
      long value) {
  }
}
