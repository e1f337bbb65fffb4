/*
 * Keeps the app's settings in the default shared preferences through one lazily created instance,
 * with typed getters and setters for the token, service status, sea-level offset, entry ids,
 * server address and logging mode. Every setter writes through the same editor and then calls
 * apply, so the write to storage happens asynchronously. A getter returns a fallback when its key
 * is absent: an empty string, false or 0, or the built-in server address.
 */
package hu.ralvador.bl;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hu.ralvador.BalloonTracker;

public class PrefManager {
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    /**
     * Created on the first getInstance call, so BalloonTracker's context must be available by
     * then.
     */
    private static PrefManager mInstance;

    private PrefManager() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BalloonTracker.getContext());
        // One editor is kept for the object's lifetime and shared by every setter and clear; each
        // apply commits whatever that editor holds.
        mEditor = mSharedPreferences.edit();
    }

    public static PrefManager getInstance() {
        if(mInstance == null) {
            mInstance = new PrefManager();
        }
        return mInstance;
    }

    public void saveToken(String token) {
        mEditor.putString("token", token);
        mEditor.apply();
    }

    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    public void setServiceStatus(boolean status) {
        mEditor.putBoolean("service_status", status);
        mEditor.apply();
    }

    public boolean getServiceStatus() {
        return mSharedPreferences.getBoolean("service_status", false);
    }

    public int getSeaLevelOffset() {
        return mSharedPreferences.getInt("sea_level_offset", 0);
    }

    public void setSeaLevelOffset(int offset) {
        mEditor.putInt("sea_level_offset", offset);
        mEditor.apply();
    }

    public void saveEntryID(String id) {
        mEditor.putString("id", id);
        mEditor.apply();
    }

    public void saveEventEntryId(String id) {
        mEditor.putString("event_id", id);
        mEditor.apply();
    }

    public String getEventEntryId() {
        return mSharedPreferences.getString("event_id", "");
    }

    public String getEntryID() {
        return mSharedPreferences.getString("id", "");
    }


    /**
     * Base address of the tracking server, without a trailing slash.
     */
    public String getServerUrl() {
        return mSharedPreferences.getString("server_url", "https://api.tracker.example");
    }

    public boolean getLoggingMode() {
        return mSharedPreferences.getBoolean("logging_mode", false);
    }


    public void setLoggingMode(boolean state) {
        mEditor.putBoolean("logging_mode", state);
        mEditor.apply();
    }

    public void clear()
    {
        // Removes every key, including token and server_url, so later reads fall back to their
        // defaults.
        mEditor.clear();
        mEditor.apply();
    }
}
