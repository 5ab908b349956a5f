package com.lanvidor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvidor.ui.BaseApplication;

/**
 * Key/value store kept in the application's SharedPreferences, so values survive a restart.
 */
public class Cache {
    private static final String PREFS_NAME = "cache";
    /**
     * Created lazily; getInstance is synchronized so that threads share one instance.
     */
    private static Cache instance;

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    /** The running application's preferences (read each time, so a new application instance is seen). */
    private SharedPreferences preferences() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored string, or "" when the key is absent.
     */
    public String getString(String key) {
        // An absent key cannot be told apart from a stored "".
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        // commit() writes synchronously, so the value is saved on return, but the calling thread
        // blocks until then.
        preferences().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public void removeValue(String key) {
        preferences().edit().remove(key).commit();
    }
}
