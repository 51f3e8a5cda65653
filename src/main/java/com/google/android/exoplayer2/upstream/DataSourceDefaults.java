package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

/**
 * Helpers for {@link DataSource}.
 */
public final class DataSourceDefaults {

  /** Always returns an empty map of response headers. */
  public static Map getResponseHeaders(DataSource dataSource) {
    // The source is never read, so no real headers are ever returned.
    return Collections.emptyMap();
  }
}
