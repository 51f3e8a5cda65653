package com.ads.adapters;

/** The in-house ad platforms' ids: the platform id, then the API id the in-house SDK knows it by. */
public class Md5Util {
    /**
     * The API id is the platform id's last two digits, e.g. 521 gives {521, 21}.
     */
    public static int[] getApiIds(int platId) {
        return new int[]{platId, platId % 100};
    }
}
