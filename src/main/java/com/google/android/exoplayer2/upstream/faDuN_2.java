package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Helper for {@link ResolvingDataSource}.
 */
public final class faDuN_2 {

  /**
   * Returns the provided {@code uri} unchanged.
   */
  public static Uri JcIad(ResolvingDataSource.Resolver resolver, Uri uri) {
    // The resolver is never called.
    return uri;
  }
}
