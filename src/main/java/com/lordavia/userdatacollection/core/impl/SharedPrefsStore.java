/*
 * Reads and writes the flags, timestamps and URLs of the consent and policy flow by forwarding
 * each call to SharedPreferences, keeping only a Context and the file name.
 */
package com.lordavia.userdatacollection.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import udc.PreferenceStore;

/**
 * PreferenceStore backed by one named SharedPreferences file opened in private mode.
 */
public class SharedPrefsStore implements PreferenceStore {
    private Context context;
    private String prefsName;

    public SharedPrefsStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    @Override
    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Looks the file up on every call instead of holding it; Android returns the same cached
     * instance for the same name within a process.
     */
    protected SharedPreferences getPrefs() {
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor and applies it: the value is visible to reads at once,
        // while the write to disk happens in the background.
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    @Override
    public void putLong(String key, long value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong(key, value);
        edit.apply();
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key, value);
        edit.apply();
    }
}
