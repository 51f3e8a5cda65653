package com.google.android.play.corecommon;

public final class R {

  private R() {}

  public static final class style {

    private style() {}

    /**
     * Fixed resource id for the theme; it must match the id in the built resources.
     */
    public static final int Theme_PlayCore_Transparent = 0x7f1402c5;
  }
}
