/* Stand-in for the in-house ("Adv") ad SDK's start-up, which cannot be had. */
package apiview;

import android.content.Context;

public class AdvSdk {
    private static boolean started;

    public static void init(Context context) {
        started = true;
    }
}
