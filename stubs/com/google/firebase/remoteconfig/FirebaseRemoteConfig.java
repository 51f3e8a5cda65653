/*
 * Stand-in for Firebase Remote Config (Firebase is not served): there is no server to fetch from,
 * so nothing is activated and every key reads as "".
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void fetchAndActivate() {
    }

    public String getString(String key) {
        return "";
    }
}
