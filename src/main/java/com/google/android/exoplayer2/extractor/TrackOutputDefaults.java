/*
 * Supplies the shorter sampleData overloads of TrackOutput by forwarding each to the full overload
 * with SAMPLE_DATA_PART_MAIN. Callers that name no sample part write into the main part.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Helpers for {@link TrackOutput}.
 */
public final class TrackOutputDefaults {

  /**
   * Returns the full overload's result, with length and allowEndOfInput passed through unchanged.
   */
  public static int sampleData(
      TrackOutput trackOutput, DataReader input, int length, boolean allowEndOfInput)
      throws IOException {
    return trackOutput.sampleData(input, length, allowEndOfInput, TrackOutput.SAMPLE_DATA_PART_MAIN);
  }

  /**
   * Returns nothing, so the data must be written by the full overload.
   */
  public static void sampleData(
      TrackOutput trackOutput, ParsableByteArray data, int length) {
    trackOutput.sampleData(data, length, TrackOutput.SAMPLE_DATA_PART_MAIN);
  }
}
