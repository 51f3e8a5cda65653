package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Helper for {@link ResolvingDataSource}.
 */
public final class ResolverDefaults {

  /**
   * Returns the provided {@code uri} unchanged.
   */
  public static Uri resolveReportedUri(ResolvingDataSource.Resolver resolver, Uri uri) {
    // The resolver is never called.
    return uri;
  }
}
