package com.utils;

/** How a platform bids: client side (C2S), in the waterfall with a price (WTF), or on the server (S2S, BKS). */
public enum AdsBidType {
    /**
     * The declared order sets ordinal(). Adding at the end keeps existing ordinals; reordering
     * changes them.
     */
    C2S, WTF, S2S, BKS
}
