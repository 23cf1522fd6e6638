/*
 * Normalizes split-list entries. clean trims and lowercases the entry, returns CIDR-like entries
 * unchanged, and otherwise reduces a pasted URL to a bare host. isCidr and looksLikeUrl classify
 * raw input, and clean depends on isCidr for its early return.
 */
package pro.zenridor.bag.domain;

import java.util.Locale;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Нормализация записи в сплит-списке: из вставленной ссылки берём хост, CIDR оставляем как есть.
 */
public final class SplitEntry {

    public static final SplitEntry INSTANCE = new SplitEntry();

    private static final Regex cidr = new Regex("^[0-9a-f:.]+(/\\d{1,3})?$");

    private SplitEntry() {}

    /** Приводит запись к голому хосту/CIDR; ссылку вида https://host/path превращает в host. */
    public final String clean(String entry) {
        String e = StringsKt.trim(entry).toString().toLowerCase(Locale.ROOT);
        if (e.length() == 0 || isCidr(e)) return e;
        String withScheme = StringsKt.substringAfter(e, "://", e);
        String authority = StringsKt.substringBefore(withScheme, '/', withScheme);
        authority = StringsKt.substringBefore(authority, '?', authority);
        authority = StringsKt.substringBefore(authority, '#', authority);
        int at = StringsKt.indexOf(authority, '@', 0, false);
        if (at != -1) authority = authority.substring(at + 1, authority.length());
        int colon = StringsKt.indexOf(authority, ':', 0, false);
        String portPart = colon == -1 ? "" : authority.substring(colon + 1, authority.length());
        // The port is removed only when everything after the first colon is digits, so host:abc
        // keeps its colon.
        if (portPart.length() > 0) {
            boolean allDigits = true;
            for (int i = 0; i < portPart.length(); i++) {
                if (!Character.isDigit(portPart.charAt(i))) { allDigits = false; break; }
            }
            if (allDigits) {
                int c2 = StringsKt.indexOf(authority, ':', 0, false);
                if (c2 != -1) authority = authority.substring(0, c2);
            }
        }
        return StringsKt.removePrefix(StringsKt.removePrefix(StringsKt.trimEnd(authority, '.'), "*."), "www.");
    }

    public final boolean isCidr(String e) {
        String t = StringsKt.trim(e).toString().toLowerCase(Locale.ROOT);
        if (!cidr.toPattern().matcher(t).matches()) return false;
        // The regex also admits hex-letter words such as cafe.bad. So a dotted entry counts as
        // IPv4 only when the part before the slash holds only digits and dots; otherwise only a
        // colon makes it CIDR.
        if (StringsKt.contains(t, '.', false)) {
            String head = StringsKt.substringBefore(t, '/', t);
            boolean ip4 = true;
            for (int i = 0; i < head.length(); i++) {
                char c = head.charAt(i);
                if (!Character.isDigit(c) && c != '.') { ip4 = false; break; }
            }
            if (ip4) return true;
        }
        if (StringsKt.contains(t, ':', false)) return true;
        return false;
    }

    public final boolean looksLikeUrl(String e) {
        return StringsKt.contains(e, "://", false) || (!isCidr(StringsKt.trim(e).toString()) && StringsKt.contains(StringsKt.trim(e).toString(), '/', false));
    }
}
