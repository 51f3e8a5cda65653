package com.common.common;

/** Distribution channel names, as the manifest's UMENG_CHANNEL gives them. */
public class Channel {
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
    public static final String OPPO = "oppo";
}
