package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.Map;

/**
 * Helpers for {@link ExtractorsFactory}.
 */
public final class ExtractorsFactoryDefaults {

  /** Returns an empty extractor array. */
  public static Extractor[] createNoExtractors() {
    // A new zero-length array on each call.
    return new Extractor[0];
  }

  /** Returns an empty extractor array. */
  public static Extractor[] createExtractors() {
    // Delegates to createNoExtractors, so both methods return an empty array, never null.
    return createNoExtractors();
  }

  /** Returns the factory's extractors, ignoring the URI and the response headers. */
  public static Extractor[] createExtractors(
      ExtractorsFactory extractorsFactory, Uri uri, Map responseHeaders) {
    // The URI and the headers are dropped; only the factory's no-argument method is called.
    return extractorsFactory.createExtractors();
  }
}
