package com.google.android.exoplayer2.upstream;

/**
 * Helpers for {@link LoadErrorHandlingPolicy}.
 */
public final class LoadErrorHandlingPolicyDefaults {

  /** Does nothing with the given policy and value. */
  public static void onLoadTaskConcluded(LoadErrorHandlingPolicy errorHandlingPolicy,
      long value) {
  }
}
