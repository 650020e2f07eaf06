/*
 * A base for typed key-value stores: each subclass names one private SharedPreferences file, and
 * the get and put methods pass straight through to it, with puts written in the background.
 */
package com.lb.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

/**
 * A private SharedPreferences file of the current Application (ApplicationHolder), looked up on
 * each access; the framework caches the file.
 */
public abstract class BasePreferences {
    private final String fileName;

    protected BasePreferences(String fileName) {
        this.fileName = fileName;
    }

    private SharedPreferences getPreferences() {
        // Requires ApplicationHolder to hold the Application before the first get or put.
        return ApplicationHolder.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Reading a key that was stored under another type throws ClassCastException, as
        // SharedPreferences does.
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once, so a following get already sees the value, and writes the
        // file asynchronously.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
