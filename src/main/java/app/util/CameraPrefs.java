/*
 * Exposes one app-wide SharedPreferences file through static getters and setters backed by a
 * singleton. init must run before any other call. Before that the singleton is null, so every
 * accessor throws NullPointerException instead of returning its default. Getters return their
 * default when a key is absent. Setters write through apply, so a value is visible in memory at
 * once and reaches disk asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraPrefs {
    private static CameraPrefs instance;

    private CameraPrefs(Context context) {
        prefs = context.getSharedPreferences("CameraRange", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs;

    private SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Only the first call builds the instance; later calls are ignored, whatever context they
     * pass.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraPrefs(context);
        }
    }

    /**
     * Absent keys read as true, unlike the numeric getters, which default to zero or to the
     * supplied value.
     */
    public static boolean getBoolean2(String key) {
        if (CameraPrefs.getSharedPreferences() != null) {
            return CameraPrefs.getSharedPreferences().getBoolean(key, true);
        }
        return true;
    }

    public static float getFloat2(String key) {
        if (CameraPrefs.getSharedPreferences() != null) {
            return CameraPrefs.getSharedPreferences().getFloat(key, 0.0f);
        }
        return 0.0f;
    }

    public static int getIntValue(String key) {
        if (CameraPrefs.getSharedPreferences() != null) {
            return CameraPrefs.getSharedPreferences().getInt(key, 0);
        }
        return 0;
    }

    public static int getInt2(String key, int deValue) {
        if (CameraPrefs.getSharedPreferences() != null) {
            return CameraPrefs.getSharedPreferences().getInt(key, deValue);
        }
        return deValue;
    }

    public static String getString2(String key, String deValue) {
        if (CameraPrefs.getSharedPreferences() != null) {
            return CameraPrefs.getSharedPreferences().getString(key, deValue);
        }
        return deValue;
    }

    public static void putBoolean3(String key, boolean value) {
        if (CameraPrefs.getSharedPreferences() != null) {
            CameraPrefs.getSharedPreferences().edit().putBoolean(key, value).apply();
        }
    }

    public static void putFloat2(String key, float value) {
        if (CameraPrefs.getSharedPreferences() != null) {
            CameraPrefs.getSharedPreferences().edit().putFloat(key, value).apply();
        }
    }

    public static void putInt3(String key, int value) {
        if (CameraPrefs.getSharedPreferences() != null) {
            CameraPrefs.getSharedPreferences().edit().putInt(key, value).apply();
        }
    }

    public static void putString3(String key, String value) {
        if (CameraPrefs.getSharedPreferences() != null) {
            CameraPrefs.getSharedPreferences().edit().putString(key, value).apply();
        }
    }

    /**
     * Used by every accessor. Their null checks test the stored preferences, not the instance
     * itself.
     */
    public static SharedPreferences getSharedPreferences() {
        return instance.getPreferences();
    }

}
