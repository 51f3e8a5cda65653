package com.google.android.exoplayer2.upstream;

/**
 * Helpers for {@link HttpDataSource}.
 */
public final class HttpDataSourceFactoryDefaults {

  /**
   * The factory alone decides what each call returns; nothing is cached or set here.
   */
  public static DataSource createDataSource(HttpDataSource.Factory factory) {
    // Calls createDataSource directly, with no extra setup.
    return factory.createDataSource();
  }
}
