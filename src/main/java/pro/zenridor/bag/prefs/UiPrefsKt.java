/*
 * Holds the fixed list of theme labels that UiPrefs uses to validate the stored theme and every
 * chooseTheme call.
 */
package pro.zenridor.bag.prefs;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UiPrefsKt {
    /**
     * The first entry, "brand", matches the fallback theme, so the default always passes
     * validation.
     */
    private static final List<String> themes = CollectionsKt.listOf(new String[]{"brand", "auto", "day", "night"});
    @org.jetbrains.annotations.NotNull
    public static final List<String> getThemes() { return themes; }
}
