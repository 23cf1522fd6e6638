/*
 * Defines the string get/put contract that UiPrefs reads and writes through; get yields null when
 * a key holds nothing.
 */
package pro.zenridor.bag.prefs;

/** Key/value string persistence for [UiPrefs]. */
public interface PrefsStore {
    @org.jetbrains.annotations.Nullable String get(@org.jetbrains.annotations.NotNull String key);
    void put(@org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.NotNull String value);
}
