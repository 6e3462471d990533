// Stands in for the engine's Android preferences: SharedPreferences with a pending editor.
package storage;

import android.content.SharedPreferences;

public class Preferences {
    public final SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    void edit() {
        if (editor == null) editor = prefs.edit();
    }

    public Preferences putBoolean(String key, boolean value) {
        edit();
        editor.putBoolean(key, value);
        return this;
    }

    public Preferences putInteger(String key, int value) {
        edit();
        editor.putInt(key, value);
        return this;
    }

    public Preferences putLong(String key, long value) {
        edit();
        editor.putLong(key, value);
        return this;
    }

    public Preferences putFloat(String key, float value) {
        edit();
        editor.putFloat(key, value);
        return this;
    }

    public Preferences putString(String key, String value) {
        edit();
        editor.putString(key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInteger(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    // Writes the pending changes.
    public void flush() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
