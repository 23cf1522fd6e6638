/*
 * Decides whether a link may be shown. It trims the input and requires an https scheme. In
 * non-strict mode it also requires a host on app.example or one of its subdomains, and rejects
 * payment paths. It returns the trimmed link, or null.
 */
package pro.zenridor.bag.domain;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Проверка ссылок перед показом. Возвращаем null, если ссылку показывать нельзя.
 */
public final class LinksKt {

    /**
     * Each prefix is matched against the lowercased path, either exactly or followed by a slash,
     * so /pay and /pay/x are blocked but /payment is not.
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
        String url = StringsKt.trim(raw).toString();
        if (!StringsKt.startsWith(url, "https://", true)) return null;
        if (strict) return url;
        String rest = url.substring("https://".length());
        String authority = StringsKt.substringBefore(rest, '/', rest);
        authority = StringsKt.substringBefore(authority, '?', authority);
        authority = StringsKt.substringBefore(authority, '#', authority);
        if (StringsKt.contains(authority, '@', false)) return null;
        String host = StringsKt.substringBefore(authority, ':', authority).toLowerCase(Locale.ROOT);
        // The leading dot in the suffix keeps a host such as xapp.example from passing, while
        // a.app.example passes.
        boolean allowed = host.equals("app.example") || StringsKt.endsWith(host, ".app.example", false);
        if (!allowed) return null;
        String path = StringsKt.substringAfter(rest, '/', "");
        path = StringsKt.substringBefore(path, '?', path);
        path = StringsKt.substringBefore(path, '#', path).toLowerCase(Locale.ROOT);
        path = "/" + path;
        // Платёжные страницы не пропускаем.
        for (String banned : payPaths) {
            if (path.equals(banned) || StringsKt.startsWith(path, banned + "/", false)) {
                return null;
            }
        }
        return url;
    }
}
