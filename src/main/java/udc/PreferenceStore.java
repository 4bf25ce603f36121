package udc;

/**
 * Key-value store of the consent and policy state.
 */
public interface PreferenceStore {
    boolean contains(String key);

    boolean getBoolean(String key, boolean defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
