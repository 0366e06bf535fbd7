package app.main.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, made once and kept in instance.
 */
public class AppPrefs {
    /**
     * One per process; the ad tests set it back to null before each test so saved counters start
     * over.
     */
    public static AppPrefs instance;

    public final SharedPreferences preferences;

    public AppPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }
}
