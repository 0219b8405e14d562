/*
 * A singleton over the private "music_data" preferences file. Reads go straight to the
 * SharedPreferences. Each put builds a fresh editor and commits it, so the value is written before
 * the call returns, on the caller's thread. getEditor lets a caller batch several changes and save
 * them together.
 */
package com.lannero.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannero.music.app.AppContext;

/**
 * The app's settings and account data, kept in one SharedPreferences file.
 */
public class DataManager {

    private static final String PREFERENCES_NAME = "music_data";

    private static DataManager instance;

    private final Context context;

    private final SharedPreferences sharedPreferences;

    private DataManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataManager getInstance() {
        // The instance is rebuilt whenever AppContext returns a different context object than the
        // one held. The check is by reference, so an equal but distinct context also causes a
        // rebuild.
        if (instance == null || instance.context != AppContext.getMyContext()) {
            instance = new DataManager(AppContext.getMyContext());
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor; its changes are saved only when the caller commits or
        // applies it.
        return sharedPreferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously, so the caller waits until the value is stored.
        getEditor().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).commit();
    }
}
