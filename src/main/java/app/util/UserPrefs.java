package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The game's own legacy preferences (first play time, play times, install version). */
public class UserPrefs {
    public static SharedPreferences getInstance(Context context) {
        // The file name is fixed. Renaming it would lose the values already stored.
        return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }
}
