package com.google.android.exoplayer2.upstream;

/**
 * Helpers for {@link HttpDataSource}.
 */
public final class BLwE_2 {

  public static DataSource JcIad(HttpDataSource.Factory factory) {
    // Calls createDataSource directly, with no extra setup.
    return factory.createDataSource();
  }
}
