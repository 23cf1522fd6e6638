package pro.zenridor.bag.l10n;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class L10nKt {

    /**
     * Перевод строки: ключ — русский текст. Для другого языка берём перевод из таблицы,
     * а не нашли — показываем ключ как есть.
     */
    public static final String tr(String ru) {
        // Any language other than "ru" reads the English table.
        if (Intrinsics.areEqual(L10n.INSTANCE.getLang(), "ru")) return ru;
        String v = L10nEnKt.getEn().get(ru);
        return v != null ? v : ru;
    }

    /**
     * Плюрализация по числу (правила русского). one — форма для 1 («минута»),
     * few — для 2–4 («минуты»), many — для остальных («минут»).
     */
    public static final String plural(int n, String one, String few, String many) {
        // Examples: 1 and 21 give one, 2 and 22 give few, 11, 12 and 25 give many. Negative n
        // gives many.
        if (Intrinsics.areEqual(L10n.INSTANCE.getLang(), "ru")) {
            int mod10 = n % 10;
            int mod100 = n % 100;
            if (mod10 == 1 && mod100 != 11) return n + " " + one;
            if (mod10 >= 2 && mod10 <= 4 && (mod100 < 10 || mod100 >= 20)) return n + " " + few;
            return n + " " + many;
        }
        // en: формы one/other из таблицы по ключу; нет — перевод ключа без склонения.
        Pair v = (Pair) L10nEnKt.getEnPlural().get(one);
        if (v == null) {
            String t = (String) L10nEnKt.getEn().get(one);
            return n + " " + (t != null ? t : one);
        }
        return n + " " + (n == 1 ? (String) v.getFirst() : (String) v.getSecond());
    }

    /** Ключ с подстановками: {key}=значение. */
    public static final String trf(String ru, Pair... vars) {
        // Translation happens before substitution, so placeholders must also appear in the English
        // text.
        String s = tr(ru);
        for (Pair v : vars) {
            String k = (String) v.getFirst();
            Object value = v.getSecond();
            // Placeholders with no matching var are left in the text.
            s = StringsKt.replace(s, "{" + k + "}", String.valueOf(value), false);
        }
        return s;
    }
}
