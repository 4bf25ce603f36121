package com.lordavia.userdatacollection.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import udc.PreferenceStore;

/**
 * PreferenceStore backed by one named SharedPreferences file opened in private mode (0).
 */
public class SharedPrefsStore implements PreferenceStore {
    private Context context;
    private String prefsName;

    public SharedPrefsStore(Context context2, String str) {
        this.context = context2;
        this.prefsName = str;
    }

    @Override
    public boolean contains(String str) {
        return getPrefs().contains(str);
    }

    protected SharedPreferences getPrefs() {
        // Looked up on every call. Context returns the same instance for the same name.
        return this.context.getSharedPreferences(this.prefsName, 0);
    }

    @Override
    public boolean getBoolean(String str, boolean z) {
        return getPrefs().getBoolean(str, z);
    }

    @Override
    public long getLong(String str, long j) {
        return getPrefs().getLong(str, j);
    }

    @Override
    public String getString(String str, String str2) {
        return getPrefs().getString(str, str2);
    }

    @Override
    public void putBoolean(String str, boolean z) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(str, z);
        // apply writes to disk in the background, while later reads in this process see the value
        // at once.
        edit.apply();
    }

    @Override
    public void putLong(String str, long j) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong(str, j);
        edit.apply();
    }

    @Override
    public void putString(String str, String str2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(str, str2);
        edit.apply();
    }
}
