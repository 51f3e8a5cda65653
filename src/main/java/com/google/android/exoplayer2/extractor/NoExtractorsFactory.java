/*
 * Provides an ExtractorsFactory that yields an empty extractor array, shared through INSTANCE.
 */
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.Map;

/**
 * {@link ExtractorsFactory} that creates no extractors.
 */
public final class NoExtractorsFactory implements ExtractorsFactory {

  public static final NoExtractorsFactory INSTANCE = new NoExtractorsFactory();

  /**
   * The private constructor keeps INSTANCE the only instance.
   */
  private NoExtractorsFactory() {}

  @Override
  public final Extractor[] createExtractors() {
    return ExtractorsFactoryDefaults.createExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    // Calls back into this factory's no-argument createExtractors, so the URI and headers have no
    // effect.
    return ExtractorsFactoryDefaults.createExtractors(this, uri, responseHeaders);
  }
}
