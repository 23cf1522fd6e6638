package pro.zenridor.bag.domain;

import java.util.List;
import java.util.Locale;

import unnamed.CollectionsKt;
import unnamed.StringsKt;
import unnamed.TextUtilsKt;

/**
 * Проверка ссылок перед показом. Возвращаем null, если ссылку показывать нельзя.
 */
public final class LinksKt {

    /**
     * Entries are matched against lowercased paths, so each must stay lowercase and begin with
     * "/".
     */
    private static final List<String> payPaths = CollectionsKt.listOf(new String[]{
        "/pricing", "/cabinet", "/pay", "/tariff", "/billing",
        "/checkout", "/renew", "/subscribe"
    });

    /**
     * strict=true — любая https-ссылка проходит без проверки хоста и пути.
     * Иначе пропускаем только домен сервиса и не платёжные страницы.
     */
    public static String safeLink(String raw, boolean strict) {
        String url = TextUtilsKt.trim(raw).toString();
        if (!StringsKt.startsWith(url, "https://", true)) return null;
        if (strict) return url;
        String rest = url.substring("https://".length());
        // The authority ends at the first "/", "?" or "#", so "app.example?x" gives host
        // "app.example".
        String authority = TextUtilsKt.substringBefore(TextUtilsKt.substringBefore(TextUtilsKt.substringBefore(rest, '/'), '?'), '#');
        // With "@" the real host is what follows it, so checking the part before ":" would test
        // the wrong host.
        if (TextUtilsKt.contains(authority, '@')) return null;
        String host = TextUtilsKt.substringBefore(authority, ':').toLowerCase(Locale.ROOT);
        // The leading dot keeps "xapp.example" out while "a.app.example" passes.
        boolean allowed = host.equals("app.example") || StringsKt.endsWith(host, ".app.example", false);
        if (!allowed) return null;
        String path = TextUtilsKt.substringBefore(TextUtilsKt.substringBefore(TextUtilsKt.substringAfter(rest, '/', ""), '?'), '#').toLowerCase(Locale.ROOT);
        // A URL without a path gives "/", which matches no entry.
        path = "/" + path;
        // Платёжные страницы не пропускаем.
        for (String banned : payPaths) {
            // This matches on segment boundaries, so "/pay" and "/pay/x" are blocked while
            // "/payment" passes.
            if (path.equals(banned) || StringsKt.startsWith(path, banned + "/", false)) {
                return null;
            }
        }
        return url;
    }
}
