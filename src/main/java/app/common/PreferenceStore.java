/*
 * Lazily created singleton over the private SharedPreferences file MV_COMMON_API_PREF, opened with
 * CommonApiManager's context when the instance is first built. Getters fall back to 0, empty text
 * or the caller's default when a key is absent. putStringSync commits synchronously and reports
 * success, while the put*2 setters use apply, updating memory at once and writing to disk in the
 * background.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.commonapi.CommonApiManager;

public class PreferenceStore {
   public static String baiduTokenKey = "KEY_BAIDU_TOKEN";
   private static PreferenceStore instance;

   private PreferenceStore() {
   }

   /**
    * Synchronized so concurrent first calls create only one instance; CommonApiManager must hold a
    * context by then, because building the instance initializes the prefs field.
    */
   public static synchronized PreferenceStore getInstance() {
      if (instance == null) {
         instance = new PreferenceStore();
      }

      return instance;
   }

   private final SharedPreferences prefs = CommonApiManager.getInstance().getContext().getSharedPreferences
           ("MV_COMMON_API_PREF", Context.MODE_PRIVATE);

   public boolean getBoolean(String key, boolean defaultValue) {
      return this.prefs.getBoolean(key, defaultValue);
   }

   public int getInt(String key) {
      return this.prefs.getInt(key, 0);
   }

   public long getLong(String key) {
      return this.prefs.getLong(key, 0);
   }

   public long getLongOrDefault(String key, long defaultValue) {
      return this.prefs.getLong(key, defaultValue);
   }

   public String getString(String key) {
      String defaultValue = "";
      return prefs.getString(key, defaultValue);
   }

   public boolean putStringSync(String key, String value) {
      return prefs.edit().putString(key, value).commit();
   }

   public void putBoolean2(String key, boolean value) {
      prefs.edit().putBoolean(key, value).apply();
   }

   public void putInt2(String key, int value) {
      prefs.edit().putInt(key, value).apply();
   }

   public void putLong2(String key, long value) {
      prefs.edit().putLong(key, value).apply();
   }

   public void putString2(String key, String value) {
      prefs.edit().putString(key, value).apply();
   }
}
