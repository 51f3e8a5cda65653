/*
 * Wraps Android SharedPreferences as a singleton that reads and writes int, String, boolean and
 * long values. Values live either in a default store named common_sp or in a store named by a tag.
 * Every method goes through store(), which uses the given context or, when that is null, the
 * Application context from UserAppHelper. Every write uses apply(), so the value is visible in
 * memory at once and reaches disk asynchronously, and no failed write is reported to the caller.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.UserAppHelper;

/**
 * The SDK's preferences: one default store, and named stores ("tags"). Calls without a context use
 * the Application.
 */
public class SharedPreferencesUtil {
    private static final String DEFAULT_STORE = "common_sp";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    /**
     * Every store opens in MODE_PRIVATE. The null-context fallback is what the context-less
     * overloads and all the tag methods rely on.
     */
    private static SharedPreferences store(Context context, String tag) {
        Context ctx = context != null ? context : UserAppHelper.getApplicationContextValue();
        return ctx.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key is absent. If the key was stored under another type,
     * SharedPreferences throws ClassCastException instead of returning def.
     */
    public int getInt(Context context, String key, int def) {
        return store(context, DEFAULT_STORE).getInt(key, def);
    }

    public void setInt(Context context, String key, int value) {
        store(context, DEFAULT_STORE).edit().putInt(key, value).apply();
    }

    public String getString(Context context, String key, String def) {
        return store(context, DEFAULT_STORE).getString(key, def);
    }

    public void setString(Context context, String key, String value) {
        store(context, DEFAULT_STORE).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return store(context, DEFAULT_STORE).getBoolean(key, def);
    }

    public void setBoolean(Context context, String key, boolean value) {
        store(context, DEFAULT_STORE).edit().putBoolean(key, value).apply();
    }

    /**
     * The context-less overloads pass null to the context versions, so they always use the
     * Application context and the default store.
     */
    public int getInt(String key, int def) {
        return getInt(null, key, def);
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public String getString(String key, String def) {
        return getString(null, key, def);
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    /**
     * Long values follow the same default and type rules as ints.
     */
    public long getLong(Context context, String key, long def) {
        return store(context, DEFAULT_STORE).getLong(key, def);
    }

    public void setLong(Context context, String key, long value) {
        store(context, DEFAULT_STORE).edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getLong(null, key, def);
    }

    public void setLong(String key, long value) {
        setLong(null, key, value);
    }

    /**
     * Removes the key only from the default store. The same key in a tagged store is left
     * untouched.
     */
    public void removeSharePrefParam(String key) {
        store(null, DEFAULT_STORE).edit().remove(key).apply();
    }

    /**
     * The tag is the preferences file name, so the same key under two tags holds two separate
     * values, and a value stored under a tag cannot be read through the default-store methods.
     */
    public int getIntWithTag(String tag, String key, int def) {
        return store(null, tag).getInt(key, def);
    }

    public void setIntWithTag(String tag, String key, int value) {
        store(null, tag).edit().putInt(key, value).apply();
    }

    public String getStringWithTag(String tag, String key, String def) {
        return store(null, tag).getString(key, def);
    }

    public void setStringWithTag(String tag, String key, String value) {
        store(null, tag).edit().putString(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long def) {
        return store(null, tag).getLong(key, def);
    }

    public void setLongWithTag(String tag, String key, long value) {
        store(null, tag).edit().putLong(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean def) {
        return store(null, tag).getBoolean(key, def);
    }

    /**
     * As with the other setters, apply() means a read straight after this returns the new value
     * even before it has been saved to disk.
     */
    public void setBooleanWithTag(String tag, String key, boolean value) {
        store(null, tag).edit().putBoolean(key, value).apply();
    }
}
