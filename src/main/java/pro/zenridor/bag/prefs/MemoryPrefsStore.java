/*
 * Keeps string preferences in an insertion-ordered map that lasts only as long as this object, so
 * nothing survives a restart. A null key or value throws before the map is touched.
 */
package pro.zenridor.bag.prefs;

import java.util.LinkedHashMap;
import java.util.Map;

/** In-memory [PrefsStore]. */
public final class MemoryPrefsStore implements PrefsStore {
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public @org.jetbrains.annotations.Nullable String get(@org.jetbrains.annotations.NotNull String key) {
        key.getClass();
        return values.get(key);
    }

    @Override
    public void put(@org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.NotNull String value) {
        key.getClass();
        value.getClass();
        values.put(key, value);
    }
}
