/*
 * Stores string preferences in the app's private SharedPreferences file named "ui", so values
 * outlive process restarts. Reads return null for absent keys. Each write goes through apply,
 * which updates the in-memory copy at once and writes to disk in the background.
 */
package pro.zenridor.bag.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences-backed [PrefsStore]. */
public final class SharedPrefsStore implements PrefsStore {
    private final SharedPreferences prefs;

    public SharedPrefsStore(@org.jetbrains.annotations.NotNull Context context) {
        context.getClass();
        this.prefs = context.getSharedPreferences("ui", Context.MODE_PRIVATE);
    }

    @Override
    public @org.jetbrains.annotations.Nullable String get(@org.jetbrains.annotations.NotNull String key) {
        key.getClass();
        return prefs.getString(key, null);
    }

    @Override
    public void put(@org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.NotNull String value) {
        key.getClass();
        value.getClass();
        prefs.edit().putString(key, value).apply();
    }
}
