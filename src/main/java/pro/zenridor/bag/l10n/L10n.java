package pro.zenridor.bag.l10n;

import java.util.List;

import unnamed.CollectionsKt;
import unnamed.MutableState;
import unnamed.SnapshotStateKt;
import unnamed.StringsKt;
import unnamed.Tuple2;

/**
 * Лёгкая локализация. Текущий язык хранится в состоянии Compose.
 * "system" берёт переданный язык системы; всё, что не en, считается русским.
 */
public final class L10n {

    public static final L10n INSTANCE = new L10n();

    /**
     * This stays "ru" until apply or setLang runs.
     */
    private static final MutableState lang$delegate = SnapshotStateKt.mutableStateOf("ru"); // "ru" | "en"

    /**
     * Each pair holds a stored preference value and its label.
     */
    private static final List<Tuple2> choices = CollectionsKt.listOf(new Tuple2[]{
        new Tuple2("system", "Как в системе"),
        new Tuple2("ru", "Русский"),
        new Tuple2("en", "English")
    });

    private L10n() {}

    public final List<Tuple2> getChoices() {
        return choices;
    }

    public final String getLang() {
        return (String) lang$delegate.getValue();
    }

    public final void setLang(String s) {
        lang$delegate.setValue(s);
    }

    public final void apply(String pref, String systemLang) {
        String eff = "system".equals(pref) ? systemLang : pref;
        // Any value starting with "en", such as "en-US", gives "en". Everything else gives "ru".
        setLang(StringsKt.startsWith(eff, "en", false) ? "en" : "ru");
    }
}
