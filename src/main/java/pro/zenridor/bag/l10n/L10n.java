/*
 * Keeps the current UI language in Compose snapshot state, starting as ru, and lists the
 * selectable preference ids with their labels. apply maps a preference to en or ru.
 */
package pro.zenridor.bag.l10n;

import java.util.List;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Лёгкая локализация. Текущий язык хранится в состоянии Compose.
 * "system" берёт переданный язык системы; всё, что не en, считается русским.
 */
public final class L10n {

    public static final L10n INSTANCE = new L10n();

    private static final MutableState langState = SnapshotStateKt.mutableStateOf("ru", SnapshotStateKt.structuralEqualityPolicy()); // "ru" | "en"

    private static final List<Pair<String, String>> choices = CollectionsKt.listOf(new Pair[]{
        new Pair("system", "Как в системе"),
        new Pair("ru", "Русский"),
        new Pair("en", "English")
    });

    private L10n() {}

    public final List<Pair<String, String>> getChoices() {
        return choices;
    }

    public final String getLang() {
        return (String) langState.getValue();
    }

    public final void setLang(String s) {
        langState.setValue(s);
    }

    public final void apply(String pref, String systemLang) {
        // A preference of system is replaced by systemLang. The result becomes en only if it
        // starts with en, case-sensitively, so en-US gives en while de or EN give ru.
        String eff = "system".equals(pref) ? systemLang : pref;
        setLang(StringsKt.startsWith(eff, "en", false) ? "en" : "ru");
    }
}
