package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.Map;

/**
 * {@link ExtractorsFactory} that creates no extractors.
 */
public final class jf_2 implements ExtractorsFactory {

  /**
   * Shared single instance; the private constructor keeps it the only one.
   */
  public static final jf_2 JcIad = new jf_2();

  private jf_2() {}

  @Override
  public final Extractor[] createExtractors() {
    // Always an empty array.
    return bH_2.MC();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    // Passes back through the no-argument overload, so the result is empty for any URI.
    return bH_2.JcIad(this, uri, responseHeaders);
  }
}
