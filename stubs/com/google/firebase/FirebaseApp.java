/* Stand-in for Firebase's FirebaseApp (Firebase is not served): the app is set up once. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    /**
     * This always returns an app; Firebase returns null when no default options can be loaded.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
